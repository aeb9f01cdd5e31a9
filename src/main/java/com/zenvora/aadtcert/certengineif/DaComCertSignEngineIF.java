package com.zenvora.aadtcert.certengineif;

/**
 * 功能： 外部设备签名接口（证书、证书请求由调用者提供的设备签名）
 */
public interface DaComCertSignEngineIF {

	/**
	 * Returns the signature over tobesign, in the encoding the signature algorithm uses in a
	 * certificate (DER for SM3WithSM2). para is the engine parameter the caller set.
	 */
	byte[] Signature(byte[] tobesign, String signAlg, Object para) throws Exception;
}
