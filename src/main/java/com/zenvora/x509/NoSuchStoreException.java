/*
 * Checked exception holding just a message, with no cause or other fields.
 */
package com.zenvora.x509;

public class NoSuchStoreException
    extends Exception
{
    public NoSuchStoreException(String msg)
    {
        super(msg);
    }
}
