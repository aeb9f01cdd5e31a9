/*
 * Static helpers for the crypto layer: console input, hex output, zero-terminated and
 * length-prefixed buffer decoding, big- and little-endian int packing, symmetric key and iv length
 * checks, RSA key parsing from a fixed slotted layout, and translation of NIS_ALGO codes from
 * Constant into the sequential ALGO_SYMM and ALGO_HASH codes. The RSA parsers read their bit
 * length with LitEnd_bytesToInt. The length check throws DeanSoftCryptoException with code "2". No
 * method keeps state, so calls can come in any order.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.CryptoException;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Convert {
	/**
	 * Reads one line from standard input and parses it as a decimal int; end of input, surrounding
	 * spaces or non-numeric text give -1, which cannot be told apart from a typed -1.
	 */
	public static int getInput() {

		int i = -1;

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					System.in));
			String strVal = br.readLine();

			if (null == strVal)
				return -1;

			i = Integer.parseInt(strVal);

		} catch (Exception e) {
			// unreadable or non-numeric input yields -1
		}

		return i;
	}

	/**
	 * Prints two uppercase hex digits and a space per byte, breaking the line before bytes 0, 16,
	 * 32 and so on, so {0x0A, (byte)0xFF} prints an empty line, then "0A FF ".
	 */
	public static void printHexString(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			if (i % 16 == 0) {
				System.out.println();
			}
			System.out.print(hex.toUpperCase() + " ");
		}
		System.out.println();
	}

	/**
	 * Joins two uppercase hex digits per byte with no separator, e.g. {0x0A, (byte)0xFF} gives
	 * "0AFF"; masking with 0xFF keeps negative bytes from sign-extending, and an empty array gives
	 * "".
	 */
	public static String byteToHexString(byte[] b) {

		String strTemp = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}

			strTemp += hex.toUpperCase();
		}

		return strTemp;
	}

	/**
	 * Decodes as GBK the bytes before the first 0, or the whole array if there is none, so {0x41,
	 * 0x42, 0, 0x43} gives "AB"; returns null if decoding throws.
	 */
	public static String cByteToStr(byte[] buf) {

		int k = 0;
		for (k = 0; k < buf.length; k++) {
			if (buf[k] == 0)
				break;
		}

		try {
			String str = new String(buf, 0, k, "GBK");
			return str;
		} catch (Exception e) {
			// decoding failure yields null
		}

		return null;
	}

	public static byte[] cByteToByte(byte[] src) {
		// The first four bytes hold the payload length low byte first, and (b + 256) % 256 maps
		// each signed byte to 0..255; {3, 0, 0, 0, a, b, c} gives len 3 and returns {a, b, c}. src
		// must hold 4 + len bytes or arraycopy throws.
		int len = ((src[0] + 256) % 256) + ((src[1] + 256) % 256) * 256
				+ ((src[2] + 256) % 256) * 256 * 256 + ((src[3] + 256) % 256)
				* 256 * 256 * 256;

		byte[] dst = new byte[len];
		System.arraycopy(src, 4, dst, 0, len);

		return dst;
	}

	// 大端intToBytes方法
	public static byte[] BigEnd_intToBytes(int value) {
		// Most significant byte first: 0x01020304 gives {0x01, 0x02, 0x03, 0x04}, where
		// LitEnd_intToBytes gives {0x04, 0x03, 0x02, 0x01}.
		byte[] src = new byte[4];
		src[3] = (byte) (value & 0xFF);
		src[2] = (byte) ((value >> 8) & 0xFF);
		src[1] = (byte) ((value >> 16) & 0xFF);
		src[0] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	// 大端bytesToInt方法
	public static int BigEnd_bytesToInt(byte[] src, int offset) {
		int value;
		// Each byte is masked with 0xFF before shifting so a negative byte does not spread sign
		// bits over the higher bytes; src must hold offset + 4 bytes.
		value = (int) ((src[offset + 3] & 0xFF) | ((src[offset + 2] & 0xFF) << 8) | ((src[offset + 1] & 0xFF) << 16) | ((src[offset + 0] & 0xFF) << 24));
		return value;
	}
	
	// 小端intToBytes方法
	public static byte[] LitEnd_intToBytes(int value) {
		byte[] src = new byte[4];
		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[3] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	// 小端bytesToInt方法
	public static int LitEnd_bytesToInt(byte[] src, int offset) {
		int value;
		// Low byte first, so {0x00, 0x08, 0, 0} at offset 0 gives 2048; makePrivateKey and
		// makePublicKey read the key bit length this way.
		value = (int) ((src[offset + 0] & 0xFF) | ((src[offset + 1] & 0xFF) << 8) | ((src[offset + 2] & 0xFF) << 16) | ((src[offset + 3] & 0xFF) << 24));
		return value;
	}
	
	/**
	 * Checks key against the lengths allowed for alg, and for CBC modes requires an iv of the
	 * block size; an unknown alg throws before any length test, and a null key fails on
	 * key.length.
	 */
	public static void checkSymmetricalKeyAndiv(int alg, byte[] key, byte[] iv) throws CryptoException
	{
		boolean lengFlag = false;
		// ECB modes need no iv, so the iv check passes unless a CBC mode rejects it
		boolean lengFlag_iv = true;
		switch(alg){
		case Constant.NIS_ALGO_DES_ECB: 
			if(key.length == 8)
				lengFlag = true;
			break;
		case Constant.NIS_ALGO_DES_CBC: 
			if(key.length == 8)
				lengFlag = true;
			if(iv == null || iv.length != 8)
				lengFlag_iv = false;
			break;
			
		case Constant.NIS_ALGO_3DES_ECB: 
			if(key.length == 16 || key.length ==24)
				lengFlag = true;
			break;
		case Constant.NIS_ALGO_3DES_CBC: 
			if(key.length == 16 || key.length ==24)
				lengFlag = true;
			if(iv == null || iv.length != 8) 
				lengFlag_iv = false;
			break;
			
		case Constant.NIS_ALGO_AES_ECB:  
			if(key.length == 16 || key.length ==24 || key.length ==32 ) 
				lengFlag = true;
			break;
		case Constant.NIS_ALGO_AES_CBC: 
			if(key.length == 16 || key.length ==24 || key.length ==32 ) 
				lengFlag = true;
			if(iv == null || iv.length != 16) 
				lengFlag_iv = false;
			break;
			
		case Constant.NIS_ALGO_IDEA_ECB: 
			if(key.length == 16) 
				lengFlag = true;
			break;
		case Constant.NIS_ALGO_IDEA_CBC: 
			if(key.length == 16) 
				lengFlag = true;
			if(iv == null || iv.length != 8)
				lengFlag_iv = false;
			break;
			
		case Constant.NIS_ALGO_SMS4_ECB: 
			if(key.length == 16)
				lengFlag = true;
			break;
		case Constant.NIS_ALGO_SMS4_CBC: 
			if(key.length == 16)
				lengFlag = true;
			if(iv == null || iv.length != 16) 
				lengFlag_iv = false;
			break;
		default:
			throw new DeanSoftCryptoException(String.valueOf(2), " alg=[" + alg + "], is not symmetrical algorithm type ");				
		}
		// The key is reported before the iv, so AES_CBC with a 20-byte key and an 8-byte iv
		// reports the key, and with a 32-byte key reports "iv Length=[8]"; an iv given with an ECB
		// mode is never checked.
		if(!lengFlag)
			throw new DeanSoftCryptoException(String.valueOf(2), " key Length=[" + key.length + "], is Error, alg=[" + alg + "]");
		else if(iv != null && !lengFlag_iv)
			throw new DeanSoftCryptoException(String.valueOf(2), " iv Length=[" + iv.length + "], is Error, alg=[" + alg + "]");
		else if(iv == null && !lengFlag_iv)
			throw new DeanSoftCryptoException(String.valueOf(2), " iv is null Error, alg=[" + alg + "]");
	}
	
	public static RSAPrivateKey makePrivateKey(byte[] key) 
	{
		// layout: 4-byte little-endian bit length, then modulus, public exponent and d in 256-byte slots,
		// then prime1, prime2, exponent1, exponent2 and coefficient in 128-byte slots, each right-aligned
		int bits = Convert.LitEnd_bytesToInt(key, 0);
		
		// For bits = 2048, length is 256, so the modulus fills bytes 4..259 and prime1 bytes
		// 772..899; for bits = 1024 the modulus starts at 132. key needs 1412 bytes, and bits
		// above 2048 make start offsets negative so arraycopy throws.
		int length = bits / 8;
		byte[] modulus 			= new byte[length];	byte[] public_exp	= new byte[length];	byte[] d 			= new byte[length];
		byte[] prime1			= new byte[length/2]; byte[] prime2       = new byte[length/2]; 
		byte[] exponent1 		= new byte[length/2]; byte[] exponent2 	= new byte[length/2]; byte[] coefficient = new byte[length/2]; 
		
		System.arraycopy(key, 260 - length,       modulus, 		0, length);
		System.arraycopy(key, 516 - length,   public_exp, 		0, length);
		System.arraycopy(key, 772 - length,        d,	   	0, length);
		System.arraycopy(key, 900 - length/2,   prime1, 		0, length/2);
		System.arraycopy(key, 1028 - length/2,   prime2, 		0, length/2);
		System.arraycopy(key, 1156 - length/2,   exponent1, 	0, length/2);
		System.arraycopy(key, 1284 - length/2,   exponent2, 	0, length/2);
		System.arraycopy(key, 1412 - length/2,   coefficient, 	0, length/2);

		RSAPrivateKey sk = new RSAPrivateKey(bits, modulus, public_exp, d, prime1, prime2, exponent1, exponent2, coefficient);
		
		return sk;
	}
	
	public static RSAPublicKey makePublicKey(byte[] key) 
	{
		// layout: 4-byte little-endian bit length, then modulus and public exponent in 256-byte slots, each right-aligned
		int bits = Convert.LitEnd_bytesToInt(key, 0);
		
		// With bits = 1024 the modulus is copied from bytes 132..259 and the exponent from
		// 388..515; key needs at least 516 bytes.
		int length = bits / 8;
		byte[] modulus 			= new byte[length];	byte[] public_exp	= new byte[length];	
		
		System.arraycopy(key, 260 - length,       modulus, 		0, length);
		System.arraycopy(key, 516 - length,   public_exp, 		0, length);

		RSAPublicKey pk= new RSAPublicKey(bits, modulus, public_exp);
		
		return pk;
	}
	
	/**
	 * E.g. NIS_ALGO_HASH_MD5 (1) becomes ALGO_HASH_MD5 (2), so codes cannot be passed through
	 * unchanged; both SM3 codes give ALGO_HASH_SM3 and unmatched codes give 0.
	 */
	public static int HashAlgConvertion(int alg)
	{
		int nAlg = 0x00;
		switch(alg){
			case Constant.NIS_ALGO_HASH_MD5:     nAlg = Constant.ALGO_HASH_MD5;      break;
			case Constant.NIS_ALGO_HASH_SHA1:    nAlg = Constant.ALGO_HASH_SHA1;   	break;
			case Constant.NIS_ALGO_HASH_SHA256:	 nAlg = Constant.ALGO_HASH_SHA256;                                       break;
			case Constant.NIS_ALGO_HASH_SHA384:	 nAlg = Constant.ALGO_HASH_SHA384;                                       break;
			case Constant.NIS_ALGO_HASH_SHA512:	 nAlg = Constant.ALGO_HASH_SHA512;                                       break;
			case Constant.NIS_ALGO_HASH_SM3:
			case Constant.NIS_ALGO_HASH_SM3_PID: nAlg = Constant.ALGO_HASH_SM3;      break;
			default:                         nAlg = 0x00;  break;
		}
		return nAlg;
	}	

	/**
	 * Returns the ALGO_HASH code of the digest a sign or verify code uses; a sign code and its
	 * verify partner give the same result, and RSA and SM2 with SHA256 both give ALGO_HASH_SHA256,
	 * so the key type is dropped. Unmatched codes give 0.
	 */
	public static int SignAlgConvertion(int alg)
	{
		int nAlg = 0x00;
		switch(alg){
			case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_MD5:   
			case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_MD5:    nAlg = Constant.ALGO_HASH_MD5;    break;

			case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA1:     
			case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA1:    nAlg = Constant.ALGO_HASH_SHA1;    break; 
			case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA256:                                     
			case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA256:    nAlg = Constant.ALGO_HASH_SHA256;  break;
			case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA384:
			case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA384:    nAlg = Constant.ALGO_HASH_SHA384;   break;
			case Constant.NIS_ALGO_RSA_PRIVATE_KEY_SIGN_WITH_SHA512:
			case Constant.NIS_ALGO_RSA_PUBLIC_KEY_VERIFY_WITH_SHA512:    nAlg = Constant.ALGO_HASH_SHA512;   break;
			
			case Constant.NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SM3:   
			case Constant.NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SM3:   nAlg = Constant.ALGO_HASH_SM3;   break;
			case Constant.NIS_ALGO_SM2_PRIVATE_KEY_SIGN_WITH_SHA256:  
			case Constant.NIS_ALGO_SM2_PUBLIC_KEY_VERIFY_WITH_SHA256: nAlg = Constant.ALGO_HASH_SHA256; break;
			default:  nAlg = 0x00;  break;
		}
		return nAlg;
	}

	/**
	 * E.g. NIS_ALGO_MAC_SHA256 (0x40) gives ALGO_HASH_SHA256 (5); unmatched codes give 0.
	 */
	public static int macAlgConvertion(int alg)
	{
		int nAlg = 0x00;
		switch(alg){
			case Constant.NIS_ALGO_MAC_MD5:	       nAlg = Constant.ALGO_HASH_MD5;   break;
			case Constant.NIS_ALGO_MAC_SHA1:      nAlg = Constant.ALGO_HASH_SHA1;  break; 
			case Constant.NIS_ALGO_MAC_SHA256:	   nAlg = Constant.ALGO_HASH_SHA256;  break;
			case Constant.NIS_ALGO_MAC_SHA384:	   nAlg = Constant.ALGO_HASH_SHA384;  break;
			case Constant.NIS_ALGO_MAC_SHA512:	   nAlg = Constant.ALGO_HASH_SHA512;  break;
			case Constant.NIS_ALGO_MAC_SM3:        nAlg = Constant.ALGO_HASH_SM3;   break;
			default:                         nAlg = 0x00;  break;
		}
		return nAlg;
	}	
	
	/**
	 * E.g. NIS_ALGO_SMS4_CBC (0x200000) gives ALGO_SYMM_SMS4_CBC (0x0a); unmatched codes give 0.
	 */
	public static int symmalgConvertion(int alg)
	{
		int nAlg = 0x00;
		switch(alg){
			case Constant.NIS_ALGO_DES_ECB:       nAlg = Constant.ALGO_SYMM_DES_ECB;       break;
			case Constant.NIS_ALGO_DES_CBC:       nAlg = Constant.ALGO_SYMM_DES_CBC;       break;
			case Constant.NIS_ALGO_3DES_ECB:	  nAlg = Constant.ALGO_SYMM_3DES_ECB;      break;
			case Constant.NIS_ALGO_3DES_CBC:	  nAlg = Constant.ALGO_SYMM_3DES_CBC;      break;
			case Constant.NIS_ALGO_AES_ECB:  	  nAlg = Constant.ALGO_SYMM_AES_ECB;      break;
			case Constant.NIS_ALGO_AES_CBC:       nAlg = Constant.ALGO_SYMM_AES_CBC;       break;
			case Constant.NIS_ALGO_IDEA_ECB:      nAlg = Constant.ALGO_SYMM_IDEA_ECB;      break;
			case Constant.NIS_ALGO_IDEA_CBC:      nAlg = Constant.ALGO_SYMM_IDEA_CBC;      break;
			case Constant.NIS_ALGO_SMS4_ECB:      nAlg = Constant.ALGO_SYMM_SMS4_ECB;      break;
			case Constant.NIS_ALGO_SMS4_CBC:      nAlg = Constant.ALGO_SYMM_SMS4_CBC;      break;
			default:                              nAlg = 0x00;  break;
		}
		return nAlg;
	}	
}
