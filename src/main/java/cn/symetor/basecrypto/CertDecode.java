/*
 * Parses an X.509 certificate, given as DER bytes or PEM text, into a BouncyCastle certificate
 * structure that the constructor stores and every getter reads. The constructor first turns the
 * input into DER and then parses it, so a bad buffer fails at construction and not later in a
 * getter. The getters expose issuer and subject as strings, version, serial number, validity
 * dates, signature algorithm OID and the public key converted to a JCE key.
 */
package cn.symetor.basecrypto;

import com.zenvora.aadtcert.certutil.DaCertificate;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

public class CertDecode {
	byte[] derCertBuf = null;
	X509CertificateStructure xcerts = null;

	public CertDecode(byte[] bDerCertBuf) throws Exception {
		// Order matters: getX509CertStruc reads derCertBuf, so cert2DER must fill it first.
		derCertBuf = cert2DER(bDerCertBuf);
		xcerts = getX509CertStruc();
	}

	private byte[] cert2DER(byte[] bDerCertBuf) {
		byte[] filecontent;
		byte hexHead = 0;
		hexHead = 0x30;

		// Null input and any buffer of 10 bytes or fewer are rejected before any parsing.
		if (bDerCertBuf == null || bDerCertBuf.length <= 10) {
			throw new IllegalArgumentException(
					"CertDecode:  bDerCertBuf.length is error.");
		}
		// A leading 0x30, the DER SEQUENCE tag, is taken as binary DER and copied as is. Anything
		// else is treated as PEM text.
		if (bDerCertBuf[0] == hexHead) {
			filecontent = new byte[bDerCertBuf.length];
			System.arraycopy(bDerCertBuf, 0, filecontent, 0,
					bDerCertBuf.length);
		} else {
			// The bytes are read with the platform default charset. Only the first BEGIN and END
			// markers and all CR and LF characters are removed before Base64 decoding.
			String Recvstr = new String(bDerCertBuf);
			Recvstr = Recvstr.replaceFirst("-----BEGIN CERTIFICATE-----", "");
			Recvstr = Recvstr.replaceFirst("-----END CERTIFICATE-----", "");
			Recvstr = Recvstr.replaceAll("\r", "");
			Recvstr = Recvstr.replaceAll("\n", "");

			filecontent = Base64.decode(Recvstr);

		}
		return filecontent;
	}

	/**
	 * Each call parses derCertBuf again and returns a new structure. A top-level object that is
	 * not a sequence fails the cast, and that failure is wrapped like any other.
	 */
	public X509CertificateStructure getX509CertStruc() throws Exception {
		X509CertificateStructure xcert = null;
		try {
			ByteArrayInputStream inStream = new ByteArrayInputStream(derCertBuf);
			ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(inStream)
					.readObject();
			xcert = new X509CertificateStructure(seq);
		} catch (Exception e) {
			throw new Exception(e);
		}
		return xcert;
	}

	public String getCertIssuer() {
		return xcerts.getIssuer().toString();
	}

	public String getCertSubject() {
		return xcerts.getSubject().toString();
	}

	public int getCertVersion() {
		return xcerts.getVersion();
	}

	public BigInteger getCertSerialNumber() {
		return xcerts.getSerialNumber().getValue();
	}

	public Date getCertStartDate() {
		return xcerts.getStartDate().getDate();
	}

	public Date getCertEndDate() {
		return xcerts.getEndDate().getDate();
	}

	public String getCertAlgOID() {
		return xcerts.getSignatureAlgorithm().getAlgorithm().getId();
	}

	public PublicKey getCertPublicKey() throws Exception {
		SubjectPublicKeyInfo subjectPubkeyInfo = xcerts
				.getSubjectPublicKeyInfo();
		PublicKey subjectPubkey = null;
		try {
			// Any conversion failure from the helper is rethrown wrapped in a plain Exception.
			subjectPubkey = DaCertificate
					.BcAsn1PubKey2SunJcePubKey(subjectPubkeyInfo);
		} catch (Exception e) {
			throw new Exception(e);
		}
		return subjectPubkey;
	}

}
