/*
 * Parser engine contract: engineInit supplies the InputStream, engineRead returns one object and
 * engineReadAll a collection, and both may throw StreamParsingException.
 */
package com.zenvora.x509;

import org.bouncycastle.x509.util.StreamParsingException;

import java.io.InputStream;
import java.util.Collection;

public abstract class X509StreamParserSpi
{
    public abstract void engineInit(InputStream in);

    public abstract Object engineRead()
        throws StreamParsingException;

    public abstract Collection engineReadAll()
        throws StreamParsingException;
}
