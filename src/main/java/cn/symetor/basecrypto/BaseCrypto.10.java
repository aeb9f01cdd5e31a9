package cn.symetor.basecrypto;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.hsmpool.service.HSMPoolManagerService;
import com.symetor.hsmpool.service.impl.HSMPoolManagerServiceImpl;
import com.zenvora.aadtcert.certutil.DaKeyConverter;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 文件名称：BaseCrypto.java
 * </p>
 * <p>
 * 文件描述：安全基础服务
 * </p>
 */
public class BaseCrypto
{

	/**
	 * 获取证书信息
	 * 
	 * @param cert 公钥证书
	 * @return 公钥证书信息对象
	 * @throws BaseCryptoException
	 */
	public CertInfo getCertInfo(byte[] cert) throws BaseCryptoException
	{
		// A null certificate is rejected up front with code "1", the same code used for every
		// failure in this class.
		if (cert == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"解析公钥证书时： 参数[cert]公钥证书内容为空");

		CertDecode certDecode = null;
		PublicKey publicKey = null;
		try
		{
			// Any parse failure, including failure to extract the public key, is rethrown as
			// BaseCryptoException with code "1" and the original cause attached.
			certDecode = new CertDecode(cert);
			publicKey = certDecode.getCertPublicKey();
		} catch (Exception e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}

		CertInfo certInfo = new CertInfo();
		String keyType = getCertKinds(cert);

		byte[] pub = null;
		int signType = -1;

		String issuerDN = null;
		String subjectDN = null;
		Date endDate = null;
		Date startDate = null;
		byte[] sn = null;

		try
		{
			// 获取颁发者DN
			issuerDN = certDecode.getCertIssuer();

			// 获取证书持有者DN
			subjectDN = certDecode.getCertSubject();

			// 获取证书生效时间
			startDate = certDecode.getCertStartDate();

			// 获取证书过期时间
			endDate = certDecode.getCertEndDate();

			// 获取证书序列号
			BigInteger serialNumber = certDecode.getCertSerialNumber();
			// The serial number is stored in two's complement form, so it may begin with a 0x00
			// sign byte when its high bit is set.
			sn = serialNumber.toByteArray();
		} catch (Exception e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}

		// This runs outside the try blocks, so whatever the OID conversion throws is not wrapped
		// in BaseCryptoException.
		signType = Convert.certSignAlg2BaseCryptoSignAlg(certDecode
				.getCertAlgOID());

		// Only a key type equal to "ECC", ignoring case, takes the SM2 path. Every other value
		// goes to the RSA branch, where the public key must be an RSA key for the cast to succeed.
		if (keyType.equalsIgnoreCase("ECC"))
		// 公钥为SM2
		{
			byte[] sm2PubBytes = null;
			byte[] sm2PubRealBytes = new byte[64];
			try
			{
				sm2PubBytes = DaKeyConverter.PublicJceKeyToSm2Key(publicKey);
			} catch (IOException e)
			{
				throw new BaseCryptoException(
						String.valueOf(1),
						e.getMessage(), e);
			}

			// 未压缩格式：0x04 || X(32) || Y(32)
			if ((sm2PubBytes.length != 65) || (sm2PubBytes[0] != 4)) {
				throw new BaseCryptoException(
						String.valueOf(1),
						"解析公钥证书时： 获取的SM2公钥长度不合法或格式错误");
			}
			
			// This drops the leading 0x04 and packs X into bytes 0 to 31 and Y into bytes 32 to
			// 63, giving the 64-byte raw SM2 public key stored in CertInfo.
			System.arraycopy(sm2PubBytes, 1, sm2PubRealBytes, 0, 32);
			System.arraycopy(sm2PubBytes, 33, sm2PubRealBytes, 32, 32);
			pub = sm2PubRealBytes;
			// This asymmetric algorithm code marks the SM2 path. The RSA path sets 131073 instead.
			certInfo.setasymmetricAlg(131074);
		} else
		// 公钥为RSA
		{
			java.security.interfaces.RSAPublicKey rsaPub = (java.security.interfaces.RSAPublicKey) publicKey;
			BigInteger rsaModulus = rsaPub.getModulus();

			byte[] rsaPubModulus = rsaModulus.toByteArray();

			int keyLen = 0;
			// BigInteger.toByteArray is two's complement, so a modulus with its top bit set gets
			// an extra leading 0x00 byte. A 1024-bit modulus comes out as 129 bytes and a 2048-bit
			// one as 257. Any other length leaves keyLen at 0.
			if (rsaPubModulus.length == 129) {
				keyLen = 1024;
			}
			if (rsaPubModulus.length == 257) {
				keyLen = 2048;
			}

			// The length checks must run before this conversion, because they rely on the 129 or
			// 257 byte form that still carries the sign byte.
			rsaPubModulus = Convert.certTerm129To128Or257To256Conversion(rsaPubModulus);

			BigInteger rsaPublicExponent = rsaPub.getPublicExponent();

			byte[] rsaPubExponent = rsaPublicExponent.toByteArray();

			byte[] rsaPubExponent256 = new byte[256];

			// The usual exponent 65537 (0x010001) is 3 bytes, so it is copied to offsets 253 to
			// 255 of the 256-byte buffer.
			int defaultExponentLen = rsaPub.getPublicExponent().toByteArray().length;

			// 公钥指数右对齐填充到256字节
			if (defaultExponentLen == 3)
			{
				Arrays.fill(rsaPubExponent256, (byte) 0);

				System.arraycopy(rsaPubExponent, 0, rsaPubExponent256,rsaPubExponent256.length - defaultExponentLen,defaultExponentLen);

			}

			RSAPublicKey rsaPublicKey3 = new RSAPublicKey(keyLen, rsaPubModulus,
					rsaPubExponent256);
			pub = Convert.RSAPublicKey2Byte(rsaPublicKey3);
			certInfo.setasymmetricAlg(131073);
		}

		certInfo.setSingAlgorithm(signType);
		certInfo.setpubKey(pub);

		// String.getBytes encodes with the platform default charset, so the DN bytes can differ
		// between JVMs.
		certInfo.setissuerDN(issuerDN.getBytes());

		certInfo.setsubjectDN(subjectDN.getBytes());

		certInfo.setendDate(endDate);
		certInfo.setstartDate(startDate);
		certInfo.setsn(sn);

		return certInfo;

	}

