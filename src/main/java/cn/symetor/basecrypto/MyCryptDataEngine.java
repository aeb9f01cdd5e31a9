/*
 * Encrypts and decrypts data under two PKCS#12 password-based schemes, chosen by algorithm
 * identifier, and derives the key and IV from the password and salt itself. cryptData turns the
 * password into bytes and calls generateDerivedKey twice, once for the key and once for the IV,
 * using different material IDs. It then runs either the Symmetric library's 3DES-CBC, with padding
 * done here, or a BouncyCastle RC2-CBC cipher. generateDerivedKey depends on the fields u and v
 * and on adjust to update its input buffer between rounds. TestCryptData does the same job through
 * a JCE provider instead.
 */
package cn.symetor.basecrypto;

import org.bouncycastle.crypto.CryptoException;
import com.dalverio.crypto.adv.AdvConst;
import com.dalverio.crypto.adv.Digest;
import com.dalverio.crypto.adv.Symmetric;
import org.bouncycastle.crypto.engines.RC2Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import com.zenvora.aadtcert.certutil.CryptDataEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import com.zenvora.jce.provider.SoftCrypt;


import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class MyCryptDataEngine implements CryptDataEngine{
	/**
	 * Material IDs fill the diversifier block D in generateDerivedKey, so the key and the IV
	 * derived from the same password and salt differ.
	 */
	public static final int KEY_MATERIAL = 1;    //密钥
	public static final int IV_MATERIAL = 2;    //加密初始化向量
     
	/**
	 * u must match the output size of the SHA-1 digest used in generateDerivedKey. v sets the
	 * block width that D, the salt and the password are stretched to. Both are public and mutable,
	 * so changing either changes every derived key.
	 */
	public int u = 20;    // digest length in bytes
    public int v = 64;    // block length in bytes
    
    /**
     * Adds b plus one, in place, to the big-endian number in a[aOff .. aOff+b.length) and drops
     * any carry out of the top byte. x carries between bytes: if the last bytes are 0xFF and 0x01,
     * x = 0xFF + 0x01 + 1 = 0x101, so the byte becomes 0x01 and 1 carries left.
     */
    private void adjust(
	        byte[]  a,
	        int     aOff,
	        byte[]  b)
	    {
	        int x = (b[b.length - 1] & 0xff) + (a[b.length + aOff - 1] & 0xff) + 1;

	        a[b.length + aOff - 1] = (byte)x;

	        x >>>= 8;
	        
	        for (int i = b.length - 2; i >= 0; i--){
	            x += (b[i] & 0xff) + (a[aOff + i] & 0xff);
	            a[aOff + i] = (byte)x;
	            x >>>= 8;
	        }
    }
    
    /**
     * Writes each char as two big-endian bytes and leaves the last two bytes of the array zero as
     * a terminator, so "ab" gives 00 61 00 62 00 00. An empty password gives an empty array, with
     * no terminator.
     */
    private static byte[] PKCS12PasswordToBytes(char[] pass)
    {
        if (pass.length > 0){
            byte[]    uniBytes = new byte[(pass.length + 1) * 2];

            for (int i = 0; i != pass.length; i++){
                uniBytes[i * 2] = (byte)(pass[i] >>> 8);
                uniBytes[i * 2 + 1] = (byte)pass[i];
            }

            return uniBytes;
        }else{
            return new byte[0];
        }
    }
    
    
    private byte[] generateDerivedKey(
	        byte[]      password,
	        byte[]      salt,
	        int         iterationCount,
	        int			hashAlgorithm ,
	        int         material,
	        int         n)
	        throws CryptoException
	    {
	        byte[] D, S, P, I;
	        byte[] key = new byte[n];
	        com.dalverio.crypto.adv.Digest digest = new com.dalverio.crypto.adv.Digest(AdvConst.ALGO_HASH_SHA1) ;

	       
	        D = new byte[v];
	        for (int i = 0; i != D.length; i++) {
	                D[i] = (byte)material;
	        }

	        if (salt != null && salt.length != 0) {
	        	// Rounds up to whole v-byte blocks: an 8-byte salt with v = 64 gives (8+63)/64 = 1
	        	// block, so S holds the salt repeated eight times. A null or empty salt adds
	        	// nothing to I.
	        	S = new byte[v * ((salt.length + v - 1) / v)];

	        	for (int i = 0; i != S.length; i++) {
	               S[i] = salt[i % salt.length];
	        	}
	        }else {
	               S = new byte[0];
	        }
	          
	        if (password != null && password.length != 0){
	               P = new byte[v * ((password.length + v - 1) / v)];

	               for (int i = 0; i != P.length; i++){
	                   P[i] = password[i % password.length];
	               }
	       }else{
	               P = new byte[0];
	       }

	       I = new byte[S.length + P.length];

	       System.arraycopy(S, 0, I, 0, S.length);
	       System.arraycopy(P, 0, I, S.length, P.length);
	       byte[] B = new byte[v];

	       // Number of hash rounds, rounded up: for n = 24 and u = 20, c = (24+19)/20 = 2.
	       int c = (n + u - 1) / u;

	        for (int i = 1; i <= c; i++){
	            byte[] digestBuf =new byte[u];
	            digest.DigestUpdate(D);
	            digest.DigestUpdate(I);
	            digestBuf = digest.DigestFinal();	         
	            byte[] A = digestBuf;
	            // An iterationCount of 1 or less leaves A as the single first hash.
	            for (int j = 1; j < iterationCount; j++){
	            	 digest.DigestUpdate(A);
	            	 digestBuf = digest.DigestFinal();	            	
	                 A = digestBuf;
	            }

	            for (int j = 0; j != B.length; j++)
	            {
	                B[j] = A[j % A.length];
	            }

	            for (int j = 0; j != I.length / v; j++)
	            {
	                adjust(I, j * v, B);
	            }
	                            
	            // The last round copies only what is left: for n = 24 it takes 24 - 20 = 4 bytes
	            // of the second hash. For n = 5, c = 1 and only 5 bytes are taken.
	            if (i == c){
	                System.arraycopy(A, 0, key, (i - 1) * u, key.length - ((i - 1) * u));
	            }else{
	                System.arraycopy(A, 0, key, (i - 1) * u, A.length);
	            }
	        }
	       return key;
   }
    
	/**
	 * Picks the scheme by algorithm identifier, compared ignoring case, and returns null for any
	 * other identifier. Both branches derive an 8-byte IV. The first uses a 24-byte key with
	 * 3DES-CBC, and the second a 5-byte key with RC2-CBC.
	 */
	@Override
	public byte[] cryptData(boolean encryption, String alg, byte[] salt, int iterations, char[] password, boolean korean, byte[] in)throws Exception{
			PKCS7Padding padding = new PKCS7Padding();
			int blkSize = 8;
			byte[] encryptedData, decryptedData;
			byte[] paddedInput = null, cipherOut = null;		
			
			byte[] paramP = PKCS12PasswordToBytes(password);
			
			if (alg.equalsIgnoreCase("1.2.840.113549.1.12.1.3")) {
				byte[] key = generateDerivedKey(paramP, salt, iterations, 0, KEY_MATERIAL, 24);
				byte[] iv = generateDerivedKey(paramP, salt, iterations, 0, IV_MATERIAL, 8);
								
				// Always adds 1 to 8 bytes so the pad length fits in the last byte: 13 input bytes
				// become 16, and 16 become 24.
				paddedInput = new byte[in.length + (8 - (in.length % 8))];
					
				Symmetric symm = new Symmetric();
					
				if (encryption == true) {
					System.arraycopy(in, 0, paddedInput, 0, in.length);
					// Fills every byte from in.length to the end with the pad count.
					padding.addPadding(paddedInput, in.length);							
					// 1: encrypt
					symm.symmetricInit(1, AdvConst.ALGO_SYMM_3DES_CBC, key, iv);
					byte[] part1 = symm.symmetricUpdate(paddedInput);
					byte[] part2 = symm.symmetricFinal();
					encryptedData = new byte[part1.length + part2.length];
					System.arraycopy(part1, 0, encryptedData, 0, part1.length);
					System.arraycopy(part2, 0, encryptedData, part1.length, part2.length);
					return encryptedData;
				}
				else {
					// 2: decrypt
					symm.symmetricInit(2, AdvConst.ALGO_SYMM_3DES_CBC, key, iv);
					byte[] part1 = symm.symmetricUpdate(in);
					byte[] part2 = symm.symmetricFinal();
					decryptedData = new byte[part1.length + part2.length];
					System.arraycopy(part1,0,decryptedData,0, part1.length);
					System.arraycopy(part2,0,decryptedData,part1.length, part2.length);
					// padCount reads the pad length from the last byte, and a count above the
					// 8-byte block returns null instead of data. Example: 16 decrypted bytes
					// ending in three 0x03 bytes return the first 13.
					int padlength = padding.padCount(decryptedData);
					if ( (padlength > blkSize) || (padlength < 0) ) {
						return null;
					}
					else {	
						byte[] result = new byte[decryptedData.length-padlength];
						System.arraycopy(decryptedData,0,result,0, decryptedData.length-padlength);
				
						return result;
					}
			 }
			}else if (alg.equalsIgnoreCase("1.2.840.113549.1.12.1.6")){ 
				// PaddedBufferedBlockCipher uses PKCS7 padding by default, so this branch does no
				// padding by hand.
				PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new CBCBlockCipher(new RC2Engine()));	
				byte[] key = generateDerivedKey(paramP, salt, iterations, 0, KEY_MATERIAL, 5);
				byte[] iv = generateDerivedKey(paramP, salt, iterations, 0, IV_MATERIAL, 8);
						
				ParametersWithIV params = new ParametersWithIV(new KeyParameter(key, 0, 5), iv, 0, 8);				
				if (encryption == true) {				
					// The 32 spare bytes cover the single padding block that doFinal can add.
					cipherOut = new byte[in.length+32];
					c.init(encryption, params);
					int processLength = c.processBytes(in, 0, in.length, cipherOut, 0);
					int endLen = c.doFinal(cipherOut, processLength);
					// processBytes returns the bytes written so far and doFinal returns the rest,
					// so their sum is the exact length used to trim cipherOut.
					processLength = processLength + endLen;
					encryptedData = new byte[processLength];
					System.arraycopy(cipherOut, 0, encryptedData, 0, processLength);
					return encryptedData;
				} else {
					// Decrypted output is never longer than the input, so the same buffer size is
					// enough, and doFinal strips the padding and fails if it is malformed.
					cipherOut = new byte[in.length+32];
					c.init(encryption, params);
					int processLength = c.processBytes(in, 0, in.length, cipherOut, 0);
					int endLen = c.doFinal(cipherOut, processLength);
					processLength = processLength + endLen;
					decryptedData = new byte[processLength];
					System.arraycopy(cipherOut, 0, decryptedData, 0, processLength);		
					return decryptedData;
				}
			}
		return null;
	}
	
	/**
	 * Does the same job through the SoftCrypt JCE provider, passing alg to both the key factory
	 * and the cipher and passing the korean flag to the key's setTryWrongPKCS12Zero. The generated
	 * key is cast to BCPBEKey, so a factory that returns another key type fails here. Every
	 * failure is rethrown as a plain Exception that carries the original's text.
	 */
	public byte[] TestCryptData(boolean encryption, String alg, byte[] salt, int iterations, char[] password, boolean korean, byte[] in) throws Exception {
		
		try {
			SoftCrypt provider = new SoftCrypt();
			PBEKeySpec spec = new PBEKeySpec(password);
			SecretKeyFactory factory = SecretKeyFactory.getInstance(alg, provider);
			PBEParameterSpec pbeSpec = new PBEParameterSpec(salt, iterations);
			
			BCPBEKey key = (BCPBEKey)factory.generateSecret(spec);
			key.setTryWrongPKCS12Zero(korean);
			
			Cipher pbeCipher = Cipher.getInstance(alg, provider);
			
			pbeCipher.init(encryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, pbeSpec);
			
			byte[] tmp = pbeCipher.doFinal(in);
			
			return tmp;
		} catch (Exception e) {
			throw new Exception("exception decrypting data - " + e.toString());
		}
	}

}
