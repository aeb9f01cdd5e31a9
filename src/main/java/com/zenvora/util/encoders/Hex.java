/*
 * Static hex conversion that hands every call to one shared org.bouncycastle HexEncoder. Overloads
 * returning byte arrays collect output in a ByteArrayOutputStream and rethrow IOException as
 * RuntimeException. Overloads taking an OutputStream let IOException propagate and return the
 * encoder's int result. Each input byte becomes two hex characters, so the single byte 0x1f
 * encodes to the characters 1 and f.
 */
package com.zenvora.util.encoders;

import org.bouncycastle.util.encoders.Encoder;
import org.bouncycastle.util.encoders.HexEncoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Hex
{
	private static final Encoder encoder = new HexEncoder();

	public static byte[] encode(
	        byte[] data)
	{
	    // A null array throws NullPointerException here, before the encoder runs.
	    return encode(data, 0, data.length);
	}

	public static byte[] encode(
	        byte[] data,
	        int    off,
	        int    length)
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

	    // Writes to a ByteArrayOutputStream don't fail for I/O reasons, so any IOException caught
	    // here comes from the encoder itself.
	    try
	    {
	         encoder.encode(data, off, length, bOut);
	    }
	    catch (IOException e)
	    {
	        throw new RuntimeException("exception encoding Hex string: " + e);
	    }

	    return bOut.toByteArray();
	}

	public static int encode(
	        byte[]          data,
	        OutputStream    out)
	    throws IOException
	{
	    return encoder.encode(data, 0, data.length, out);
	}

	public static int encode(
	        byte[]          data,
	        int             off,
	        int             length,
	        OutputStream    out)
	    throws IOException
	{
	    return encoder.encode(data, off, length, out);
	}

	public static byte[] decode(
	        byte[] data)
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

	    try
	    {
	         encoder.decode(data, 0, data.length, bOut);
	    }
	    catch (IOException e)
	    {
	        throw new RuntimeException("exception decoding Hex string: " + e);
	    }

	    return bOut.toByteArray();
	}

	public static byte[] decode(
	        String data)
	{
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

	    try
	    {
	         encoder.decode(data, bOut);
	    }
	    catch (IOException e)
	    {
	        throw new RuntimeException("exception decoding Hex string: " + e);
	    }

	    return bOut.toByteArray();
	}

	public static int decode(
	        String          data,
	        OutputStream    out)
	    throws IOException
	{
	    return encoder.decode(data, out);
	}
}
