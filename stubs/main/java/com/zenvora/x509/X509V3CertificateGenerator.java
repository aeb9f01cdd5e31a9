package com.zenvora.x509;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;

import com.zenvora.aadtcert.certengineif.DaComCertSignEngineIF;

/**
 * Stand-in for X509V3CertificateGenerator of the renamed Bouncy Castle copy, whose extra
 * generate_datech has an external engine sign the certificate: the TBS part is built by Bouncy
 * Castle, signed by the engine, and the result read back as an X509Certificate.
 */
public class X509V3CertificateGenerator {

    private final V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();

    private String signatureAlgorithm;

    private AlgorithmIdentifier sigAlgId;

    public void setSerialNumber(BigInteger serialNumber) {
        tbsGen.setSerialNumber(new ASN1Integer(serialNumber));
    }

    public void setIssuerDN(X509Name issuer) {
        tbsGen.setIssuer(X500Name.getInstance(issuer));
    }

    public void setSubjectDN(X509Name subject) {
        tbsGen.setSubject(X500Name.getInstance(subject));
    }

    public void setNotBefore(Date date) {
        tbsGen.setStartDate(new Time(date));
    }

    public void setNotAfter(Date date) {
        tbsGen.setEndDate(new Time(date));
    }

    public void setPublicKey(PublicKey key) {
        tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(key.getEncoded()));
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
        this.sigAlgId = new DefaultSignatureAlgorithmIdentifierFinder().find(signatureAlgorithm);
        tbsGen.setSignature(sigAlgId);
    }

    public X509Certificate generate_datech(DaComCertSignEngineIF signEngine, Object para) throws Exception {
        TBSCertificate tbs = tbsGen.generateTBSCertificate();
        byte[] signature = signEngine.Signature(tbs.getEncoded(ASN1Encoding.DER), signatureAlgorithm, para);
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(sigAlgId);
        v.add(new DERBitString(signature));
        byte[] der = new DERSequence(v).getEncoded(ASN1Encoding.DER);
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(der));
    }
}
