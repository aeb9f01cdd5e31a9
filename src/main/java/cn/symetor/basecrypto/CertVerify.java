/*
 * Checks that a certificate was issued and signed by a given CA certificate.
 */
package cn.symetor.basecrypto;

import com.zenvora.aadtcert.certutil.DaCertVerifyEngineIF;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

import java.security.PublicKey;
import java.util.Date;

public class CertVerify {
	// ////////////////////////////////////////////////////////////////////////////
	// Function : boolean verify(byte[] bcacert, byte[] bnewcert,
	// DaCertVerifyEngineIF engine, Object obj)
	// IN : bcacert: CA certificate bnewcert: certificate to be verified
	// engine -verify engine
	// OUT: true:verify success
	// ////////////////////////////////////////////////////////////////////////////
	public boolean verify(byte[] bcacert, byte[] bnewcert,
			DaCertVerifyEngineIF engine, Object obj) throws Exception {
		// The CA's public key and subject are read first. The subject is the issuer name the new
		// certificate must carry. Decoding failures here happen outside the try block below and
		// propagate without extra wrapping.
		CertDecode cert = new CertDecode(bcacert);
		PublicKey caPubKey = cert.getCertPublicKey();
		String cacertIssuer = cert.getCertSubject();

		cert = new CertDecode(bnewcert);
		Date start = cert.getCertStartDate();
		Date end = cert.getCertEndDate();
		Date now = new Date();

		try {
			// The validity checks use the current clock and run before the engine null check. An
			// expired certificate therefore reports a time error even when engine is null.
			if (now.after(end)) {
				throw new Exception("cert end time invalid");
			}
			if (now.before(start)) {
				throw new Exception("cert start time invalid");
			}
			if (engine == null) {
				throw new Exception("engine is null");
			}
			// The comparison is an exact string match of the two DN renderings.
			if (!cacertIssuer.equals(cert.getCertIssuer())) {
				throw new Exception("DN not equal");
			}
			X509CertificateStructure xcert = cert.getX509CertStruc();
			byte[] signData;
			byte[] tbsPlainData;
			String algOID;
			try {
				// The signature bit string's bytes and the re-encoded TBS part are what the engine
				// verifies.
				signData = xcert.getSignature().getBytes();
				tbsPlainData = xcert.getTBSCertificate().getEncoded();
			} catch (Exception e) {
				throw new Exception("get TBS Certificate");
			}
			algOID = xcert.getSignatureAlgorithm().getAlgorithm().getId();
			int ret;
			try {
				// Prints the OID, the CA key, the TBS data and the signature as hex to standard
				// output on every call.
				System.out.println("algOID = " + algOID);
				System.out.println("caPubKey = " + Convert.byteToHexString(caPubKey.getEncoded()));
				System.out.println("tbsPlainData = " + Convert.byteToHexString(tbsPlainData));
				System.out.println("signData = " + Convert.byteToHexString(signData));
				ret = engine.Verfiy(tbsPlainData, signData, caPubKey, algOID,
						null);
			} catch (Exception e) {
				throw new Exception(e);
			}
			// The engine result counts as success only when it is 0. Any other value is appended
			// to the message, e.g. "verify signature-1" for -1.
			if (ret != 0) {
				throw new Exception("verify signature" + ret);
			}
		} catch (Exception e) {
			// Every failure inside the try is wrapped once more, so the original message sits in
			// the cause chain. The method never returns false: it returns true or throws.
			throw new Exception(e);
		}
		return true;
	}
}
