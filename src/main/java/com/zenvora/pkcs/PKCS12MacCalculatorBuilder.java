package com.zenvora.pkcs;

import com.zenvora.asn1.x509.AlgorithmIdentifier;
import com.zenvora.operator.MacCalculator;

/**
 * Builds MacCalculator instances keyed by a password, and reports which digest algorithm they use.
 */
public interface PKCS12MacCalculatorBuilder
{
    MacCalculator build(char[] password);

    AlgorithmIdentifier getDigestAlgorithmIdentifier();
}