	/**
	 * 验证公钥证书有效性
	 * 
	 * @param certInfo 公钥证书
	 * @param rootInfo 根证书
	 * @param result   此参数目前为未定参数，先不使用
	 * @return 验证结果
	 * @throws BaseCryptoException
	 */
	public boolean verifyCert(byte[] certInfo, byte[] rootInfo, byte[] result)
			throws BaseCryptoException
	{

		if (certInfo == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"验证证书有效性时： " + "参数[certInfo]公钥证书内容为空");

		if (rootInfo == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"验证证书有效性时： " + "参数[rootInfo]根证书内容为空");


		try
		{
			MyVerfiyEngine vme = new MyVerfiyEngine();
			CertVerify certVerify = new CertVerify();
			// The root certificate comes first and the certificate being checked comes second. The
			// result argument of this method is not passed on; null goes in its place.
			boolean ret = certVerify.verify(rootInfo, certInfo, vme, null);
			return ret;
		} catch (Exception e)
		{
			throw new BaseCryptoException(String.valueOf(1), e.getMessage(),e);
		}
	}

	/**
	 * 修改证书口令
	 * 
	 * @param p12cert   PFX证书
	 * @param oldPasswd 修改前证书口令
	 * @param newPasswd 修改后证书口令
	 * @return PFX证书
	 * @throws BaseCryptoException
	 */
	public byte[] modifyP12CertPasswd(byte[] p12cert, String oldPasswd,
			String newPasswd) throws BaseCryptoException
	{
		if (p12cert == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[p12cert]P12证书内容为空");

		if (oldPasswd == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[oldPasswd]原口令为空");

		if (newPasswd == null)
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "参数[newPasswd]新口令为空");

		// Identical old and new passwords are rejected before the PFX is parsed, so this error can
		// appear even when the old password is wrong.
		if (oldPasswd.equals(newPasswd))
			throw new BaseCryptoException(
					String.valueOf(1),
					"修改证书口令时： " + "原口令与新口令相同");

		// Each checked exception from the PFX password change is wrapped the same way, with code
		// "1" and the cause kept.
		PFXDecode phd = new PFXDecode();
		try
		{
			return phd.modifyPasswd(p12cert, oldPasswd, newPasswd);
		} catch (UnrecoverableKeyException e)
		{
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (KeyStoreException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		} catch (IOException e) {
			throw new BaseCryptoException(
					String.valueOf(1),
					e.getMessage(), e);
		}
	}

	/**
	 * 添加安全节点与加密机池对应关系
	 * 
	 * @param secNodeAndHSMPoolRelation 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public void addSecNodeAndHSMPoolRelation(
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation)
			throws BaseCryptoException
	{
		// The relation argument itself is not null-checked, so passing null fails with
		// NullPointerException rather than BaseCryptoException.
		if (secNodeAndHSMPoolRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加安全节点与加密机池的对应关系:  加密机池的ID为空");
		}

		if (secNodeAndHSMPoolRelation.getSecNodeID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加安全节点与加密机池的对应关系:  安全节点为空");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		// The service works on its own entity type, so only the pool ID and the node ID are copied
		// across.
		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2.setHsmPoolID(secNodeAndHSMPoolRelation.getHsmPoolID());
		secNodeAndHSMPoolRelation2.setSecNodeID(secNodeAndHSMPoolRelation.getSecNodeID());

		hPoolManagerService
				.addSecNodeAndHSMPoolRelation(secNodeAndHSMPoolRelation2);

	}

	/**
	 * 删除安全节点与加密机池对应关系
	 * 
	 * @param secNodeAndHSMPoolRelation 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public void deleteSecNodeAndHSMPoolRelation(
			SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation)
			throws BaseCryptoException
	{
		if (secNodeAndHSMPoolRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除安全节点与加密机池的对应关系:  加密机池的ID为空 ！");
		}

		if (secNodeAndHSMPoolRelation.getSecNodeID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除安全节点与加密机池的对应关系:  安全节点为空！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2.setHsmPoolID(secNodeAndHSMPoolRelation.getHsmPoolID());
		secNodeAndHSMPoolRelation2.setSecNodeID(secNodeAndHSMPoolRelation.getSecNodeID());

		hPoolManagerService.deleteSecNodeAndHSMPoolRelation(secNodeAndHSMPoolRelation2);

	}

	/**
	 * 得到该节点名加密机池对应关系
	 * 
	 * @param rowId 安全节点名
	 * @return 安全节点与加密机池对应关系
	 * @throws BaseCryptoException
	 */
	public SecNodeAndHSMPoolRelation getSecNodeAndHSMPoolRelation(String rowId)
			throws BaseCryptoException
	{
		if (rowId == null) {
			throw new BaseCryptoException(String.valueOf(1),
					"获取安全节点与加密机池对应关系:  参数 [secNodeID]安全节点为空  ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation = new SecNodeAndHSMPoolRelation();
		com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation2 = new com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation();
		secNodeAndHSMPoolRelation2 = hPoolManagerService.getSecNodeAndHSMPoolRelation(rowId);
		
		// A missing relation is reported as an exception, so this method never returns null.
		if (secNodeAndHSMPoolRelation2 == null)
			throw new BaseCryptoException(String.valueOf(1),
					"获取安全节点与加密机池对应关系:  secNodeID:[" + rowId + "] 获取的关系为空，即：不存在相关的安全节点与加密机池关系");
		
		secNodeAndHSMPoolRelation.setHsmPoolID(secNodeAndHSMPoolRelation2.getHsmPoolID());
		secNodeAndHSMPoolRelation.setSecNodeID(secNodeAndHSMPoolRelation2.getSecNodeID());

		return secNodeAndHSMPoolRelation;
		
	}
	
	/**
	 * 添加加密机池与加密机对应关系
	 * 
	 * @param hsmPoolAndHSMRelation 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public void addHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation)
			throws BaseCryptoException
	{
		if (hsmPoolAndHSMRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		if (hsmPoolAndHSMRelation.getHsmID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机池与加密机对应关系:  加密机ID为空！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMPoolAndHSMRelation hsmPoolAndHSMRelation2 = new com.symetor.hsmpool.entity.HSMPoolAndHSMRelation();
		hsmPoolAndHSMRelation2.setHsmID(hsmPoolAndHSMRelation.getHsmID());
		hsmPoolAndHSMRelation2.setHsmPoolID(hsmPoolAndHSMRelation.getHsmPoolID());

		hPoolManagerService.addHSMPoolAndHSMRelation(hsmPoolAndHSMRelation2);

	}
	
	/**
	 * 删除加密机池与加密机对应关系
	 * 
	 * @param hsmPoolAndHSMRelation 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public void deleteHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation)
			throws BaseCryptoException
	{
		if (hsmPoolAndHSMRelation.getHsmPoolID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		if (hsmPoolAndHSMRelation.getHsmID() == null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机池与加密机对应关系:  加密机的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMPoolAndHSMRelation hsmPoolAndHSMRelation2 = new com.symetor.hsmpool.entity.HSMPoolAndHSMRelation();
		hsmPoolAndHSMRelation2.setHsmID(hsmPoolAndHSMRelation.getHsmID());
		hsmPoolAndHSMRelation2.setHsmPoolID(hsmPoolAndHSMRelation.getHsmPoolID());

		hPoolManagerService.deleteHSMPoolAndHSMRelation(hsmPoolAndHSMRelation2);

	}
	
	/**
	 * 查询加密机池与加密机对应关系
	 * @param hsmPoolID 加密机池ID
	 * @return 加密机池与加密机对应关系
	 * @throws BaseCryptoException
	 */
	public List<HSMPoolAndHSMRelation> getHSMPoolAndHSMRelation(
			String hsmPoolID) throws BaseCryptoException
	{
		if (hsmPoolID== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机池与加密机对应关系:  加密机池的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		List<HSMPoolAndHSMRelation> hSMPoolAndHSMRelationList = new ArrayList<HSMPoolAndHSMRelation>();
		
		List<com.symetor.hsmpool.entity.HSMPoolAndHSMRelation> hSMPoolAndHSMRelationList2 = new ArrayList<com.symetor.hsmpool.entity.HSMPoolAndHSMRelation>();
		hSMPoolAndHSMRelationList2 = hPoolManagerService.getHSMPoolAndHSMRelation(hsmPoolID);
		
		// An empty result is reported as an exception, so callers never receive an empty list.
		if (hSMPoolAndHSMRelationList2.size() == 0)
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机池与加密机对应关系:  hsmPoolID:[" + hsmPoolID + "], 获取加密机池与加密机对应关系为空，即：不存在相关的加密机池与加密机对应关系");
		
		// Each service entity is converted to the local HSMPoolAndHSMRelation type, and the
		// service order is kept.
		for (int i = 0; i < hSMPoolAndHSMRelationList2.size(); i++) {
			
			HSMPoolAndHSMRelation hSMPoolAndHSMRelation = new HSMPoolAndHSMRelation();
			hSMPoolAndHSMRelation.setHsmID(hSMPoolAndHSMRelationList2.get(i).getHsmID());
			hSMPoolAndHSMRelation.setHsmPoolID(hSMPoolAndHSMRelationList2.get(i).getHsmPoolID());
			hSMPoolAndHSMRelationList.add(hSMPoolAndHSMRelation);
		}

		return hSMPoolAndHSMRelationList;
		
	}
	
	/**
	 * 查询加密机信息
	 * @param hsmID 加密机ID
	 * @return 加密机相关信息
	 * @throws BaseCryptoException
	 */
	public HSMConfigInfo getHSMConfigInfo(
			String hsmID) throws BaseCryptoException
	{
		if (hsmID== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机信息:  加密机的ID为空 ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		HSMConfigInfo hSMConfigInfo = new HSMConfigInfo();
		
		com.symetor.hsmpool.entity.HSMConfigInfo hSMConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		hSMConfigInfo2 = hPoolManagerService.getHSMConfigInfo(hsmID);
		
		// A missing HSM is reported as an exception rather than returned as null.
		if (hSMConfigInfo2 == null)
			throw new BaseCryptoException(String.valueOf(1),
					"获取加密机信息:  hsmID:[" + hsmID + "] 获取的加密机信息为空， 即：不存在相关的加密机信息");
		
		
		// The timeout field is not copied in this direction.
		hSMConfigInfo.setHsmID(hSMConfigInfo2.getHsmID());
		hSMConfigInfo.setIp(hSMConfigInfo2.getIp());
		hSMConfigInfo.setLibrary(hSMConfigInfo2.getLibrary());
		hSMConfigInfo.setMaxConnectionNum(hSMConfigInfo2.getMaxConnectionNum());
		hSMConfigInfo.setOperationCapability(hSMConfigInfo2.getOperationCapability());
		hSMConfigInfo.setPort(hSMConfigInfo2.getPort());
		hSMConfigInfo.setProvider(hSMConfigInfo2.getProvider());
		hSMConfigInfo.setType(hSMConfigInfo2.getType());


		return hSMConfigInfo;
		
	}
	
	/**
	 * 录入加密机信息
	 * @param hsmConfigInfo 加密机配置信息
	 * @throws BaseCryptoException
	 */
	public void addHSM(HSMConfigInfo hsmConfigInfo) throws BaseCryptoException
	{
		
		if (hsmConfigInfo.getHsmID()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的ID为空！");
		}

		if (hsmConfigInfo.getIp()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的IP为空！");
		}
		
		if (hsmConfigInfo.getLibrary()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的库文件为空！");
		}
		
		// The maximum connection count must be at least 1. It is checked first because the next
		// check uses it as an upper bound.
		if (hsmConfigInfo.getMaxConnectionNum() <= 0)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的最大连接数小于等于0 ！");
		}

		// The operation capability must lie in the range 0 to maxConnectionNum, inclusive. With 10
		// connections, a capability of 10 is accepted and 11 is rejected.
		if (hsmConfigInfo.getOperationCapability() < 0|| hsmConfigInfo.getOperationCapability() > hsmConfigInfo.getMaxConnectionNum())
		{
			throw new BaseCryptoException(String.valueOf(1),
					"添加加密机信息:  加密机的压力值小于0或大于最大连接数   ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMConfigInfo hsmConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		// Port, timeout, provider and type are passed through without validation.
		hsmConfigInfo2.setHsmID(hsmConfigInfo.getHsmID());
		hsmConfigInfo2.setIp(hsmConfigInfo.getIp());
		hsmConfigInfo2.setLibrary(hsmConfigInfo.getLibrary());
		hsmConfigInfo2.setMaxConnectionNum(hsmConfigInfo.getMaxConnectionNum());
		hsmConfigInfo2.setOperationCapability(hsmConfigInfo.getOperationCapability());
		hsmConfigInfo2.setPort(hsmConfigInfo.getPort());
		hsmConfigInfo2.setTimeout(hsmConfigInfo.getTimeout());
		hsmConfigInfo2.setProvider(hsmConfigInfo.getProvider());
		hsmConfigInfo2.setType(hsmConfigInfo.getType());

		hPoolManagerService.addHSMConfigInfo(hsmConfigInfo2);

	}
	
	/**
	 * 删除加密机信息
	 * @param hsmConfigInfo 加密机配置信息
	 * @throws BaseCryptoException
	 */
	public void delHSMConfigInfo(HSMConfigInfo hsmConfigInfo) throws BaseCryptoException
	{
		
		if (hsmConfigInfo.getHsmID()== null)
		{
			throw new BaseCryptoException(String.valueOf(1),
					"删除加密机信息:  加密机的ID为空  ！");
		}

		HSMPoolManagerService hPoolManagerService = new HSMPoolManagerServiceImpl();

		com.symetor.hsmpool.entity.HSMConfigInfo hsmConfigInfo2 = new com.symetor.hsmpool.entity.HSMConfigInfo();
		// Deletion is keyed by HSM ID alone, and no other field is sent to the service.
		hsmConfigInfo2.setHsmID(hsmConfigInfo.getHsmID());

		hPoolManagerService.deleteHSMConfigInfo(hsmConfigInfo2);

	}

}
