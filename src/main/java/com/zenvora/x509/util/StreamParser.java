package com.zenvora.x509.util;

import org.bouncycastle.x509.util.StreamParsingException;

import java.util.Collection;

/**
 * Same shape as com.zenvora.util.StreamParser, but it throws this package's StreamParsingException.
 */
public interface StreamParser
{
    Object read()
        throws StreamParsingException;
 
    Collection readAll()
        throws StreamParsingException;
}
