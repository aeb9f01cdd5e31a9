/*
 * Groups message authentication code helpers; HashMac computes an HMAC with Bouncy Castle over the
 * hash selected by an AdvConst hash code. The constructor builds the digest and HMac, HMacInit
 * sets the key, HMacUpdate feeds data, and HMacFinal returns the tag. The key must be set before
 * any update or final call.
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
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class Macs {
	/**
	 * Wraps an HMac whose digest is chosen by code, with SHA-384 and SHA-512 held in longDigest
	 * and the rest in digest.
	 */
	public static class HashMac {
		private HMac hMac = null;
		private GeneralDigest digest = null;
		private LongDigest longDigest = null;
		private int algo = 0;
		
		public HashMac(int hAlgo) throws CryptoException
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
				// Unknown codes throw, so every constructed instance has a non-zero algo and a
				// built hMac.
				algo = 0;
				Jlog.writelog("Digest", "algo =%1$d", hAlgo);
				throw new CryptoException("Digest algo is not support or Digest does not initialize!");
			}

			algo = hAlgo;
			if (hAlgo == AdvConst.ALGO_HASH_SHA384 || hAlgo == AdvConst.ALGO_HASH_SHA512)
				hMac = new HMac(longDigest);
			else
				hMac = new HMac(digest);
		}
		
		public void HMacInit(byte[] mKey) throws CryptoException
		{
			// The key parameter is created before the algo check, so a null key fails here before
			// the check runs.
			KeyParameter keyParameter = new KeyParameter(mKey);

			if (algo == 0)
				throw new CryptoException("Digest algo is not support or Digest does not initialize!");
			
			hMac.init(keyParameter);
		}
		
		public void HMacUpdate(byte[] data) throws CryptoException
		{
			if (algo == 0)
				throw new CryptoException("Digest algo is not support or Digest does not initialize!");
		
			hMac.update(data, 0, data.length);
		}
		
		public byte[] HMacFinal() throws CryptoException
		{
			byte[] encrypt;
			if (algo == 0)
				throw new CryptoException("Digest algo is not support or Digest does not initialize!");
			
			// The tag length equals the digest size, for example 32 bytes for SHA-256.
			encrypt = new byte[hMac.getMacSize()];
			hMac.doFinal(encrypt, 0);
			// Resetting keeps the key, so a new message can follow with HMacUpdate and no new
			// HMacInit.
			hMac.reset();
			return encrypt; 
		}
	}
}
