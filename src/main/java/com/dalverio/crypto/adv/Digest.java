/*
 * Computes a message hash through Bouncy Castle with the algorithm chosen by an AdvConst hash
 * code. The constructor picks the engine once, DigestUpdate feeds data any number of times, and
 * DigestFinal returns the hash. The algo field records which of the two engine fields holds the
 * engine.
 */
package com.dalverio.crypto.adv;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.crypto.digests.LongDigest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

public class Digest {
	private GeneralDigest digest = null;
	private LongDigest longDigest = null;
	private int algo = 0;
	
	/**
	 * SHA-384 and SHA-512 use a different Bouncy Castle base class, so they are stored in
	 * longDigest and all other algorithms in digest; only one of the two is non-null.
	 */
	public Digest(int hAlgo) throws CryptoException
	{
		if(hAlgo == AdvConst.ALGO_HASH_SHA1)
		{
			digest = new SHA1Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_MD5)
		{
			digest = new MD5Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_SM3)
		{
			digest = new SM3Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_SHA224)
		{
			digest = new SHA224Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_SHA256)
		{
			digest = new SHA256Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_SHA384)
		{
			longDigest = new SHA384Digest();
		}
		else if(hAlgo == AdvConst.ALGO_HASH_SHA512)
		{
			longDigest = new SHA512Digest();
		}
		else
		{
			if (hAlgo == 0)
			{
				Jlog.writelog("Digest", "algo =%1$d", hAlgo);
				throw new CryptoException("Digest algo is not support or Digest does not initialize!");
			}
			
			algo = 0;
		}
		algo = hAlgo;
	}
	
	public void DigestUpdate(byte[] data) throws CryptoException
	{
		if (algo == 0)
		{
			Jlog.writelog("Digest", "algo =%1$d", algo);
			throw new CryptoException("Digest algo is not support or Digest does not initialize!");
		}
		
		// This branch mirrors the constructor so the call reaches whichever engine field was
		// filled.
		if (algo == AdvConst.ALGO_HASH_SHA384 || algo == AdvConst.ALGO_HASH_SHA512)
		{
			longDigest.update(data, 0, data.length);
		}
		else
		{
			digest.update(data, 0, data.length);
		}
	}
	
	public byte[] DigestFinal() throws CryptoException
	{
		byte[] encrypt;
		if (algo == 0)
		{
			Jlog.writelog("Digest", "algo =%1$d", algo);
			throw new CryptoException("Digest algo is not support or Digest does not initialize!");
		}

		if ((algo == AdvConst.ALGO_HASH_SHA384) || (algo == AdvConst.ALGO_HASH_SHA512))
			{
				// The output is sized by the engine itself, for example 20 bytes for SHA-1 or 64
				// for SHA-512. Bouncy Castle's doFinal also resets the engine, so the same object
				// can hash a new message.
				encrypt = new byte[longDigest.getDigestSize()];
				longDigest.doFinal(encrypt, 0);
			}
		else 
			{
				encrypt = new byte[digest.getDigestSize()];
				digest.doFinal(encrypt, 0);
			}

		return encrypt; 
	}
}
