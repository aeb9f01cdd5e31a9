/*
 * Reads parsed objects one at a time with read, or all together with readAll.
 */
package com.zenvora.util;

import org.bouncycastle.util.StreamParsingException;

import java.util.Collection;

public interface StreamParser
{
    Object read()
        throws StreamParsingException;

    Collection readAll()
        throws StreamParsingException;
}
