package cn.symetor.basecrypto;

import com.zenvora.aadtcert.certutil.CalculatePbeMacEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import com.zenvora.jce.provider.SoftCrypt;


import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Computes a password-based MAC through a SoftCrypt provider instance, which is used directly
 * without being registered globally.
 */
public class MyCalculatePbeMacEngine implements CalculatePbeMacEngine {

	@Override
	public byte[] calculatePbeMac(String algorithm, byte[] salt, int itCount, char[] password, boolean isPKCS12, byte[] data) throws Exception
	{
		SecretKeyFactory fact;
		try{
			// A provider instance is created for each call and passed directly to the lookups.
			SoftCrypt provider = new SoftCrypt();
			fact = SecretKeyFactory.getInstance(algorithm, provider);
			PBEParameterSpec defParams = new PBEParameterSpec(salt, itCount);
			PBEKeySpec pbeSpec = new PBEKeySpec(password);
			BCPBEKey key = (BCPBEKey)fact.generateSecret(pbeSpec);
			// isPKCS12 is passed to setTryWrongPKCS12Zero on the key before the MAC is
			// initialised.
			key.setTryWrongPKCS12Zero(isPKCS12);
			Mac mac = Mac.getInstance(algorithm, provider);
			mac.init(key, defParams);
			mac.update(data);
			byte[] ret = mac.doFinal();
			return ret;
		}catch(Exception e){
			// The original exception is reduced to its toString text. The cause chain is not kept.
			throw new Exception("exception calculatePbeMac data - " + e.toString());
		}
	}

}
