package com.dalverio.crypto.adv;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * 非对称算法：RSA（PKCS#1 v1.5 加解密、裸运算、签名验签）和 SM2（密钥生成、加解密、签名验签、Z 值）。
 * 所有大数均为无符号大端字节串。
 */
public class Asymmetric {

	private static final SecureRandom random = new SecureRandom();

	private static org.bouncycastle.crypto.Digest GenDigest(int hAlgo) throws CryptoException
	{
		if (hAlgo == AdvConst.ALGO_HASH_SHA1)
			return new SHA1Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_MD5)
			return new MD5Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_SM3)
			return new SM3Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_SHA224)
			return new SHA224Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_SHA256)
			return new SHA256Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_SHA384)
			return new SHA384Digest();
		else if (hAlgo == AdvConst.ALGO_HASH_SHA512)
			return new SHA512Digest();
		Jlog.writelog("GenDigest", "algo =%1$d", hAlgo);
		throw new CryptoException("Digest algo is not support!");
	}

	public static class RSA {

		private static BigInteger toBig(byte[] b)
		{
			return new BigInteger(1, b);
		}

		private static RSAKeyParameters PubKey(byte[] n, byte[] e)
		{
			return new RSAKeyParameters(false, toBig(n), toBig(e));
		}

		private static RSAKeyParameters PriKey(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q,
				byte[] dp, byte[] dq, byte[] qi)
		{
			return new RSAPrivateCrtKeyParameters(toBig(n), toBig(e), toBig(d), toBig(p), toBig(q),
					toBig(dp), toBig(dq), toBig(qi));
		}

		// 分量写入缓冲区：4 字节大端长度 + 分量
		private static void PutKeyParam(BigInteger v, byte[] out)
		{
			byte[] b = BigIntegers.asUnsignedByteArray(v);
			out[0] = (byte) (b.length >>> 24);
			out[1] = (byte) (b.length >>> 16);
			out[2] = (byte) (b.length >>> 8);
			out[3] = (byte) b.length;
			System.arraycopy(b, 0, out, 4, b.length);
		}

		public void RSAGenerateKey(int bits, int e, byte[] n, byte[] pubExp, byte[] d, byte[] p,
				byte[] q, byte[] dp, byte[] dq, byte[] qi)
		{
			RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
			gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(e), random, bits, 100));
			RSAPrivateCrtKeyParameters key = (RSAPrivateCrtKeyParameters) gen.generateKeyPair().getPrivate();
			PutKeyParam(key.getModulus(), n);
			PutKeyParam(key.getPublicExponent(), pubExp);
			PutKeyParam(key.getExponent(), d);
			PutKeyParam(key.getP(), p);
			PutKeyParam(key.getQ(), q);
			PutKeyParam(key.getDP(), dp);
			PutKeyParam(key.getDQ(), dq);
			PutKeyParam(key.getQInv(), qi);
		}

		public byte[] RSAGetKeyParam(byte[] withLen)
		{
			int len = ((withLen[0] & 0xff) << 24) | ((withLen[1] & 0xff) << 16)
					| ((withLen[2] & 0xff) << 8) | (withLen[3] & 0xff);
			byte[] param = new byte[len];
			System.arraycopy(withLen, 4, param, 0, len);
			return param;
		}

		private static byte[] Process(AsymmetricBlockCipher engine, boolean forEncryption,
				CipherParameters key, byte[] in) throws CryptoException
		{
			engine.init(forEncryption, key);
			return engine.processBlock(in, 0, in.length);
		}

		public byte[] RSAPKCS1PublicEncrypt(byte[] n, byte[] e, byte[] in) throws CryptoException
		{
			return Process(new PKCS1Encoding(new RSAEngine()), true,
					new ParametersWithRandom(PubKey(n, e), random), in);
		}

		public byte[] RSAPKCS1PublicDecrypt(byte[] n, byte[] e, byte[] in) throws CryptoException
		{
			return Process(new PKCS1Encoding(new RSAEngine()), false, PubKey(n, e), in);
		}

		public byte[] RSAPKCS1PrivateEncrypt(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q,
				byte[] dp, byte[] dq, byte[] qi, byte[] in) throws CryptoException
		{
			return Process(new PKCS1Encoding(new RSAEngine()), true,
					PriKey(n, e, d, p, q, dp, dq, qi), in);
		}

		public byte[] RSAPKCS1PrivateDecrypt(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q,
				byte[] dp, byte[] dq, byte[] qi, byte[] in) throws CryptoException
		{
			return Process(new PKCS1Encoding(new RSAEngine()), false,
					PriKey(n, e, d, p, q, dp, dq, qi), in);
		}

		// 裸运算：输入按模长的整数处理，输出补齐到模长
		public byte[] RSARawPrivate(byte[] n, byte[] e, byte[] d, byte[] p, byte[] q,
				byte[] dp, byte[] dq, byte[] qi, byte[] in) throws CryptoException
		{
			return Process(new RSAEngine(), true, PriKey(n, e, d, p, q, dp, dq, qi), in);
		}

		public byte[] RSARawPublic(byte[] n, byte[] e, byte[] in) throws CryptoException
		{
			return Process(new RSAEngine(), true, PubKey(n, e), in);
		}

		// 对 in 做摘要后按 PKCS#1 v1.5（DigestInfo）签名
		public byte[] RSASign(int hashAlg, byte[] n, byte[] e, byte[] d, byte[] p, byte[] q,
				byte[] dp, byte[] dq, byte[] qi, byte[] in) throws CryptoException
		{
			RSADigestSigner signer = new RSADigestSigner(GenDigest(hashAlg));
			signer.init(true, PriKey(n, e, d, p, q, dp, dq, qi));
			signer.update(in, 0, in.length);
			return signer.generateSignature();
		}

		public boolean RSAVerify(int hashAlg, byte[] n, byte[] e, byte[] sig, byte[] in) throws CryptoException
		{
			RSADigestSigner signer = new RSADigestSigner(GenDigest(hashAlg));
			signer.init(false, PubKey(n, e));
			signer.update(in, 0, in.length);
			return signer.verifySignature(sig);
		}
	}

	public static class SM2 {

		private static final X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");

		private static final ECDomainParameters domain = new ECDomainParameters(x9.getCurve(),
				x9.getG(), x9.getN(), x9.getH());

		private static byte[] To32(BigInteger v)
		{
			return BigIntegers.asUnsignedByteArray(32, v);
		}

		private static ECPoint Point(byte[] pub65)
		{
			return x9.getCurve().decodePoint(pub65);
		}

		// 返回 d(32) || 04 || x(32) || y(32)
		public byte[] SM2GenerateKey()
		{
			ECKeyPairGenerator gen = new ECKeyPairGenerator();
			gen.init(new ECKeyGenerationParameters(domain, random));
			AsymmetricCipherKeyPair kp = gen.generateKeyPair();
			byte[] d = To32(((ECPrivateKeyParameters) kp.getPrivate()).getD());
			byte[] q = ((ECPublicKeyParameters) kp.getPublic()).getQ().getEncoded(false);
			byte[] out = new byte[97];
			System.arraycopy(d, 0, out, 0, 32);
			System.arraycopy(q, 0, out, 32, 65);
			return out;
		}

		// 返回 04 || C1(64) || C2 || C3(32)
		public byte[] SM2Encrypt(byte[] in, byte[] pub65) throws CryptoException
		{
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
			engine.init(true, new ParametersWithRandom(
					new ECPublicKeyParameters(Point(pub65), domain), random));
			return engine.processBlock(in, 0, in.length);
		}

		public byte[] SM2Decrypt(byte[] c, byte[] d32) throws CryptoException
		{
			SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
			engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, d32), domain));
			return engine.processBlock(c, 0, c.length);
		}

		// Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
		public byte[] SM2GenerateZ(byte[] id, byte[] x, byte[] y)
		{
			SM3Digest sm3 = new SM3Digest();
			int entl = id.length * 8;
			sm3.update((byte) (entl >>> 8));
			sm3.update((byte) entl);
			sm3.update(id, 0, id.length);
			byte[][] parts = { To32(x9.getCurve().getA().toBigInteger()),
					To32(x9.getCurve().getB().toBigInteger()),
					To32(x9.getG().getAffineXCoord().toBigInteger()),
					To32(x9.getG().getAffineYCoord().toBigInteger()), x, y };
			for (byte[] part : parts)
				sm3.update(part, 0, part.length);
			byte[] z = new byte[32];
			sm3.doFinal(z, 0);
			return z;
		}

		// e = SM3([z ||] in)
		private static byte[] Hash(byte[] in, byte[] z)
		{
			SM3Digest sm3 = new SM3Digest();
			if (z != null)
				sm3.update(z, 0, z.length);
			sm3.update(in, 0, in.length);
			byte[] e = new byte[32];
			sm3.doFinal(e, 0);
			return e;
		}

		// 返回 r(32) || s(32)
		public byte[] SM2Signature(byte[] in, byte[] d, byte[] z)
		{
			return SM2Signature_raw(Hash(in, z), d, null);
		}

		public byte[] SM2Signature_raw(byte[] hash, byte[] d, byte[] z)
		{
			BigInteger n = domain.getN();
			BigInteger e = new BigInteger(1, hash);
			BigInteger dA = new BigInteger(1, d);
			BigInteger r, s;
			do {
				BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), random);
				BigInteger x1 = domain.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
				r = e.add(x1).mod(n);
				if (r.signum() == 0 || r.add(k).equals(n))
					continue;
				s = dA.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(dA))).mod(n);
				if (s.signum() != 0)
					break;
			} while (true);
			byte[] sig = new byte[64];
			System.arraycopy(To32(r), 0, sig, 0, 32);
			System.arraycopy(To32(s), 0, sig, 32, 32);
			return sig;
		}

		public boolean SM2Verify(byte[] in, byte[] sig, byte[] pub65, byte[] z)
		{
			return SM2Verify_raw(Hash(in, z), sig, pub65, null);
		}

		public boolean SM2Verify_raw(byte[] hash, byte[] sig, byte[] pub65, byte[] z)
		{
			BigInteger n = domain.getN();
			byte[] rb = new byte[32];
			byte[] sb = new byte[32];
			System.arraycopy(sig, 0, rb, 0, 32);
			System.arraycopy(sig, 32, sb, 0, 32);
			BigInteger r = new BigInteger(1, rb);
			BigInteger s = new BigInteger(1, sb);
			if (r.signum() == 0 || r.compareTo(n) >= 0 || s.signum() == 0 || s.compareTo(n) >= 0)
				return false;
			BigInteger t = r.add(s).mod(n);
			if (t.signum() == 0)
				return false;
			ECPoint p = domain.getG().multiply(s).add(Point(pub65).multiply(t)).normalize();
			if (p.isInfinity())
				return false;
			BigInteger e = new BigInteger(1, hash);
			return e.add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
		}
	}
}
