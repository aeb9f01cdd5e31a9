package cn.symetor.basecrypto;

/**
 * Base64 编解码（标准字母表，带 '=' 填充），由 Bouncy Castle 的编码器完成
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.encode(data);
	}

	public static byte[] decode(byte[] data) {
		return org.bouncycastle.util.encoders.Base64.decode(data);
	}
}
