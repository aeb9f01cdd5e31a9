/*
 * Converts between strings and bytes with a charset picked by a selector byte: ENCODING_MAINFRAME
 * uses Cp1047 and ENCODING_OPEN uses the charset held in GBK, "US-ASCII". Any other selector makes
 * both methods throw IOException. get() builds one open-mode instance on its first call and
 * returns that same instance on every later call.
 */
package cn.symetor.secontext.util;

import static cn.symetor.secontext.constantcode.Constant.ENCODING_MAINFRAME;
import static cn.symetor.secontext.constantcode.Constant.ENCODING_OPEN;

import java.io.IOException;

public class KmcEncoding {
	public static final String EBCDIC = "Cp1047";
	public static final String GBK    = "US-ASCII";
	
	private byte encoding;
	private static KmcEncoding kmcEncoding;
	public KmcEncoding(byte encoding) {
		this.encoding = encoding;
	}
	public static KmcEncoding get() {
		if (kmcEncoding == null) kmcEncoding = new KmcEncoding(ENCODING_OPEN);
		return kmcEncoding;
	}
	
	public String byteToStr(byte[] bytes) throws IOException {
		if (encoding == ENCODING_MAINFRAME) {
			return new String(bytes,EBCDIC);
		} else if (encoding == ENCODING_OPEN) {
			return new String(bytes,GBK);
		} else
		throw new IOException("\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}
	
	public byte[] strToByte(String str) throws IOException {
		// A null string encodes as an empty array.
		if (str == null)str = "";
		if (encoding == ENCODING_MAINFRAME) {
			return str.getBytes(EBCDIC);
		} else if (encoding == ENCODING_OPEN) {
			return str.getBytes(GBK);
		} else
		throw new IOException("\ufffd\ufffd\ufffd\ufffd\u05ea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}
}
