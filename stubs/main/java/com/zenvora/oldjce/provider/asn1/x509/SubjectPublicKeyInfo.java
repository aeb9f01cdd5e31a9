package com.zenvora.oldjce.provider.asn1.x509;

/**
 * Stand-in for SubjectPublicKeyInfo of the old Bouncy Castle ASN.1 copy (oldjce): Bouncy Castle's.
 */
public class SubjectPublicKeyInfo extends org.bouncycastle.asn1.x509.SubjectPublicKeyInfo {

    public SubjectPublicKeyInfo(AlgorithmIdentifier algId, byte[] publicKey) {
        super(algId, publicKey);
    }
}
