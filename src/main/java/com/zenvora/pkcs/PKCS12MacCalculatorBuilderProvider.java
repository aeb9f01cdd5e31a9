package com.zenvora.pkcs;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Hands out a PKCS12MacCalculatorBuilder for a given digest algorithm identifier.
 */
public interface PKCS12MacCalculatorBuilderProvider
{
    /**
     * Return a builder for creating MacCalculator objects with the passed in
     * algorithm identifier.
     *
     * @param algorithmIdentifier digest algorithm identifier to use inside the calculator.
     * @return builder for initialised MacCalculator.
     */
    PKCS12MacCalculatorBuilder get(AlgorithmIdentifier algorithmIdentifier);
}
