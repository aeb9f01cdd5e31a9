/*
 * Contract for a codec that writes encoded or decoded output, from an array range or a String, to
 * an OutputStream, returning an int.
 */
package com.symetor.cipher;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder {
    public int encode(final byte b[], final int start, final int len, final OutputStream out) throws IOException;
    public int decode(final byte b[], final int start, final int len, final OutputStream out) throws IOException;
    public int decode( String pArray, final OutputStream out) throws IOException;
}
