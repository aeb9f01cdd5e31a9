package com.zenvora.oldjce.provider.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Stand-in for AlgorithmIdentifier of the old Bouncy Castle ASN.1 copy (oldjce): Bouncy Castle's.
 */
public class AlgorithmIdentifier extends org.bouncycastle.asn1.x509.AlgorithmIdentifier {

    public AlgorithmIdentifier(ASN1ObjectIdentifier algorithm, ASN1Encodable parameters) {
        super(algorithm, parameters);
    }
}
