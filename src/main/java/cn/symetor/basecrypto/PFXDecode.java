/*
 * Reads and writes PKCS#12 data through JDKPKCS12KeyStore4Cert, with each keystore given a
 * MyCalculatePbeMacEngine and a MyCryptDataEngine before it is loaded. keyStoreLoad, or
 * setKeyStoreEngine followed by a load, gives a ready store. getCertificate and getPrivateKey then
 * act on the key alias that getKeyAliasesName picks, and modifyPasswd chains these steps to
 * re-encode a file under a new password.
 */
package cn.symetor.basecrypto;

import com.zenvora.jce.provider.JDKPKCS12KeyStore4Cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class PFXDecode {
	
	/**
	 * A null password throws NullPointerException at toCharArray.
	 */
	public JDKPKCS12KeyStore4Cert keyStoreLoad(byte[] p12bytes,String keyStorePasswd ) throws IOException{
		MyCalculatePbeMacEngine macEngine = new MyCalculatePbeMacEngine();
		MyCryptDataEngine cryptEngine = new MyCryptDataEngine();
		JDKPKCS12KeyStore4Cert pfx = new JDKPKCS12KeyStore4Cert(null,null,null);
		pfx.setPbeMacEngineCallBack(macEngine);
		pfx.setCryptDataEngineCallBack(cryptEngine);
		pfx.engineLoadForByte(p12bytes, keyStorePasswd.toCharArray());
		return pfx;
	}
	
	public Certificate[] getCertificate(JDKPKCS12KeyStore4Cert pfxx){
		return pfxx.engineGetCertificateChain(getKeyAliasesName(pfxx)) ;
	}

	public PrivateKey getPrivateKey(JDKPKCS12KeyStore4Cert pfx,String keyStorePasswd) throws UnrecoverableKeyException, NoSuchAlgorithmException{
		return (PrivateKey)pfx.engineGetKey(getKeyAliasesName(pfx), keyStorePasswd.toCharArray());
	}
	
	/**
	 * Returns the last alias, in enumeration order, that holds a key entry, or null if there is
	 * none, so only one key is used when the store holds several.
	 */
	private String getKeyAliasesName(JDKPKCS12KeyStore4Cert pfxx){
		Enumeration<String> eu = pfxx.engineAliases();
		String keyAliase = null;
		while(eu.hasMoreElements()) {
			String aliase = (String) eu.nextElement();
			if (pfxx.engineIsKeyEntry(aliase)) {
				keyAliase = aliase;
			}
		}
		
		return keyAliase;
	}

	/**
	 * Opens the file with the old password, then builds a new file from that key and its chain
	 * only. Other entries and the original alias are dropped, and the output always uses the alias
	 * "key".
	 */
	public byte[] modifyPasswd(byte[] p12bytes,String keyStorePasswdOld,String keyStorePasswdNew) throws IOException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException{
		JDKPKCS12KeyStore4Cert pfxx = setKeyStoreEngine();
		pfxx.engineLoadForByte(p12bytes, keyStorePasswdOld.toCharArray());
		String PrivateKeyName = getKeyAliasesName(pfxx);
		PrivateKey p= getPrivateKey(pfxx,keyStorePasswdOld);
		Certificate[] c = getCertificate(pfxx);
		byte[] buf = generatePFX(p, c, keyStorePasswdNew);
		return buf;
	}
	public byte[] generatePFX(PrivateKey privateKey,Certificate[] certificate,String keyStorePasswd) throws IOException, KeyStoreException{	
		JDKPKCS12KeyStore4Cert pfxx = setKeyStoreEngine();
		// Loading a null stream starts an empty keystore, which must happen before entries are
		// set.
		pfxx.engineLoad(null, null);
		String keyAliase = "key";
		// The key is stored with a null entry password, and the store password is given only to
		// engineStore.
		pfxx.engineSetKeyEntry(keyAliase, privateKey, null,  certificate);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		pfxx.engineStore(bos,keyStorePasswd.toCharArray() );
		return bos.toByteArray();
	}
	
	/**
	 * Returns an unloaded keystore, so callers must call engineLoad or engineLoadForByte before
	 * reading from it.
	 */
	public JDKPKCS12KeyStore4Cert setKeyStoreEngine(){
		MyCalculatePbeMacEngine macEngine = new MyCalculatePbeMacEngine();
		MyCryptDataEngine cryptEngine = new MyCryptDataEngine();

		JDKPKCS12KeyStore4Cert pfx = new JDKPKCS12KeyStore4Cert(null,null,null);
		pfx.setPbeMacEngineCallBack(macEngine);
		pfx.setCryptDataEngineCallBack(cryptEngine);
		return pfx;
	}
}
