/*
 * Codec contract that writes its output to an OutputStream and returns an int; input is an
 * offset-and-length byte range or a String.
 */
package com.zenvora.util.encoders;

import java.io.IOException;
import java.io.OutputStream;

public interface Encoder
{
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(byte[] data, int off, int length, OutputStream out) throws IOException;

    int decode(String data, OutputStream out) throws IOException;
}
