package cn.symetor.basecrypto;

import com.zenvora.aadtcert.certutil.CalculatePbeMacEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BCPBEKey;
import com.zenvora.jce.provider.SoftCrypt;

import java.security.Security;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Computes a password-based MAC through the SoftCrypt provider, which is registered and then
 * removed again on both the success and failure paths.
 */
public class MyCalculatePbeMacEngine implements CalculatePbeMacEngine {

	@Override
	public byte[] calculatePbeMac(String algorithm, byte[] salt, int itCount, char[] password, boolean isPKCS12, byte[] data) throws Exception
	{
		SecretKeyFactory fact;
		try{
			// The provider is added and removed around each call. Concurrent calls can remove it
			// while another call is still using it.
			Security.addProvider(new SoftCrypt());
			fact = SecretKeyFactory.getInstance(algorithm, "SoftCrypt");
			PBEParameterSpec defParams = new PBEParameterSpec(salt, itCount);
			PBEKeySpec pbeSpec = new PBEKeySpec(password);
			BCPBEKey key = (BCPBEKey)fact.generateSecret(pbeSpec);
			// isPKCS12 is passed to setTryWrongPKCS12Zero on the key before the MAC is
			// initialised.
			key.setTryWrongPKCS12Zero(isPKCS12);
			Mac mac = Mac.getInstance(algorithm, "SoftCrypt");
			mac.init(key, defParams);
			mac.update(data);
			byte[] ret = mac.doFinal();
			Security.removeProvider("SoftCrypt");
			return ret;
		}catch(Exception e){
			Security.removeProvider("SoftCrypt");
			// The original exception is reduced to its toString text. The cause chain is not kept.
			throw new Exception("exception calculatePbeMac data - " + e.toString());
		}
	}

}
