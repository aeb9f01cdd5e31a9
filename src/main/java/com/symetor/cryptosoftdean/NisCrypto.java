/*
 * Software implementation of the CipherInterface operations, built on the com.dalverio.crypto.adv
 * classes, with BouncyCastle's SM3Digest for streaming SM3. Most operations run in the same order.
 * They check the handle, null-check and range-check the inputs, map the interface's algorithm code
 * through Convert, and call the library. Library failures are rethrown with the cause attached.
 * The MAC, digest, symmetric and SM3 streams follow an init, update, final order. The init method
 * returns a soft context object that holds the library state, and later calls on that context
 * change it in place. The RSA and SM2 methods convert between the interface's key, cipher and
 * signature objects and the byte layouts the library reads and writes.
 */
package com.symetor.cryptosoftdean;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceAlgorithm;
import com.symetor.crypto.DeviceHandle;
import com.symetor.crypto.DeviceInfo;
import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.RSAKeyPair;
import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2Cipher;
import com.symetor.crypto.SM2KeyPair;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;
import com.symetor.crypto.SM2Sign;
import com.symetor.crypto.SM3Ctx;
import com.symetor.crypto.SymCtx;
import com.dalverio.crypto.adv.Asymmetric;
import com.dalverio.crypto.adv.Digest;
import com.dalverio.crypto.adv.Macs;
import com.dalverio.crypto.adv.Symmetric;
import org.bouncycastle.crypto.digests.SM3Digest;

import java.security.SecureRandom;

/**
 * This is a software CipherInterface backed by com.dalverio.crypto. Every operation first requires a
 * DeanSoftDeviceHandle with a non-zero init flag. Failures are thrown as DeanSoftCryptoException
 * with error code "2", and library exceptions are wrapped as the cause.
 */
public class NisCrypto implements CipherInterface {

	/**
	 * Builds a new handle and sets its flag to 1 so that the guarded methods accept it. The server
	 * address, port and timeout play no part, and each call returns an independent handle.
	 */
	@Override
	public DeviceHandle openSession(String serverIP, int serverPort,
			int SocketTimeOut) throws CryptoException {
		DeanSoftDeviceHandle Handle = new DeanSoftDeviceHandle();
		Handle.setinitFlag(1);
		return Handle;
	}

	/**
	 * Sets the handle's flag to 0, so later guarded calls with this handle throw "Not Init
	 * Handle". The flag is not tested first, so closing an already closed handle succeeds.
	 */
	@Override
	public void closeSession(DeviceHandle pCspHandle) throws CryptoException {
		// instanceof is false for null, so this single test rejects both a null handle and a
		// handle that belongs to another CipherInterface implementation.
		if ((pCspHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "closeSession: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) pCspHandle;
		LocalHandle.setinitFlag(0);
	}

	@Override
	public DeviceAlgorithm getDeviceAlgorithm(DeviceHandle hsmHandle)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getDeviceAlgorithm: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		// Only a flag of exactly 0 counts as closed; any non-zero value passes this guard.
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getDeviceAlgorithm: Not Init Handle ");
		}
		return null;
	}

