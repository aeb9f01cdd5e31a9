/*
 * IOException subtype that carries only a message; it can be caught as an IOException.
 */
package com.zenvora.util.io;

import java.io.IOException;

public class StreamOverflowException
    extends IOException
{
    public StreamOverflowException(String msg)
    {
        super(msg);
    }
}
