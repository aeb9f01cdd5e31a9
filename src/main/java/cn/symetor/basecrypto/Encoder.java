package cn.symetor.basecrypto;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encode and decode write to the stream and return the number of bytes written, not consumed. I/O
 * errors propagate as IOException.
 */
public interface Encoder
{
	/**
	 * encode the input data
	 * 
	 * @param in
	 *            the input array
	 * @param inOff
	 *            the input offset
	 * @param length
	 *            the number of bytes to encode
	 * @param out
	 *            the output stream.
	 * @return number of bytes produced
	 */
	int encode(byte[] in, int inOff, int length, OutputStream out)
			throws IOException;

	/**
	 * decode the input data
	 * 
	 * @param in
	 *            the input array
	 * @param inOff
	 *            the input offset
	 * @param length
	 *            the number of bytes to decode
	 * @param out
	 *            the output stream.
	 * @return number of bytes produced
	 */
	int decode(byte[] in, int inOff, int length, OutputStream out)
			throws IOException;

	/**
	 * decode the in string
	 * 
	 * @param in
	 *            a String containing the data to decode
	 * @param out
	 *            the output stream
	 * @return number of bytes produced
	 */
	int decode(String in, OutputStream out) throws IOException;
}
