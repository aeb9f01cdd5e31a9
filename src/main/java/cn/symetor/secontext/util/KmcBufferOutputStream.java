/*
 * Builds a byte buffer field by field in the layout KmcBufferInputStream reads, encoding text
 * through the shared KmcEncoding.get() instance. That instance is always created in open mode, so
 * all text written here is encoded as US-ASCII.
 */
package cn.symetor.secontext.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * IPS-EBCDIC-ASCII Buffer输出流
 */
public class KmcBufferOutputStream extends ByteArrayOutputStream {
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
    private KmcEncoding kmcEncoding = KmcEncoding.get();

    public KmcBufferOutputStream() {
        super();
    }

    public void putByte(byte b) throws IOException {
        write(b);
    }
    
    public void putByteByEncoding(byte b) throws IOException {
        byte[] byte8 = new byte[1];
        byte8[0] = b;
        String str = new String(byte8);
        write(this.kmcEncoding.strToByte(str));
    }
    
    public void putInteger(int i) throws IOException {
        write(kmcEncoding.strToByte(String.format("%010d", i)));
    }

    /**
     * Byte fields must already be exactly len bytes long. The string form below pads with zero
     * bytes instead, so "AB" at len 5 gives 41 42 00 00 00.
     */
    public void putFixField(byte[] b, int len) throws IOException {
        if (b.length != len) throw new IOException("数据长度不一致");
        write(b);
    }
    
    public void putFixField(String str, int len) throws IOException {
        byte[] b = kmcEncoding.strToByte(str);
        if (b.length > len) throw new IOException("数据长度太长");
        write(b);
        for (int i = b.length; i < len; i++) {
            write(0);
        }
    }
    
    /**
     * Writes a 10-character length prefix and then the bytes, so 3 bytes become "0000000003" plus
     * those 3, for 13 bytes in all.
     */
    public void putVarField(byte[] b) throws IOException {
        putInteger(b.length);
        write(b);
    }
    
    public void putVarField(String str) throws IOException {
        putVarField(kmcEncoding.strToByte(str));
    }

    public void putDate(Date date) throws IOException {
        String str = formatter.format(date);
        write(kmcEncoding.strToByte(str));
    }
    
    public void write(KmcBuffer buf) throws IOException {
        buf.write(this);
    }
    
	
}
