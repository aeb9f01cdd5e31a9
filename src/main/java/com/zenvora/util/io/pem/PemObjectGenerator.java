package com.zenvora.util.io.pem;

import org.bouncycastle.util.io.pem.PemGenerationException;
import org.bouncycastle.util.io.pem.PemObject;

/**
 * Implemented by objects that can render their current state as a PemObject.
 */
public interface PemObjectGenerator
{
    /**
     * Generate a PemObject from the underlying object.
     *
     * @return a PemObject representation of the current state of this object.
     * @throws PemGenerationException on an error generating the PemObject.
     */
    PemObject generate()
        throws PemGenerationException;
}
