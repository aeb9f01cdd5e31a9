/*
 * Holds integer codes that label the fields of certificates, certificate requests, revocation
 * lists and PKCS#12 bundles, plus three signature algorithm names. Each group takes its own
 * numeric span: certificate codes 100–190, request codes 200–250, revocation list codes 300–350,
 * and PKCS#12 codes 200–250. Most request and revocation list codes are an offset from that
 * group's *_FIRST value, and each group ends with a *_LAST bound. There are no methods, so callers
 * use these constants directly as keys.
 */
package com.zenvora.aadtcert.certutil;

public class DaCertCode {

	/**
	 * Base of the revocation list codes. Each CRL_ and CRLEX_ code adds an offset to it, e.g.
	 * CRL_THISUPDATE is 300 + 11 = 311.
	 */
	public final static int CRL_FIRST=300;
	public final static int CRL_TBS_CERTLIST= CRL_FIRST + 1;
	public final static int CRL_OUTER_SIGNATUREALGORITHM = CRL_FIRST + 2;
	public final static int CRL_CA_SIGNATURE = CRL_FIRST + 3;
	public final static int CRL_CA_PRIVKEY_INFO = CRL_FIRST + 4;
	public final static int CRL_PROVIDER_INFO = CRL_FIRST + 5;
	public final static int CRL_CACERT_BUFFER = CRL_FIRST + 6;

	public final static int CRL_THISUPDATE = CRL_FIRST + 11;
	public final static int CRL_NEXTUPDATE = CRL_FIRST + 12;
	public final static int CRL_SERIALNUMBER = CRL_FIRST + 13;

	public final static int CRLEX_AUTHORITYKEYID_CRITICAL = CRL_FIRST + 10;
	public final static int CRLEX_AUTHORITY_KEYIDENTIFIER = CRL_FIRST + 11;
	public final static int CRLEX_AUTHORITY_CERTSERIALNUMBER = CRL_FIRST + 12;
	
	/**
	 * Codes for one revoked entry, 321 to 325. HaveNEXT follows the serial number, date and
	 * reason.
	 */
	public final static int CRL_CERT_REVOCATION_ALLINFO=CRL_FIRST + 21;
	public final static int CRL_CERT_REVOCATION_SN=CRL_FIRST + 22;
	public final static int CRL_CERT_REVOCATION_DATE=CRL_FIRST + 23;
	public final static int CRL_CERT_REVOCATION_REASON=CRL_FIRST + 24;
	public final static int CRL_CERT_REVOCATION_HaveNEXT=CRL_FIRST + 25;

	/**
	 * Upper bound of the span, 300 + 50 = 350. The offsets used above go no higher than 25.
	 */
	public final static int CRL_LAST=CRL_FIRST + 50;
	
	/**
	 * Base of the request codes. The subject name parts sit at 204 to 214, in the order they take
	 * in the subject name.
	 */
	public final static int CSR_FIRST=200;
	public final static int CSR_TBS_CSR= CSR_FIRST + 1;
	public final static int CSR_OUTER_SIGNATUREALGORITHM = CSR_FIRST + 2;
	public final static int CSR_SELF_SIGNATURE = CSR_FIRST + 3;
	//ORDER AS SUBJECTDN
	public final static int CSR_SUBJECT_DN = CSR_FIRST + 4;
	public final static int CSR_SUBJECT_COUNTRYNAME = CSR_FIRST + 5;
	public final static int CSR_SUBJECT_STATEORPROVINCENAME = CSR_FIRST + 6;
	public final static int CSR_SUBJECT_LOCALITYNAME = CSR_FIRST + 7;
	public final static int CSR_SUBJECT_ORGANIZATIONNAME = CSR_FIRST + 8;
	public final static int CSR_SUBJECT_ORGANIZATIONALUNITNAME = CSR_FIRST + 9;
	public final static int CSR_SUBJECT_COMMONNAME = CSR_FIRST + 10;
	public final static int CSR_SUBJECT_EMAIL = CSR_FIRST + 11;
	public final static int CSR_SUBJECT_POSTALADDRESS = CSR_FIRST + 12;
	public final static int CSR_SUBJECT_POSTALCODE = CSR_FIRST + 13;
	public final static int CSR_SUBJECT_TELEPHONE = CSR_FIRST + 14;

