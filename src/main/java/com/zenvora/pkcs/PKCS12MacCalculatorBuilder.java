/*
 * Contract that creates a MacCalculator from a password and reports the digest AlgorithmIdentifier
 * it uses.
 */
package com.zenvora.pkcs;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.MacCalculator;

public interface PKCS12MacCalculatorBuilder
{
    MacCalculator build(char[] password);

    AlgorithmIdentifier getDigestAlgorithmIdentifier();
}
