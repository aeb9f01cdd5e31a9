package com.zenvora.util.encoders;

/**
 * general idea for a translator, whether base 64 or base 32 or something else.
 */
public interface Translator
{
	/**
	 * the encoded block size, in bytes.
	 */
	public int getEncodedBlockSize();

	/**
	 * the decoded block size, in bytes.
	 */
	public int getDecodedBlockSize();

	/**
	 * encode the input data into the given output array.<p>
	 *
	 * @return the number of bytes produced.
	 */
	public int encode(byte[] in, int inOff, int length, byte[] out, int outOff);

	/**
	 * decode the encoded byte data writing it to the given output array.<p>
	 *
	 * @return the number of bytes produced.
	 */
	public int decode(
		byte[] in,
		int inOff,
		int length,
		byte[] out,
		int outOff);
}