	/**
	 * 200 + 30 = 230, apart from the subject name run.
	 */
	public final static int CSR_SUBJECT_PUBLICKEYINFO = CSR_FIRST + 30;
	public final static int CSR_LAST=CSR_FIRST + 50;
	
	/**
	 * Issuer codes run from 100 to 111: the DER encoded name first, then the text name and its
	 * parts.
	 */
	public final static int CERT_ISSUER_DERDN = 100;
	public final static int CERT_ISSUER_DN = 101;
	public final static int CERT_ISSUER_COUNTRYNAME = 102;
	public final static int CERT_ISSUER_STATEORPROVINCENAME = 103;
	public final static int CERT_ISSUER_LOCALITYNAME = 104;
	public final static int CERT_ISSUER_ORGANIZATIONNAME = 105;
	public final static int CERT_ISSUER_ORGANIZATIONALUNITNAME = 106;
	public final static int CERT_ISSUER_COMMONNAME = 107;
	public final static int CERT_ISSUER_EMAIL = 108;
	public final static int CERT_ISSUER_POSTALADDRESS = 109;
	public final static int CERT_ISSUER_POSTALCODE = 110;
	public final static int CERT_ISSUER_TELEPHONE = 111;

	/**
	 * 100 + 43 = 143, past the issuer run and past the validity and serial codes at 135–137.
	 */
	public final static int CERT_ISSUER_CERTBUF=CERT_ISSUER_DERDN + 43;

	/**
	 * Subject codes follow the issuer layout shifted by 20, e.g. common name 107 becomes 127.
	 */
	public final static int CERT_SUBJECT_DERDN = 120;
	public final static int CERT_SUBJECT_DN = 121;
	public final static int CERT_SUBJECT_COUNTRYNAME = 122;
	public final static int CERT_SUBJECT_STATEORPROVINCENAME = 123;
	public final static int CERT_SUBJECT_LOCALITYNAME = 124;
	public final static int CERT_SUBJECT_ORGANIZATIONNAME = 125;
	public final static int CERT_SUBJECT_ORGANIZATIONALUNITNAME = 126;
	public final static int CERT_SUBJECT_COMMONNAME = 127;
	public final static int CERT_SUBJECT_EMAIL = 128;
	public final static int CERT_SUBJECT_POSTALADDRESS = 129;
	public final static int CERT_SUBJECT_POSTALCODE = 130;
	public final static int CERT_SUBJECT_TELEPHONE = 131;

	public final static int CERT_VALIDFROM = 135;
	public final static int CERT_VALIDTO = 136;
	public final static int CERT_SERIALNUMBER = 137;

	public final static int CERT_SUBJECT_PUBLICKEYINFO= 140;

	/**
	 * These take the same values, 151–153, as the certificate signing codes below, so either name
	 * gives the same key.
	 */
	public final static int CSR_SIGN_ALG=151;
	public final static int CSR_SIGN_ENGINE=152;
	public final static int CSR_SIGN_ENGINE_PARA=153;

	public final static int CERT_SIGN_ALG=151;
	public final static int CERT_SIGN_ENGINE=152;
	public final static int CERT_SIGN_ENGINE_PARA=153;

	/**
	 * Top of the certificate span, above every certificate code listed.
	 */
	public final static int CERT_LAST=190;

	/**
	 * The RSA names are upper case while SM3WithSM2 keeps mixed case, so any case-sensitive match
	 * needs these exact spellings.
	 */
	public final static String CERT_SM3WithSM2 ="SM3WithSM2";
	public final static String CERT_SHA256WithRSA="SHA256WITHRSA";
	public final static String CERT_SHA1withRSA ="SHA1WITHRSA";

	//PKCS12
	public final static int PKCS12_FIRST=200;
	/**
	 * PKCS#12 codes share the 200–250 span with the request codes, e.g. PKCS12_PRIKEY and
	 * CSR_TBS_CSR are both 201, so the group in use must be known from context.
	 */
	public final static int PKCS12_PRIKEY=201;
	public final static int PKCS12_PASSWORD=202;
	public final static int PKCS12_CERTLIST=203;
	public final static int PKCS12_PASSWD_PBEMAC_ENGINE=204;
	public final static int PKCS12_DATA_CRYPT_ENGINE=205;
	public final static int PKCS12_LAST=250;

}
