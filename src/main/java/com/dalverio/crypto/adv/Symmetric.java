/*
 * Encrypts and decrypts with DES, 3DES, AES, IDEA or SMS4 in ECB or CBC mode through a Bouncy
 * Castle BufferedBlockCipher without padding. Encrypt and Decrypt handle a whole message in one
 * call. symmetricInit, then any number of symmetricUpdate calls, then symmetricFinal process it in
 * pieces. All three methods share the bufEng field, so symmetricInit must run before the other
 * two, and a one-shot call replaces the cipher of any stream in progress.
 */
package com.dalverio.crypto.adv;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESLightEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import com.dalverio.crypto.engines.SMS4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class Symmetric {
	private BufferedBlockCipher bufEng;
	int algo = 0;

	/**
	 * Odd codes return the bare block engine for ECB, and even codes wrap it in CBCBlockCipher.
	 */
	private BlockCipher GenEngine(int symmAlgo) throws CryptoException
	{
		//实现加解密算法
		BlockCipher encryptEngine = null;
		if (symmAlgo == AdvConst.ALGO_SYMM_DES_ECB)
			encryptEngine = new DESEngine();
		else if (symmAlgo == AdvConst.ALGO_SYMM_DES_CBC)
			encryptEngine = new CBCBlockCipher(new DESEngine());
		else if (symmAlgo == AdvConst.ALGO_SYMM_3DES_ECB)
			encryptEngine = new DESedeEngine();
		else if (symmAlgo == AdvConst.ALGO_SYMM_3DES_CBC)
			encryptEngine = new CBCBlockCipher(new DESedeEngine());
		else if (symmAlgo == AdvConst.ALGO_SYMM_AES_ECB)
			encryptEngine = new AESLightEngine();
		else if (symmAlgo == AdvConst.ALGO_SYMM_AES_CBC)
			encryptEngine = new CBCBlockCipher(new AESLightEngine());
		else if (symmAlgo == AdvConst.ALGO_SYMM_IDEA_ECB)
			encryptEngine = new IDEAEngine();
		else if (symmAlgo == AdvConst.ALGO_SYMM_IDEA_CBC)
			encryptEngine = new CBCBlockCipher(new IDEAEngine());
        else if (symmAlgo == AdvConst.ALGO_SYMM_SMS4_ECB)
        	encryptEngine =  new SMS4Engine();
        else if (symmAlgo == AdvConst.ALGO_SYMM_SMS4_CBC)
        	encryptEngine = new CBCBlockCipher(new SMS4Engine());
		else
		{
			algo = 0;
			Jlog.writelog("GenEngine", "algo =%1$d", symmAlgo);
			throw new CryptoException("Symmetric algo is Invalid error");
		}
		
		return encryptEngine;
	}
	/**
	 * Without padding the ciphertext length equals the plaintext length, so the output array is
	 * sized from data.
	 */
	public byte[] Encrypt(int symmAlgo, byte[] key, byte[] iv, byte[] data) throws CryptoException
	{
			//数据加密运算
			byte[] encrypt= new byte[data.length];
			
			//定义算法加密流
			bufEng=new BufferedBlockCipher(GenEngine(symmAlgo));
			
			// The input must fill whole blocks, for example with AES's 16-byte block, 32 bytes is
			// accepted and 20 is rejected.
			if ((data.length%bufEng.getBlockSize()) != 0)
			{
				Jlog.writelog("Encrypt", "data.length =%1$d", data.length);
				throw new CryptoException("data length is invalid error!");
			}

			// Only a multiple of 8 is checked here, for example a 16-byte key passes; the engine's
			// init decides whether the exact length fits the algorithm.
			if ((key.length%8) != 0)
			{
				Jlog.writelog("Encrypt", "key =%1$d", key.length);
				throw new CryptoException("key length is invalid error!");
			}

			//算法初始化参数
			CipherParameters ivAndKey = null;
			// Even CBC codes get the key with the IV, and odd ECB codes get the key alone; an even
			// code with a null iv leaves the parameters null.
			if (((symmAlgo %2) == 0) && (iv !=null))
			{
				ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
			}
			else if ((symmAlgo%2) == 1)
			{
				ivAndKey = new KeyParameter(key);
			}
			
			//以加密模式打开算法流
			bufEng.init(true,ivAndKey);
			
			//对数据进行加密运算
			bufEng.processBytes(data, 0, data.length, encrypt, 0);
			
			// Because the input is whole blocks, processBytes has already written every byte and
			// no doFinal is needed; reset only clears the cipher state.
			bufEng.reset();
			return encrypt; 
	}

	/**
	 * Same checks and parameter rules as Encrypt, run in the decrypt direction; output length
	 * equals the ciphertext length.
	 */
	public byte[] Decrypt(int symmAlgo, byte[] key, byte[] iv, byte[] cipher) throws CryptoException
	{
		//对数据进行解密运算
		byte[] decrypt=new byte[cipher.length]; 
		
		//定义算法解密流
		bufEng=new BufferedBlockCipher(GenEngine(symmAlgo));
		
		if ((cipher.length%bufEng.getBlockSize()) != 0)
		{
			Jlog.writelog("Decrypt", "cipher =%1$d", cipher.length);
			throw new CryptoException("cipher length is invalid error!");
		}

		if ((key.length%8) != 0)
		{
			Jlog.writelog("Decrypt", "key =%1$d", key.length);
			throw new CryptoException("key length is invalid error!");
		}

		//算法初始化参数
		CipherParameters ivAndKey = null;
		if (((symmAlgo%2) == 0) && (iv != null))
		{
			ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
		}
		else if ((symmAlgo%2) == 1)
		{
			ivAndKey = new KeyParameter(key);
		}
		
		//以解密模式打开算法流
		bufEng.init(false,ivAndKey);
		
		//对数据进行解密运算
		bufEng.processBytes(cipher, 0, cipher.length, decrypt, 0);
		
		bufEng.reset();
		
		return decrypt; 
	}
	/**
	 * Direction 1 opens the cipher for encryption, and any other value opens it for decryption.
	 * Data length is not checked here because partial blocks are buffered between updates.
	 */
	public void symmetricInit(int direction, int symmAlgo, byte[] key, byte[] iv) throws CryptoException 
	{ 
		//定义算法加密流
		bufEng=new BufferedBlockCipher(GenEngine(symmAlgo));
		if ((key.length%8) != 0)
		{
			Jlog.writelog("symmetricInit", "key =%1$d", key.length);
			throw new CryptoException("key length is invalid error!");
		}
				
		//算法初始化参数
		CipherParameters ivAndKey = null;
		if (((symmAlgo%2) == 0) && (iv != null))
		{
			ivAndKey = new ParametersWithIV(new KeyParameter(key), iv);
		}
		else if ((symmAlgo%2) == 1)
		{
			ivAndKey = new KeyParameter(key);
		}
		
		if (direction == 1)
		{
			//以加密模式打开算法流
			bufEng.init(true,ivAndKey);
		}
		else
		{
			//以解密模式打开算法流
			bufEng.init(false,ivAndKey);
		}
		
	} 

	/**
	 * getUpdateOutputSize gives the most bytes this call can emit, and a trailing partial block
	 * stays buffered. For example, with AES, 20 bytes into a fresh stream emit 16 and keep 4.
	 */
	public byte[] symmetricUpdate(byte[] data)
	{
		byte[] encrypt = new byte[bufEng.getUpdateOutputSize(data.length)];
		int outSize;

		//对数据进行加密运算
		outSize = bufEng.processBytes(data, 0, data.length, encrypt, 0);
		if ((outSize == encrypt.length) || outSize > encrypt.length)
		{
			return encrypt;
		}
		
		// Fewer bytes than allocated were produced, so the result is trimmed to exactly outSize.
		byte[] puData = new byte[outSize];
		System.arraycopy(encrypt, 0, puData, 0, puData.length);	
		
		return puData;
	}

	public byte[] symmetricFinal() throws Exception
	{
		// doFinal only emits what is still buffered, which is less than one block. Without
		// padding, a leftover partial block makes doFinal throw DataLengthException instead of
		// returning it.
		byte[] decrypt = new byte[128];
		int outSize;
		
		try{
		outSize = bufEng.doFinal(decrypt, 0);
		}catch(DataLengthException dle){
			throw dle;
		}catch(IllegalStateException ise){
			throw ise;
		}catch(InvalidCipherTextException ice){
			throw ice;
		}
		
		// A result that fills the whole 128-byte buffer is returned as is; any shorter result is
		// copied out below.
		if ((outSize == decrypt.length) || outSize > decrypt.length)
		{
			bufEng.reset();
			return decrypt;
		}
		
		byte[] puData = new byte[outSize];
		System.arraycopy(decrypt, 0, puData, 0, puData.length);	
		
		// Resetting restores the key and, in CBC mode, the initial IV, so a new message can start
		// with symmetricUpdate without a new symmetricInit.
		bufEng.reset();
		return puData;
	}
}
