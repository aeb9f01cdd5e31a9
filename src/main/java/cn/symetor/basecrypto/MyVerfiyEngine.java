/*
 * Checks signatures against public keys and makes signatures through a crypto device session.
 * Verfiy sends keys whose algorithm is "ECC" to the SM2 routines of the Asymmetric library,
 * converting the DER signature with getRSFromSequence, and sends all other keys to VerfiyByJCE.
 * Signature opens a NisCrypto session, signs with SM2 or RSA depending on the key, and closes the
 * session in its finally block.
 */
package cn.symetor.basecrypto;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM2Sign;
import com.symetor.cryptosoftdean.NisCrypto;
import com.dalverio.crypto.adv.Asymmetric;
import com.zenvora.aadtcert.certutil.DaCertVerifyEngineIF;
import com.zenvora.aadtcert.certutil.EcPublicKey;
import com.zenvora.jce.provider.SoftCrypt;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.util.BigIntegers;

import java.security.PublicKey;
import java.security.Signature;

public class MyVerfiyEngine implements DaCertVerifyEngineIF{

	/**
	 * Turns a DER SEQUENCE of two INTEGERs (r, s) into the 64-byte r||s form, each left-padded
	 * with zeros to 32 bytes. A value that needs more than 32 bytes makes asUnsignedByteArray
	 * throw.
	 */
	private byte[] getRSFromSequence(byte[] sign){
		byte[] rs = new byte[64];
		ASN1Sequence seq = ASN1Sequence.getInstance(sign);
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(0)).getValue()), 0, rs, 0, 32);
		System.arraycopy(BigIntegers.asUnsignedByteArray(32, ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()), 0, rs, 32, 32);
		return rs;
	}
	
	/**
	 * Returns 0 when the signature matches and -1 when it does not. The SM2 identifier is refused
	 * here, and any provider error comes back as a plain Exception.
	 */
	public int VerfiyByJCE(byte[] plain, byte[] sign, PublicKey key, String alg,  Object purpose) throws Exception{
		
		if (alg.equals("1.2.156.10197.1.501")){
			throw new Exception("不支持校验算法:"+alg);
		}
		else {
			try {
				Signature signature = Signature.getInstance(alg, new SoftCrypt());
				signature.initVerify(key);
				signature.update(plain);
				if (!signature.verify(sign))
					return -1;
				else
					return 0;
			} catch (Exception e) {
				throw new Exception("exception decrypting data - " + e.toString());
			}
		}
  	}
	
	/**
	 * Returns 0 on success and 0x64 when the signature does not match. It returns 0xc8 when the
	 * last 65 bytes of the ECC key's encoding do not start with 0x04, the uncompressed point
	 * marker. SM2Verify needs a Z value, which is built from the point's X and Y halves and a
	 * fixed 16-byte user ID.
	 */
	@Override
	public int Verfiy( byte[] plain,  byte[] sign, PublicKey key, String alg, Object purpose ) throws Exception{
		try {
			if("ECC".equals(key.getAlgorithm())){
				byte[]	pukdata=new byte[65], userid = null, za;
				byte[]  pub1d=new byte[32], pub2d=new byte[32];
				String src=new String("1234567812345678");
				userid = src.getBytes();
				// The raw point sits at the end of the encoding, so the last 65 bytes are taken
				// whatever the header length.
				System.arraycopy(key.getEncoded(), key.getEncoded().length-65, pukdata, 0, 65);
				if (pukdata[0] != (byte)0x04)  {
					return 0xc8;
				}
				else 
				{
					System.arraycopy(pukdata, 1, pub1d, 0, 32);	
					System.arraycopy(pukdata, 33, pub2d, 0, 32);		
					com.dalverio.crypto.adv.Asymmetric.SM2 sm2algorithm = new com.dalverio.crypto.adv.Asymmetric.SM2();
					za = sm2algorithm.SM2GenerateZ(userid, pub1d, pub2d);
					boolean boresult = sm2algorithm.SM2Verify(plain, getRSFromSequence(sign), pukdata, za);
					if (!boresult)
						return 0x64;
				}
			}
			else{
				if (VerfiyByJCE(plain, sign, key, alg, purpose) != 0)
					return 0x64;
			}
		} catch (Exception e) {
			throw new Exception("exception decrypting data - " + e.toString());
		}
		return 0;
	}	
	
    /**
     * Returns a 64-byte r||s SM2 signature when key is an EcPublicKey with algorithm "" and a
     * 65-byte encoding. It returns an RSA signature from rsaSign when key is null, and null in
     * every other case. Once openSession succeeds, the finally block closes the session on every
     * return path.
     */
    public byte[] Signature( byte[] plain,int keyIdLen, int keyid, PublicKey key, Object purpose ) throws Exception{
    	
    	byte[] signData;
    	CipherInterface cipher = new NisCrypto();
    	DeviceHandle handle = null;
		try{	
			 handle = cipher.openSession(null, 0x0, 10) ;
			
			 if (key != null && "".equals(key.getAlgorithm())){
				byte[] x=new byte[32], y=new byte[32];			
				SM2PublicKey publicKey = new SM2PublicKey(x,y);
				if(key instanceof  EcPublicKey){	
					byte[] encKeyByte = key.getEncoded();	//public key
					if(encKeyByte.length!=65)
						{
								return null;
						}
					
					System.arraycopy(encKeyByte, 1, x, 0, 32);
					System.arraycopy(encKeyByte, 33, y, 0, 32);
					 
					SM2Sign sign = cipher.sm2Sign(handle, 512, 0, null, plain);
					signData = new byte[64];
					System.arraycopy(sign.getRdata(), 0, signData, 0, 32);
					System.arraycopy(sign.getSdata(), 0, signData, 32, 32);
		    		return signData;
			
				}
			} 
			else if (key==null)
			{
				signData = cipher.rsaSign(handle, 0, keyIdLen, null, plain);
				return signData ;
			}		
		}	catch (CryptoException e){
			throw e;
		} finally {
			if (handle != null)
				cipher.closeSession(handle);
		}
		return null;
   }
}