	@Override
	public DeviceInfo getDeviceInfo(DeviceHandle hsmHandle)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getDeviceInfo: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getDeviceInfo: Not Init Handle  ");
		}
		return null;
	}

	/**
	 * One-shot HMAC. The interface algorithm code is mapped with Convert.macAlgConvertion, and a
	 * new Macs.HashMac is keyed with macKey, given inData in a single update, and finalised. The
	 * iv must be non-null, but only macKey and inData reach the HMAC.
	 */
	@Override
	public byte[] mac(DeviceHandle hsmHandle, int alg, byte[] macKey,
			byte[] iv, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "mac: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: Not Init Handle ");
		}
		if (macKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: Invalid macKey is null ");
		}
		if (iv == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: Invalid iv is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: Invalid inData is null ");
		}
		// A mapped value of 0 marks an unsupported code, so it is rejected before a HashMac is
		// built with it.
		int MacAlg = Convert.macAlgConvertion(alg);
		if (MacAlg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: algorithm Convertion Error, input algorithm is ["
							+ alg + "]");
		}
		byte[] retMacValue;
		// Any exception from the library, checked or unchecked, is wrapped with the original kept
		// as cause, so the caller sees one exception type.
		try {
			Macs.HashMac HM = new Macs.HashMac(MacAlg);
			HM.HMacInit(macKey);
			HM.HMacUpdate(inData);
			retMacValue = HM.HMacFinal();
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean mac: " + e.getMessage(), e);
		}
		// A null tag from HMacFinal is raised as an error rather than returned, so a caller that
		// gets a result always gets a non-null array.
		if (retMacValue == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"mac: return value is null Error ");
		}
		return retMacValue;
	}

	/**
	 * Starts a streaming HMAC. The returned MacCtxSoft holds the mapped algorithm, the key, the
	 * iv, and a HashMac already keyed by HMacInit. Call order is macInit once, then macUpdate for
	 * each block, then macFinal on the same context.
	 */
	@Override
	public MacCtx macInit(DeviceHandle hsmHandle, int alg, byte[] macKey,
			byte[] iv) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "macInit: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macInit: Not Init Handle ");
		}
		if (macKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macInit: Invalid macKey is null ");
		}
		if (iv == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macInit: Invalid iv is null ");
		}
		int MacAlg = Convert.macAlgConvertion(alg);
		if (MacAlg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macInit: algorithm Convertion Error,errCode, input algorithm is ["
							+ alg + "]");
		}
		MacCtxSoft retMacValue = new MacCtxSoft();
		try {
			retMacValue.setalg(MacAlg);
			retMacValue.setmacKey(macKey);
			retMacValue.setiv(iv);
			// The keyed HashMac stored here is the only context state that macUpdate and macFinal
			// touch. The stored alg, key and iv are not read again by those methods.
			Macs.HashMac HM = new Macs.HashMac(MacAlg);
			HM.HMacInit(macKey);
			retMacValue.sethashmac(HM);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean macInit: " + e.getMessage(), e);
		}
		return retMacValue;
	}

	/**
	 * Feeds one block into the context's HashMac. Blocks are absorbed in call order, so the tag
	 * depends on both their content and their sequence.
	 */
	@Override
	public void macUpdate(DeviceHandle hsmHandle, MacCtx mCtx,
			byte[] blockData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "macUpdate: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macUpdate: Not Init Handle ");
		}
		// The context must come from this class's macInit. A null context or one from another
		// implementation fails here, before blockData is checked.
		if ((mCtx instanceof MacCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macUpdate: Invalid mCtx is not instanceof of MacCtxSoft ");
		}

		MacCtxSoft Local_MacCtx = (MacCtxSoft) mCtx;

		if (blockData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macUpdate: Invalid blockData is null ");
		}
		try {
			Local_MacCtx.gethashmac().HMacUpdate(blockData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean macUpdate: " + e.getMessage(), e);
		}
	}

	/**
	 * Finishes the HMAC held by the context and returns the tag. The context is neither reset nor
	 * marked as finished here, so what a later update or final on it does is left to the library.
	 */
	@Override
	public byte[] macFinal(DeviceHandle hsmHandle, MacCtx mCtx)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "macFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macFinal: Not Init Handle ");
		}
		if ((mCtx instanceof MacCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macFinal: Invalid mCtx is not instanceof of MacCtxSoft ");
		}
		MacCtxSoft soft = (MacCtxSoft) mCtx;

		byte[] ret;
		try {
			ret = soft.gethashmac().HMacFinal();
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean macFinal: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"macFinal: return value is null ");
		}
		return ret;
	}

	@Override
	public byte[] getServerversion(DeviceHandle pCspHandle)
			throws CryptoException {

		return null;
	}

	/**
	 * Returns randlen bytes from a new java.security.SecureRandom. For example, randlen 16
	 * allocates a 16-byte array that nextBytes fills completely.
	 */
	@Override
	public byte[] generateTrueRandData(DeviceHandle pCspHandle, int randlen)
			throws CryptoException {
		if ((pCspHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "generateTrueRandData: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) pCspHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"generateTrueRandData: Not Init Handle ");
		}
		// Rejecting zero and negative lengths here also keeps a negative value from reaching the
		// array allocation, which would throw NegativeArraySizeException.
		if (randlen <= 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"generateTrueRandData: Invalid randlen, input randlen is ["
							+ randlen + "]");
		}
		byte[] ret = new byte[randlen];
		try {
			SecureRandom ran = new SecureRandom();
			ran.nextBytes(ret);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean generateTrueRandData: " + e.getMessage(), e);
		}
		return ret;
	}

	/**
	 * Generates an RSA key pair in the library and repackages it. RSAGenerateKey fills eight
	 * output buffers, RSAGetKeyParam extracts each parameter from its buffer, and the results are
	 * wrapped into an RSAPublicKey (modulus and exponent) and an RSAPrivateKey (all CRT
	 * components).
	 */
	@Override
	public RSAKeyPair generateRSAKey(DeviceHandle hsmHandle, int bits)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "generateRSAKey: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"generateRSAKey: Not Init Handle ");
		}
		// Only a non-positive size is refused here. Whether a positive size is supported is up to
		// the library, and its failure is wrapped below with bits in the message.
		if (bits <= 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"generateRSAKey: Invalid bits, input bits is [" + bits
							+ "]");
		}
		// 65537 (2^16 + 1) is the widely used RSA public exponent, and it is passed to the library
		// for every key generated here.
		int e = 65537;
		// The library writes into these caller-allocated buffers. Each is fixed at 1024 bytes
		// whatever bits is.
		byte[] modWithLen = new byte[1024];
		byte[] pubExpWithLen = new byte[1024];
		byte[] privExpWithLen = new byte[1024];
		byte[] pWithLen = new byte[1024];
		byte[] qWithLen = new byte[1024];
		byte[] pExpWithLen = new byte[1024];
		byte[] qExpWithLen = new byte[1024];
		byte[] crtCoefWithLen = new byte[1024];
		Asymmetric.RSA genRSAKeyPari = new Asymmetric.RSA();
		try {
			genRSAKeyPari.RSAGenerateKey(bits, e, modWithLen, pubExpWithLen,
					privExpWithLen, pWithLen, qWithLen, pExpWithLen,
					qExpWithLen, crtCoefWithLen);
			byte[] mod = genRSAKeyPari.RSAGetKeyParam(modWithLen);
			byte[] pubExp = genRSAKeyPari.RSAGetKeyParam(pubExpWithLen);
			byte[] privExp = genRSAKeyPari.RSAGetKeyParam(privExpWithLen);
			byte[] p = genRSAKeyPari.RSAGetKeyParam(pWithLen);
			byte[] q = genRSAKeyPari.RSAGetKeyParam(qWithLen);
			byte[] pExp = genRSAKeyPari.RSAGetKeyParam(pExpWithLen);
			byte[] qExp = genRSAKeyPari.RSAGetKeyParam(qExpWithLen);
			byte[] crtCoef = genRSAKeyPari.RSAGetKeyParam(crtCoefWithLen);
			// The caller's bits value is stored in both keys. The length checks in the RSA
			// encrypt, decrypt and raw methods below read this stored value.
			RSAPublicKey rsapubkey = new RSAPublicKey(bits, mod, pubExp);
			RSAPrivateKey rsaprikey = new RSAPrivateKey(bits, mod, pubExp,
					privExp, p, q, pExp, qExp, crtCoef);
			return new RSAKeyPair(rsapubkey, rsaprikey);
		} catch (java.lang.Exception e1) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean generateRSAKey: " + e1.getMessage()
							+ ", bits=[" + bits + "]", e1);
		}
	}

	/**
	 * Returns the public half stored in the pair, with no library call. A pair whose public key is
	 * null is raised as an error instead of being returned.
	 */
	@Override
	public RSAPublicKey getRSAPublicKey(DeviceHandle hsmHandle,
			RSAKeyPair rsaKeyPair) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getRSAPublicKey: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getRSAPublicKey: Not Init Handle ");
		}
		if (rsaKeyPair == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getRSAPublicKey: Invalid rsaKeyPair is null ");
		}

		RSAPublicKey rsaPublicKey = rsaKeyPair.getRSAPubKey();
		if (rsaPublicKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getRSAPublicKey: return publickey value is null ");
		}

		return rsaPublicKey;
	}

	/**
	 * Returns the private half stored in the pair, with no library call. A missing private key is
	 * raised as an error rather than returned as null.
	 */
	@Override
	public RSAPrivateKey getPrivateKey(DeviceHandle hsmHandle,
			RSAKeyPair rsaKeyPair) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getPrivateKey: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getPrivateKey: Not Init Handle ");
		}
		if (rsaKeyPair == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getPrivateKey: Invalid rsaKeyPair is null ");
		}

		RSAPrivateKey rsaPrivateKey = rsaKeyPair.getRsaPrivateKey();
		if (rsaPrivateKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getPrivateKey: return privatekey value is null ");
		}

		return rsaPrivateKey;
	}

	@Override
	public void importRSAKey(DeviceHandle hsmHandle, int keyIndex,
			RSAPublicKey pubkey, RSAPrivateKey priKey) throws CryptoException {

	}

	@Override
	public RSAPublicKey exportRSAPublicKey(DeviceHandle hsmHandle, int keyIndex)
			throws CryptoException {

		return null;
	}

	/**
	 * PKCS#1 v1.5 public-key encryption with the key's modulus and exponent. The input ceilings
	 * follow from the 11-byte padding overhead: 128 - 11 = 117 bytes for a 1024-bit key and 256 -
	 * 11 = 245 for a 2048-bit key.
	 */
	@Override
	public byte[] rsaPublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex,
			RSAPublicKey pubkey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPublicKeyEncrypt: Invalid handle not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: Not Init Handle ");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: Invalid inData is null ");
		}
		// Only the 1024 and 2048 sizes are checked. For any other stored bits value the input
		// length is not tested here and the library decides.
		if ((pubkey.getbits() == 1024) && (inData.length > 117)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		if (  (pubkey.getbits() == 2048)  &&  (inData.length > 245)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		// A library exception is wrapped; a null result is raised separately below.
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSAPKCS1PublicEncrypt(pubkey.getmodulus(),
					pubkey.getE(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPublicKeyEncrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyEncrypt: return value is null");
		}
		return ret;
	}

	/**
	 * PKCS#1 v1.5 private-key decryption. The stored private exponent, primes, prime exponents and
	 * coefficient are passed to the library alongside the modulus and public exponent.
	 */
	@Override
	public byte[] rsaPrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex,
			RSAPrivateKey priKey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPrivateKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: Not Init Handle ");
		}
		if (priKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: Invalid priKey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: Invalid inData is null ");
		}
		// The test here is equality, not an upper bound, because an RSA ciphertext block is as
		// long as the modulus: 128 bytes for 1024 bits, 256 for 2048.
		if (priKey.getBits() == 1024 && inData.length != 128) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}
		if (  (priKey.getBits() == 2048)  &&  (inData.length != 256)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSAPKCS1PrivateDecrypt(priKey.getModulus(),
					priKey.getE(), priKey.getprivateExponentEncrypted(),
					priKey.getprime1Encrypted(), priKey.getprime2Encrypted(),
					priKey.getexponent1Encrypted(),
					priKey.getexponent2Encrypted(),
					priKey.getcoefficientEncrypted(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPrivateKeyDecrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyDecrypt: return value is null");
		}
		return ret;
	}

	/**
	 * Private-key PKCS#1 operation with the same 117- and 245-byte input ceilings as
	 * rsaPublicKeyEncrypt. Its output is a full modulus-length block, which is the input length
	 * rsaPublicKeyDecrypt requires.
	 */
	@Override
	public byte[] rsaPrivateKeyEncrypt(DeviceHandle hsmHandle, int keyIndex,
			RSAPrivateKey priKey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPrivateKeyEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: Not Init Handle ");
		}
		if (priKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: Invalid priKey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: Invalid inData is null ");
		}
		if ((priKey.getBits() == 1024) && (inData.length > 117)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}
		if (  (priKey.getBits() == 2048)  &&  (inData.length > 245)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}

		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSAPKCS1PrivateEncrypt(priKey.getModulus(),
					priKey.getE(), priKey.getprivateExponentEncrypted(),
					priKey.getprime1Encrypted(), priKey.getprime2Encrypted(),
					priKey.getexponent1Encrypted(),
					priKey.getexponent2Encrypted(),
					priKey.getcoefficientEncrypted(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPrivateKeyEncrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateKeyEncrypt: return value is null");
		}
		return ret;
	}

	/**
	 * Reverses rsaPrivateKeyEncrypt with the public modulus and exponent. Input must be exactly
	 * one block of 128 or 256 bytes for the two checked key sizes, and the library's result is
	 * returned as is.
	 */
	@Override
	public byte[] rsaPublicKeyDecrypt(DeviceHandle hsmHandle, int keyIndex,
			RSAPublicKey pubkey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPublicKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: Not Init Handle ");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: Invalid inData is null ");
		}
		if (pubkey.getbits() == 1024 && inData.length != 128) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		if (  (pubkey.getbits() == 2048)  &&  (inData.length != 256)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSAPKCS1PublicDecrypt(pubkey.getmodulus(),
					pubkey.getE(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPublicKeyDecrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicKeyDecrypt: return value is null");
		}
		return ret;
	}

	/**
	 * Raw private-key RSA on a single modulus-length block. No padding is added or removed in this
	 * method; that is left entirely to what the library's RSARawPrivate does.
	 */
	@Override
	public byte[] rsaPrivateRaw(DeviceHandle hsmHandle, int keyIndex,
			RSAPrivateKey priKey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPrivateRaw: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: Not Init Handle ");
		}
		if (priKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: Invalid priKey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: Invalid inData is null ");
		}
		// Input must equal the modulus length for the checked sizes; for example, a 2048-bit key
		// needs exactly 256 bytes.
		if (priKey.getBits() == 1024 && inData.length != 128) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}
		if (  (priKey.getBits() == 2048)  &&  (inData.length != 256)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ priKey.getBits() + "]");
		}
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSARawPrivate(priKey.getModulus(), priKey.getE(),
					priKey.getprivateExponentEncrypted(),
					priKey.getprime1Encrypted(), priKey.getprime2Encrypted(),
					priKey.getexponent1Encrypted(),
					priKey.getexponent2Encrypted(),
					priKey.getcoefficientEncrypted(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPrivateRaw: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPrivateRaw: return value is null");
		}
		return ret;
	}

	/**
	 * Raw public-key RSA on a single modulus-length block, using only the modulus and public
	 * exponent. It has the same exact-length rule as rsaPrivateRaw.
	 */
	@Override
	public byte[] rsaPublicRaw(DeviceHandle hsmHandle, int keyIndex,
			RSAPublicKey pubkey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaPublicRaw: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: Not Init Handle ");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: Invalid inData is null ");
		}
		if (pubkey.getbits() == 1024 && inData.length != 128) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		if (  (pubkey.getbits() == 2048)  &&  (inData.length != 256)  ) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: Invalid inData length, inData length is ["
							+ inData.length
							+ "], bits=["
							+ pubkey.getbits() + "]");
		}
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSARawPublic(pubkey.getmodulus(), pubkey.getE(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaPublicRaw: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaPublicRaw: return value is null");
		}
		return ret;
	}

	public byte[] keyDerv(DeviceHandle hsmHandle, int mode, int alg,
			int keyType, int keyIndex, byte[] key, byte[] iv, int keyLen,
			int padding, byte[] data, int dataLen, int flags)
			throws CryptoException {
		return null;
	}

	public byte[] keyExport(DeviceHandle hsmHandle, int keyIndex, int keyType,
			int mode, int alg, int keyFlag, int padding, byte[] data)
			throws CryptoException {
		return null;
	}

	/**
	 * RSA signature. HASHAlgo is mapped through Convert.HashAlgConvertion, and the mapped code
	 * goes with all private-key components and the message itself to the library's RSASign. No
	 * digest is computed in this method.
	 */
	@Override
	public byte[] rsaSign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex,
			RSAPrivateKey priKey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaSign: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: Not Init Handle ");
		}
		// A negative code is refused at once. Zero passes this test and is judged by the
		// conversion below, where a mapped value of 0 means unsupported.
		if (HASHAlgo < 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: Invalid HASHAlgo HASHAlgo is [" + HASHAlgo + "]");
		}
		if (priKey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: Invalid priKey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: Invalid inData is null ");
		}
		int alg = Convert.HashAlgConvertion(HASHAlgo);
		if (alg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: algorithm convert is error input algorithm is ["
							+ HASHAlgo + "]");
		}
		byte[] ret;
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			ret = Asymm.RSASign(alg, priKey.getModulus(), priKey.getE(),
					priKey.getprivateExponentEncrypted(),
					priKey.getprime1Encrypted(), priKey.getprime2Encrypted(),
					priKey.getexponent1Encrypted(),
					priKey.getexponent2Encrypted(),
					priKey.getcoefficientEncrypted(), inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaSign: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaSign: return value is null");
		}
		return ret;
	}

	/**
	 * Verifies an RSA signature with the public modulus and exponent. Note that RSAVerify takes
	 * the signature before the message, the reverse of this method's parameter order.
	 */
	@Override
	public boolean rsaVerify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex,
			RSAPublicKey pubkey, byte[] inData, byte[] signData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "rsaVerify: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: Not Init Handle ");
		}
		if (HASHAlgo < 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: Invalid HASHAlgo, HASHAlgo is [" + HASHAlgo
							+ "]");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: Invalid inData is null ");
		}
		if (signData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: Invalid outData is null ");
		}

		int alg = Convert.HashAlgConvertion(HASHAlgo);
		if (alg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"rsaVerify: algorithm convert is error input algorithm is ["
							+ HASHAlgo + "]");
		}
		// The library's boolean is returned directly; only exceptions it throws become
		// DeanSoftCryptoException.
		try {
			Asymmetric.RSA Asymm = new Asymmetric.RSA();
			return Asymm.RSAVerify(alg, pubkey.getmodulus(), pubkey.getE(),
					signData, inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean rsaVerify: " + e.getMessage(), e);
		}

	}

	/**
	 * One-shot hash. A new Digest for the mapped algorithm absorbs inData in a single update and
	 * is finalised. digestInit, digestUpdate and digestFinal use the same Digest class for the
	 * streaming form.
	 */
	@Override
	public byte[] digest(DeviceHandle hsmHandle, int alg, byte[] inData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "digest: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digest: Not Init Handle ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digest: Invalid inData is null ");
		}
		int HashAlg = Convert.HashAlgConvertion(alg);
		if (HashAlg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digest: algorithm convert is error, " + "alg = [" + alg
							+ "]");
		}
		byte[] ret;
		try {
			Digest dig = new Digest(HashAlg);
			dig.DigestUpdate(inData);
			ret = dig.DigestFinal();
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean digest: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digest: return value is null");

		}
		return ret;
	}

	/**
	 * Creates a HashCtxSoft that holds the mapped algorithm and a fresh Digest, with no data
	 * hashed yet. The context is then passed to digestUpdate once per block and to digestFinal
	 * once.
	 */
	@Override
	public HashCtx digestInit(DeviceHandle hsmHandle, int alg)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "digestInit: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestInit: Not Init Handle ");
		}
		int HashAlg = Convert.HashAlgConvertion(alg);
		if (HashAlg == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestInit: algorithm convert is error, " + "alg = ["
							+ alg + "]");
		}
		HashCtxSoft ret = new HashCtxSoft();
		try {
			ret.setalg(HashAlg);
			Digest dig = new Digest(HashAlg);
			ret.setdig(dig);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean digestInit: " + e.getMessage(), e);
		}
		return ret;
	}

	@Override
	public void digestUpdate(DeviceHandle hsmHandle, HashCtx hCtx,
			byte[] blockData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "digestUpdate: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestUpdate: Not Init Handle ");
		}
		// blockData is checked before the context type here, the reverse of macUpdate's order, so
		// a call where both are wrong reports the null data.
		if (blockData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestUpdate: Invalid blockData is null ");
		}
		if ((hCtx instanceof HashCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestUpdate: Invalid hCtx is not instanceof of HashCtxSoft ");
		}

		HashCtxSoft Local_hCtx = (HashCtxSoft) hCtx;

		try {
			Local_hCtx.getdig().DigestUpdate(blockData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoft digestUpdate: " + e.getMessage(), e);
		}
	}

	/**
	 * Finalises the context's Digest and returns its output. A null result is raised as an error.
	 */
	@Override
	public byte[] digestFinal(DeviceHandle hsmHandle, HashCtx hCtx)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "digestFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestFinal: Not Init Handle ");
		}
		if ((hCtx instanceof HashCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestFinal: Invalid hCtx is not instanceof of HashCtxSoft ");
		}
		HashCtxSoft soft = (HashCtxSoft) hCtx;

		byte[] ret;
		try {
			ret = soft.getdig().DigestFinal();
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean digestFinal: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"digestFinal: return value is null ");
		}
		return ret;
	}

	@Override
	public byte[] generateSymmetricKey(DeviceHandle hsmHandle, int cipherFlag,
			int keynum, int keytype) throws CryptoException {

		return null;
	}

	/**
	 * One-shot symmetric encryption. Once key and inData are known to be non-null,
	 * Convert.checkSymmetricalKeyAndiv sees the caller's alg code, key and iv, the code is mapped,
	 * and the library's Encrypt does the work with the key argument as key material.
	 */
	@Override
	public byte[] symEncrypt(DeviceHandle hsmHandle, int cipherFlag, int alg,
			int keyIndex, byte[] key, byte[] iv, byte[] inData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "symEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}

		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symEncrypt: Not Init Handle ");
		}
		if (key == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symEncrypt: Invalid key is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symEncrypt: Invalid inData is null ");
		}

		Symmetric Symm = new Symmetric();

		// iv is not null-checked in this method. Whatever the caller passes, including null,
		// reaches this check and then the library. The check runs on the unmapped alg code.
		Convert.checkSymmetricalKeyAndiv(alg, key, iv);

		// A mapped value of 0 means the code has no library counterpart, and the call stops before
		// any encryption.
		int algorithm = Convert.symmalgConvertion(alg);
		if (algorithm == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symEncrypt: Algorithm Convert Error " + "alg = [" + alg
							+ "]");
		}
		byte[] ret;
		try {
			ret = Symm.Encrypt(algorithm, key, iv, inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symEncrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symEncrypt: return value is null ");
		}

		return ret;
	}

	/**
	 * Decryption counterpart of symEncrypt, with the same validation order. The library's Decrypt
	 * receives the mapped algorithm, key, iv and the ciphertext.
	 */
	@Override
	public byte[] symDerypt(DeviceHandle hsmHandle, int cipherFlag, int alg,
			int keyIndex, byte[] key, byte[] iv, byte[] inData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "symDerypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symDerypt: Not Init Handle ");
		}
		if (key == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symDerypt: Invalid key is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symDerypt: Invalid inData is null ");
		}

		Symmetric Symm = new Symmetric();
		Convert.checkSymmetricalKeyAndiv(alg, key, iv);
		int algorithm = Convert.symmalgConvertion(alg);
		if (algorithm == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symDerypt: algorithm Convert Error " + "alg = [" + alg
							+ "] ");
		}
		byte[] ret;
		try {
			ret = Symm.Decrypt(algorithm, key, iv, inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symDerypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symDerypt: return value is null ");

		}
		return ret;
	}

	/**
	 * Feeds one chunk through the context's initialised Symmetric object and returns the library's
	 * output for that chunk. A null output is raised as an error, but an empty array is passed
	 * back to the caller.
	 */
	@Override
	public byte[] symmetricUpdate(DeviceHandle hsmHandle, SymCtx Context,
			byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "symmetricUpdate: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricUpdate: Not Init Handle ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricUpdate: Invalid inData is null ");
		}
		// The context must come from this class's symmetricInit, since only SymCtxSoft carries the
		// Symmetric object used below.
		if ((Context instanceof SymCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricUpdate: Invalid Context is not instanceof of SymCtxSoft ");
		}

		SymCtxSoft soft = (SymCtxSoft) Context;

		byte[] ret;
		try {
			ret = soft.getSymmCtx().symmetricUpdate(inData);
		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symmetricUpdate: " + e.getMessage(), e);
		}

		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricUpdate: symmetricUpdate return value is null");
		}

		return ret;
	}

	/**
	 * Ends a streaming symmetric operation. The last chunk runs through the library's update, then
	 * the library's final flushes the context, and the two outputs are returned joined in that
	 * order.
	 */
	@Override
	public byte[] symmetricFinal(DeviceHandle hsmHandle, SymCtx Context,
			byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "symmetricFinal: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricFinal: Not Init Handle ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricFinal: Invalid inData is null ");
		}
		if ((Context instanceof SymCtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricFinal: Invalid Context is not instanceof of SymCtxSoft ");
		}

		SymCtxSoft LocalContext = (SymCtxSoft) Context;

		byte[] lastUpdate;
		byte[] finalData;
		// The update and the final are wrapped separately, so a failing update stops the method
		// before final is called on the context.
		try {
			lastUpdate = LocalContext.getSymmCtx().symmetricUpdate(inData);
		} catch (Exception e1) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symmetricFinal: " + e1.getMessage(), e1);
		}
		try {
			finalData = LocalContext.getSymmCtx().symmetricFinal();
		} catch (Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symmetricFinal: " + e.getMessage(), e);
		}
		// The result is the update output followed by the final output. For example, 16 bytes from
		// the update and 16 from the final give a 32-byte array with the update bytes at offsets 0
		// to 15.
		byte[] ret = new byte[lastUpdate.length + finalData.length];
		System.arraycopy(lastUpdate, 0, ret, 0, lastUpdate.length);
		System.arraycopy(finalData, 0, ret, lastUpdate.length, finalData.length);
		return ret;
	}

	/**
	 * Opens a streaming symmetric context. encFlag must be 0 or 1 and cipherFlag must be 0, and
	 * the key must be non-null. The alg code is checked with the key and iv and then mapped. The
	 * returned SymCtxSoft keeps the mapped algorithm, iv, key, keyIndex and the initialised
	 * Symmetric that symmetricUpdate and symmetricFinal use.
	 */
	@Override
	public SymCtx symmetricInit(DeviceHandle hsmHandle, int encFlag,
			int cipherFlag, int alg, int keyIndex, byte[] key, byte[] iv)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "symmetricInit: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricInit: Not Init Handle ");
		}
		if (cipherFlag != 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricInit: Invalid cipherFlag = [" + cipherFlag + "]");
		}
		if (key == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricInit: Invalid key is null ");
		}

		// Values other than 0 and 1 are refused here, so the inversion below only ever sees those
		// two.
		if ((encFlag != 0) && (encFlag != 1)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricInit: Invalid encFlag = [" + encFlag + "]");
		}

		SymCtxSoft ret = new SymCtxSoft();

		Convert.checkSymmetricalKeyAndiv(alg, key, iv);

		int algorithm = Convert.symmalgConvertion(alg);
		if (algorithm == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"symmetricInit: algorithm Convert Error " + "alg = [" + alg
							+ "] ");
		}

		// the library's encrypt/decrypt flag is inverted relative to encFlag
		int localEncFlag = 0;
		// Worked case: encFlag 0 sends 1 to the library, and encFlag 1 leaves localEncFlag at its
		// initial 0.
		if (encFlag == 0) {
			localEncFlag = 1;
		}
		try {
			Symmetric LocalSymm = new Symmetric();
			LocalSymm.symmetricInit(localEncFlag, algorithm, key, iv);
			// The context fields are set only after the library's symmetricInit returns, so a
			// failing init returns no half-filled context.
			ret.setalg(algorithm);
			ret.setiv(iv);
			ret.setsymKey(key);
			ret.setKeyNum(keyIndex);
			ret.setSymmCtx(LocalSymm);

		} catch (java.lang.Exception e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean symmetricInit: " + e.getMessage(), e);
		}
		return ret;
	}

	@Override
	public void importSM2Key(DeviceHandle hsmHandle, int keyIndex,
			SM2PublicKey sm2PublicKey, SM2PrivateKey sm2PrivateKey)
			throws CryptoException {

	}

	@Override
	public void importSymmetricKey(DeviceHandle hsmHandle, int keyIndex,
			byte[] symKey, int keyType) throws CryptoException {

	}

	/**
	 * Generates an SM2 key pair and slices the library's single byte array into the private scalar
	 * and the two public coordinates, 32 bytes each. This method has no try/catch, so anything the
	 * library throws reaches the caller unwrapped.
	 */
	@Override
	public SM2KeyPair generateSM2Key(DeviceHandle hsmHandle)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "generateSM2Key: "
					+ "Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}

		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;

		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"generateSM2Key: Not Init Handle ");
		}

		Asymmetric.SM2 MySM2 = new Asymmetric.SM2();
		byte[] SM2KeyPair = MySM2.SM2GenerateKey();

		// layout: d (32 bytes), 0x04, qx (32 bytes), qy (32 bytes)
		byte[] qx = new byte[32];
		byte[] qy = new byte[32];
		byte[] d = new byte[32];
		System.arraycopy(SM2KeyPair, 0, d, 0, 32);
		// Offset 33 skips the 32-byte d and the one-byte 0x04 prefix, and 65 = 33 + 32 is where qy
		// begins. The generated array must be at least 97 bytes.
		System.arraycopy(SM2KeyPair, 33, qx, 0, 32);
		System.arraycopy(SM2KeyPair, 65, qy, 0, 32);

		SM2PublicKey MySM2PublicKey = new SM2PublicKey(qx, qy);
		// The private key also carries qx and qy, so one SM2PrivateKey object holds everything
		// sm2Sign reads.
		SM2PrivateKey MySM2PrivateKey = new SM2PrivateKey(qx, qy, d);

		SM2KeyPair retKeyPair = new SM2KeyPair(MySM2PublicKey,
				MySM2PrivateKey);

		return retKeyPair;
	}

	@Override
	public SM2PublicKey exportSM2PublicKey(DeviceHandle hsmHandle, int keyIndex)
			throws CryptoException {
		return null;
	}

	/**
	 * Returns the SM2 public key stored in the pair, with no library call. A null public key is
	 * raised as an error.
	 */
	@Override
	public SM2PublicKey getSM2PublicKey(DeviceHandle hsmHandle,
			SM2KeyPair sm2KeyPair) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getSM2PublicKey: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PublicKey: Not Init Handle ");
		}
		if (sm2KeyPair == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PublicKey: Invalid sm2KeyPair is null ");
		}

		SM2PublicKey ret = sm2KeyPair.getSM2PublicKey();
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PublicKey: return value is null ");
		}

		return ret;
	}

	/**
	 * Returns the SM2 private key stored in the pair, with no library call. A null private key is
	 * raised as an error.
	 */
	@Override
	public SM2PrivateKey getSM2PrivateKey(DeviceHandle hsmHandle,
			SM2KeyPair sm2KeyPair) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "getSM2PrivateKey: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PrivateKey: Not Init Handle ");
		}
		if (sm2KeyPair == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PrivateKey: Invalid sm2KeyPair is null ");
		}

		SM2PrivateKey ret = sm2KeyPair.getSM2PrivateKey();
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"getSM2PrivateKey: return value is null ");
		}

		return ret;
	}

	/**
	 * SM2 encryption. The 65-byte uncompressed point 0x04 || qx || qy is built, the library
	 * encrypts, and its output 0x04 || C1 || C2 || C3 is split into the SM2Cipher parts: C1 is the
	 * 64-byte point without its prefix, C3 is the last 32 bytes, and C2 is everything between
	 * them.
	 */
	@Override
	public SM2Cipher sm2PublicKeyEncrypt(DeviceHandle hsmHandle, int keyIndex,
			SM2PublicKey pubkey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm2PublicKeyEncrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PublicKeyEncrypt: Not Init Handle ");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PublicKeyEncrypt: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PublicKeyEncrypt: Invalid inData is null ");
		}

		Asymmetric.SM2 sm2Object = new Asymmetric.SM2();

		byte[] c1;
		byte[] c3;
		byte[] c2;
		try {
			byte[] LocalSM2PubKey = new byte[65];
			LocalSM2PubKey[0] = 4;
			// qx and qy must each hold at least 32 bytes, and only their first 32 bytes are
			// copied.
			System.arraycopy(pubkey.getqx(), 0, LocalSM2PubKey, 1, 32);
			System.arraycopy(pubkey.getqy(), 0, LocalSM2PubKey, 33, 32);

			c1 = new byte[64];
			c3 = new byte[32];

			byte[] ret = sm2Object.SM2Encrypt(inData, LocalSM2PubKey);
			if (ret == null) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm2PublicKeyEncrypt: return value is null ");
			}
			int c2Len = ret.length - c1.length - c3.length - 1;// 密文长度是1+64+32+密文数据长度
			c2 = new byte[c2Len];
			// Worked case: a 113-byte library output gives c2Len = 113 - 64 - 32 - 1 = 16, with C1
			// copied from offset 1, C2 from 65 and C3 from 65 + 16 = 81.
			System.arraycopy(ret, 1, c1, 0, 64);
			System.arraycopy(ret, 65, c2, 0, c2Len);
			System.arraycopy(ret, 65 + c2Len, c3, 0, 32);
		} catch (org.bouncycastle.crypto.CryptoException e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean sm2PublicKeyEncrypt: " + e.getMessage(), e);
		}

		SM2Cipher retSM2Cipher = new SM2Cipher(c1, c2, c3);
		return retSM2Cipher;
	}

	/**
	 * Reverses sm2PublicKeyEncrypt. The SM2Cipher parts are put back into 0x04 || C1 || C2 || C3
	 * and decrypted with the first 32 bytes of the private scalar d.
	 */
	@Override
	public byte[] sm2PrivateKeyDecrypt(DeviceHandle hsmHandle, int keyIndex,
			SM2PrivateKey prikey, SM2Cipher cipher) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm2PrivateKeyDecrypt: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PrivateKeyDecrypt: Not Init Handle ");
		}
		if (prikey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PrivateKeyDecrypt: Invalid prikey is null ");
		}
		if (cipher == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PrivateKeyDecrypt: Invalid cipher is null ");
		}

		Asymmetric.SM2 sm2Object = new Asymmetric.SM2();

		byte[] LocalSM2PriKey = new byte[32];
		System.arraycopy(prikey.getD(), 0, LocalSM2PriKey, 0, 32);
		// 97 is the fixed overhead 1 + 64 + 32. For a 16-byte C2 the buffer is 113 bytes, C2
		// starts at 65 and C3 starts at 65 + 16 = 81, the same offsets that sm2PublicKeyEncrypt
		// read.
		byte[] LocalCipher = new byte[97 + cipher.getc2().length];
		LocalCipher[0] = 4;
		System.arraycopy(cipher.getc1(), 0, LocalCipher, 1, 64);
		System.arraycopy(cipher.getc2(), 0, LocalCipher, 65,
				cipher.getc2().length);
		System.arraycopy(cipher.getc3(), 0, LocalCipher,
				65 + cipher.getc2().length, 32);

		byte[] ret;
		try {
			ret = sm2Object.SM2Decrypt(LocalCipher, LocalSM2PriKey);
		} catch (org.bouncycastle.crypto.CryptoException e) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"cryptoSoftdean sm2PrivateKeyDecrypt: " + e.getMessage(), e);
		}
		if (ret == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2PrivateKeyDecrypt: return value is null ");
		}
		return ret;
	}
	

	/**
	 * SM2 signature returned as separate 32-byte R and S. HASHAlgo must be positive and its mapped
	 * value must be 3 or 5. Code 33 signs a 32-byte input through SM2Signature_raw; any other
	 * accepted code goes through SM2Signature with the message.
	 */
	@Override
	public SM2Sign sm2Sign(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex,
			SM2PrivateKey prikey, byte[] inData) throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm2Sign: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Sign: Not Init Handle ");
		}
		if (HASHAlgo <= 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Sign: Invalid HASHAlgo =[" + HASHAlgo + "]");
		}
		if (prikey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Sign: Invalid prikey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Sign: Invalid inData is null ");
		}

		// Only mapped values 3 and 5 pass. Any other mapping, including 0 for an unknown code, is
		// refused with the caller's original code in the message.
		int HashAlg = Convert.HashAlgConvertion(HASHAlgo);
		if ((HashAlg != 3) && (HashAlg != 5)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode, "sm2Sign: "
					+ "Invalid alg = [" + HASHAlgo + "]");
		}

		Asymmetric.SM2 sm2Object = new Asymmetric.SM2();

		byte[] LocalSM2PriKey = new byte[32];
		// d must hold at least 32 bytes. A shorter array makes arraycopy throw an unchecked
		// IndexOutOfBoundsException, which this method does not wrap.
		System.arraycopy(prikey.getD(), 0, LocalSM2PriKey, 0, 32);

		byte[] x = new byte[32];
		byte[] y = new byte[32];
		System.arraycopy(prikey.getqx(), 0, x, 0, 32);
		System.arraycopy(prikey.getqy(), 0, y, 0, 32);

		// HASHAlgo 33 signs a precomputed 32-byte digest directly
		byte[] sign;
		if (HASHAlgo != 33) {
			sign = sm2Object.SM2Signature(inData, LocalSM2PriKey, null);
		} else {
			if (inData.length != 32) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm2Sign: Invalid inData Length is not 32 ");
			}
			sign = sm2Object.SM2Signature_raw(inData, LocalSM2PriKey, null);
		}

		if (sign == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Sign: return signData value is null ");
		}

		byte[] Rdata = new byte[32];
		byte[] Sdata = new byte[32];

		// The library result is read as R in bytes 0 to 31 and S in bytes 32 to 63, so it must be
		// at least 64 bytes long.
		System.arraycopy(sign, 0, Rdata, 0, 32);
		System.arraycopy(sign, 32, Sdata, 0, 32);

		SM2Sign retSign = new SM2Sign(Rdata, Sdata);

		return retSign;
	}

	/**
	 * Verifies an SM2 signature against the point 0x04 || qx || qy after R and S are joined back
	 * into a 64-byte R || S. The HASHAlgo rules match sm2Sign, so a signature made with code 33
	 * must be checked with 33 and the same 32-byte input.
	 */
	@Override
	public boolean sm2Verify(DeviceHandle hsmHandle, int HASHAlgo, int keyIndex,
			SM2PublicKey pubkey, byte[] inData, SM2Sign signData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm2Verify: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Verify: Not Init Handle ");
		}
		if (HASHAlgo <= 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Verify: Invalid HASHAlgo = [" + HASHAlgo + "]");
		}
		if (pubkey == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Verify: Invalid pubkey is null ");
		}
		if (inData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Verify: Invalid inData is null ");
		}
		if (signData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm2Verify: Invalid signData is null ");
		}

		int HashAlg = Convert.HashAlgConvertion(HASHAlgo);
		if ((HashAlg != 3) && (HashAlg != 5)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode, "sm2Verify: "
					+ "Invalid alg = [" + HASHAlgo + "]");
		}

		byte[] x = new byte[32];
		byte[] y = new byte[32];
		System.arraycopy(pubkey.getqx(), 0, x, 0, 32);
		System.arraycopy(pubkey.getqy(), 0, y, 0, 32);

		byte[] LocalSM2PubKey = new byte[65];
		LocalSM2PubKey[0] = 4;
		System.arraycopy(pubkey.getqx(), 0, LocalSM2PubKey, 1, 32);
		System.arraycopy(pubkey.getqy(), 0, LocalSM2PubKey, 33, 32);

		byte[] LocalSigndata = new byte[64];
		// R fills bytes 0 to 31 and S fills bytes 32 to 63, matching the split that sm2Sign made.
		System.arraycopy(signData.getRdata(), 0, LocalSigndata, 0, 32);
		System.arraycopy(signData.getSdata(), 0, LocalSigndata, 32, 32);

		boolean result;
		Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
		// The library's boolean is returned directly. Unlike most methods here, library exceptions
		// on this path are not wrapped.
		if (HASHAlgo != 33) {
			result = sm2Object.SM2Verify(inData, LocalSigndata, LocalSM2PubKey,
					null);
		} else {
			if (inData.length != 32) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm2Verify: Invalid inData Length is not 32 ");
			}
			result = sm2Object.SM2Verify_raw(inData, LocalSigndata,
					LocalSM2PubKey, null);
		}

		return result;
	}

	/**
	 * Starts an SM3 hash on a BouncyCastle SM3Digest. Flag must be 32 or 33, which map to 6 and
	 * 22. When Flag is 33 and EccCurveFlag is 7, ID and pubkey are required and the library's Z
	 * value is stored for sm3Update to put in front of the data. In every other accepted case no Z
	 * is stored. The update counter starts at 0.
	 */
	@Override
	public SM3Ctx sm3Init(DeviceHandle hsmHandle, int Flag, byte[] ID,
			int keyIndex, int EccCurveFlag, SM2PublicKey pubkey)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm3Init: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;
		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Init: Not Init Handle ");
		}
		// Any Flag other than 32 or 33 is refused, so LocalFlag below always ends up as 6 or 22.
		if ((Flag != 33) && (Flag != 32)) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Init: Invalid Flag = [" + Flag + "]");
		}
		int LocalFlag = 0;
		if (Flag == 33) {
			LocalFlag = 22;
		}
		if (Flag == 32) {
			LocalFlag = 6;
		}

		SM3CtxSoft sm3Ctx = new SM3CtxSoft();

		SM3Digest sm3 = new SM3Digest();

		// with an ID and SM2 curve, precompute Z to prepend to the first block
		if ((LocalFlag == 22) && (EccCurveFlag == 7)) {
			if (ID == null) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm3Init: Invalid Flag is with Pid but Pid is null ");
			}
			if (pubkey == null) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm3Init: Invalid pubkey is null ");
			}
			// An ID longer than 64 bytes is refused; an empty ID passes.
			if ((ID.length < 0) || (ID.length > 64)) {
				String errcode = String.valueOf(2);
				throw new DeanSoftCryptoException(errcode,
						"sm3Init: Invalid ID.length = [" + ID.length + "]");
			}

			byte[] x = new byte[32];
			byte[] y = new byte[32];
			System.arraycopy(pubkey.getqx(), 0, x, 0, 32);
			System.arraycopy(pubkey.getqy(), 0, y, 0, 32);

			byte[] LocalSM2PubKey = new byte[65];
			LocalSM2PubKey[0] = 4;
			System.arraycopy(pubkey.getqx(), 0, LocalSM2PubKey, 1, 32);
			System.arraycopy(pubkey.getqy(), 0, LocalSM2PubKey, 33, 32);

			Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
			// Z is computed from the ID and both 32-byte coordinates. The same ID with a different
			// public key therefore gives a different prefix and a different final hash.
			byte[] z = sm2Object.SM2GenerateZ(ID, x, y);

			sm3Ctx.setZ(z);
			sm3Ctx.setSm2Object(sm2Object);

		} else {
			Asymmetric.SM2 sm2Object = new Asymmetric.SM2();
			sm3Ctx.setSm2Object(sm2Object);
		}

		sm3Ctx.setSm3(sm3);
		// The counter tells sm3Update whether the next block is the first one, which is where Z
		// goes.
		sm3Ctx.setUpdateConut(0);
		return sm3Ctx;
	}

	/**
	 * Feeds a block into the context's SM3Digest and increments the counter. On the first call
	 * with Z set, Z is put in front of the block. With a 32-byte Z and a 10-byte block, 42 bytes
	 * go into the digest; later blocks go in unchanged.
	 */
	@Override
	public void sm3Update(DeviceHandle hsmHandle, SM3Ctx hCtx, byte[] blockData)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm3Update: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}
		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;

		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Update: Not Init Handle ");
		}
		if ((hCtx instanceof SM3CtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Update: Invalid hCtx is not instanceof of SM3CtxSoft ");
		}
		if (blockData == null) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Update: Invalid blockData is null ");
		}

		SM3CtxSoft Local_Ctx = (SM3CtxSoft) hCtx;
		byte[] data;
		// The prefix depends only on the counter, not on how many bytes were hashed, so even an
		// empty first block consumes the Z prefix.
		if ((Local_Ctx.getUpdateConut() == 0) && (Local_Ctx.getZ() != null)) {
			data = new byte[32 + blockData.length];
			System.arraycopy(Local_Ctx.getZ(), 0, data, 0, Local_Ctx.getZ().length);							
			System.arraycopy(blockData, 0, data, Local_Ctx.getZ().length, blockData.length);
		} else {
			data = new byte[blockData.length];
			System.arraycopy(blockData, 0, data, 0, blockData.length);	
		}
		Local_Ctx.getSm3().update(data, 0, data.length);
		Local_Ctx.setUpdateConut(Local_Ctx.getUpdateConut() + 1);
	}

	/**
	 * Writes the 32-byte SM3 output into a new array. If sm3Update never ran, Z is never hashed
	 * and the output is the SM3 of empty input. BouncyCastle's doFinal resets the digest, but the
	 * context's counter keeps its value.
	 */
	@Override
	public byte[] sm3Final(DeviceHandle hsmHandle, SM3Ctx hCtx)
			throws CryptoException {
		if ((hsmHandle instanceof DeanSoftDeviceHandle) == false) {
			String errcode = String.valueOf(2);
			String logdetail = "sm3Final: Invalid handle is not instanceof of DeanSoftDeviceHandle ";
			throw new DeanSoftCryptoException(errcode, logdetail);
		}

		DeanSoftDeviceHandle LocalHandle = (DeanSoftDeviceHandle) hsmHandle;

		if (LocalHandle.getinitFlag() == 0) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Final: Not Init Handle ");
		}
		if ((hCtx instanceof SM3CtxSoft) == false) {
			String errcode = String.valueOf(2);
			throw new DeanSoftCryptoException(errcode,
					"sm3Final: Invalid hCtx is not instanceof of SM3CtxSoft ");
		}

		SM3CtxSoft Local_Ctx = (SM3CtxSoft) hCtx;

		byte[] out = new byte[32];
		Local_Ctx.getSm3().doFinal(out, 0);
		return out;
	}
}
