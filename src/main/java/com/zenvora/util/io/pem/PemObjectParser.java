package com.zenvora.util.io.pem;

import org.bouncycastle.util.io.pem.PemObject;

import java.io.IOException;

/**
 * a parser for PemObjects
 */
public interface PemObjectParser
{
    /**
     * Parse the given PemObject, generating an object with any relevant headers or content information filled in.
     *
     * @param obj the Pemobject to be parsed.
     * @return the parsed object, null if type cannot be determined.
     * @throws IOException if an exception is thrown during parsing.
     */
    public Object parseObject(PemObject obj)
        throws IOException;
}
