/*
 * Reads fields from a byte array in the layout KmcBufferOutputStream writes: raw bytes,
 * fixed-width fields, length-prefixed fields and 14-character timestamps. Text is decoded through
 * a per-stream KmcEncoding that starts in open mode and can be replaced with setEncoding.
 */
package cn.symetor.secontext.util;

import cn.symetor.secontext.constantcode.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IPS-EBCDIC-ASCII Buffer输入流
 */
public class KmcBufferInputStream extends ByteArrayInputStream {
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
	private KmcEncoding kmcEncoding = new KmcEncoding(Constant.ENCODING_OPEN);
	
    public KmcBufferInputStream(byte[] buf) {
        super(buf);
    }
    
    public void setEncoding(byte encoding) {
    	this.kmcEncoding = new KmcEncoding(encoding);
    }
    
    public byte getByte() throws IOException {
        byte[] byte8 = new byte[1];
        read(byte8);
        return byte8[0];
    }

    
    /**
     * Reads the 10-character decimal that putInteger writes, so "0000000042" gives 42. Non-digit
     * bytes make parseInt throw an unchecked NumberFormatException.
     */
    public int getInteger() throws IOException {
        byte[] byte10 = new byte[10];
        read(byte10);
        return Integer.parseInt(kmcEncoding.byteToStr(byte10));
    }

    public byte[] getFixField(int len) throws IOException {
        byte[] byteFix = new byte[len];
        read(byteFix);
        return byteFix;
    }
    
    public String getFixFieldAsString(int len) throws IOException {
        return kmcEncoding.byteToStr(getFixField(len));
    }
    
    public byte[] getVarField() throws IOException {
        int len = getInteger();
        byte[] byteVar = new byte[len];
        read(byteVar);
        return byteVar;
    }
    
    /**
     * Any failure, including a bad length prefix or an unknown encoding, yields an empty string
     * instead of an exception.
     */
    public String getVarFieldAsString() throws IOException {
    	try {
			return  kmcEncoding.byteToStr(getVarField());
		} catch (Exception e) {
			return "";
		}
    }

    public Date getDate() throws IOException {
        String sDate = getFixFieldAsString(14);
        try {
            return formatter.parse(sDate);
        } catch(Exception e) {
            throw new IOException("日期数据错误: " + sDate);
        }
    }
    
    public void read(KmcBuffer buf) throws IOException {
        buf.read(this);
    }
    
    /**
     * Copies the bytes consumed so far, from offset 0 up to the read position; after getByte and
     * getFixField(4) it returns the first 5 bytes.
     */
    public byte[] posToByteArray() {
        byte[] retBuf = new byte[pos];
        System.arraycopy(buf, 0, retBuf, 0, pos);
        return retBuf;
    }

}
