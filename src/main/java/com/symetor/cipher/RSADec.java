/*
 * Loads an RSA public key from an X.509 certificate and uses it to decrypt a byte block into
 * plainText. The certificate is either read from a file or taken from a Base64 PKCS#12 keystore.
 * Each constructor records the source, sets kType to 1 (file) or 2 (keystore) and calls
 * getPublicKey at once, so pub is set before decryptCipher runs. decryptCipher reports failures as
 * negative codes, and callers read the result through getPlainText.
 */
package com.symetor.cipher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;


public class RSADec {
	
	private KeyStore keystore;
	// public key
	private PublicKey pub;
	// encryption/decryption
	private byte[] plainText;
	public File keystore_file;
	
	private String PKCS12;
	private String PSWD;
	private String ALIAS;

	private int kType=1;
	
	

	static {
		// 安全域的声明
		if (Security.getProvider("BC") == null) {
			// The PKCS#12 branch asks for the "BC" provider by name, so it is registered once per
			// JVM if absent.
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	public RSADec(File keystoreFile) {
		keystore = null;
		pub = null;
		plainText = null;
		this.keystore_file=keystoreFile;
		kType=1;
		getPublicKey();
	}

	public RSADec(String PKCS12Str, String PSWDstr, String ALIASstr) {
		keystore = null;
		pub = null;
		plainText = null;
		PKCS12=PKCS12Str;
		PSWD=PSWDstr;
		ALIAS=ALIASstr;
		kType=2;
		getPublicKey();
	}
	

	public byte[] getPlainText() {
		return plainText;
	}

	public void setPlainText(byte[] plainText) {
		this.plainText = plainText;
	}


	private void getPublicKey(){

		// Load errors in either branch are printed, not thrown, and leave myCert null, so the
		// final getPublicKey call then throws NullPointerException out of the constructor.
		X509Certificate myCert = null;
		if (kType==1)
		{
			// 读存储公钥的文本文件，读取公钥
			InputStream inS=null;
			CertificateFactory cf=null;
			// 将DER编码证书读入输入流
			try {
				inS = new FileInputStream(keystore_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 定义读DER编码文件的证书工厂
			try {
				cf = CertificateFactory.getInstance("X509");
			} catch (CertificateException e2) {
				e2.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	
			try {
				myCert = (X509Certificate)cf.generateCertificate(inS);
			} catch (CertificateException e3) {
				e3.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
	
			if (inS != null) {
				try {
					inS.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		else
		{
			InputStream cert = null;
			try
			{
				// The MIME decoder ignores line breaks and other characters outside the Base64
				// alphabet, so wrapped Base64 text is accepted.
				cert =new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(PKCS12));
				keystore = KeyStore.getInstance("PKCS12","BC");
				keystore.load(cert, PSWD.toCharArray());
				// KeyStore.getCertificate returns null when ALIAS is not in the store.
				myCert = (X509Certificate)keystore.getCertificate(ALIAS);
			}
			catch (KeyStoreException e) {
				e.printStackTrace();
			} catch (NoSuchProviderException e) {
				e.printStackTrace();
			} catch (CertificateException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			if ( cert != null ){
				try {
					cert.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		       
		// public key
		pub = myCert.getPublicKey();
	}


	/**
	 * Returns 0 on success and stores the result in plainText. The failure codes are -20 for no
	 * RSA algorithm, -21 for no padding, -22 for a rejected key, -23 for a bad block size, -24 for
	 * bad padding and -90 for anything else. On failure plainText keeps its earlier value.
	 */
	public int decryptCipher(byte[] pInRandCode) {
		Cipher decipher;
		try {
			decipher = Cipher.getInstance("RSA");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return -20;
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			return -21;
		}catch (Exception e) {
			e.printStackTrace();
			return -90;
		}
		try {
			decipher.init(Cipher.DECRYPT_MODE, pub);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return -22;
		}catch (Exception e) {
			e.printStackTrace();
			return -90;
		}
		try {
			// Decrypting under the public key recovers data encrypted with the matching private
			// key. Input longer than one modulus-sized block, for example 256 bytes for a 2048-bit
			// key, ends in -23.
			plainText = decipher.doFinal(pInRandCode);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			return -23;
		} catch (BadPaddingException e) {
			e.printStackTrace();
			return -24;
		}catch (Exception e) {
			e.printStackTrace();
			return -90;
		}
		
		return 0;
	}

}
