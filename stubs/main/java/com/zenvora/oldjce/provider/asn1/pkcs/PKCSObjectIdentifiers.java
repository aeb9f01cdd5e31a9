package com.zenvora.oldjce.provider.asn1.pkcs;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Stand-in for the old Bouncy Castle ASN.1 copy (oldjce): the EC identifiers its SM2 keys use.
 */
public interface PKCSObjectIdentifiers {

    /** id-ecPublicKey, the key algorithm of an EC public key */
    ASN1ObjectIdentifier ecEncryption = new ASN1ObjectIdentifier("1.2.840.10045.2.1");

    /** the SM2 curve sm2p256v1 */
    ASN1ObjectIdentifier ecCurveID = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
}
