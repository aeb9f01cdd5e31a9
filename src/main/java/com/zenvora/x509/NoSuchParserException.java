/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.zenvora.x509;

public class NoSuchParserException
    extends Exception
{
    public NoSuchParserException(String msg)
    {
        super(msg);
    }
}
