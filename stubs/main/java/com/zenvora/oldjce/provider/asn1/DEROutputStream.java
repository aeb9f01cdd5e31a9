package com.zenvora.oldjce.provider.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;

/**
 * Stand-in for DEROutputStream of the old Bouncy Castle ASN.1 copy (oldjce): writes an object in
 * its DER encoding, done by Bouncy Castle.
 */
public class DEROutputStream extends FilterOutputStream {

    public DEROutputStream(OutputStream out) {
        super(out);
    }

    public void writeObject(ASN1Encodable obj) throws IOException {
        out.write(obj.toASN1Primitive().getEncoded(ASN1Encoding.DER));
    }
}
