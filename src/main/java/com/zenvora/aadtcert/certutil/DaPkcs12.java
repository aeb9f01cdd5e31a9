/*
 * Converts between a private key with its DER certificate chain and a PKCS#12 (PFX) blob. It uses
 * a JDKPKCS12KeyStore4Cert whose PBE/MAC and data-encryption work is handed to the two engine
 * callbacks. For export, setPfxObject supplies the key, password, certificate list and engines,
 * pfxEncode writes the store into pxfBuf, and getPfxEncoded returns it. The password and list must
 * therefore be set before pfxEncode, and pfxEncode must run before getPfxEncoded. For import,
 * pfxDecode takes the blob, password and engines directly and fills privateKey and certList, which
 * getPfxObject returns under codes 201 and 203.
 */
package com.zenvora.aadtcert.certutil;

import org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory;
import com.zenvora.jce.provider.JDKPKCS12KeyStore4Cert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 解析pfx内容.
 */
public class DaPkcs12 {

    /**
     * 私钥.
     */
    private PrivateKey privateKey;

    /**
     * 导入密码.
     */
    private String passWd;

    /**
     * 公钥证书链.
     */
    private List<byte[]> certList = null;

    /**
     * 证书链.
     */
    private Certificate[] chain = null;

    /**
     * pfx encode.
     */
    private byte[] pxfBuf = null;

    /**
     * pbe算法.
     */
    private CalculatePbeMacEngine culatePbeMacEngine = null;

    /**
     * dec data engine.
     */
    private CryptDataEngine cryptDataEngine = null;


    /**
     * key store.
     */
    private JDKPKCS12KeyStore4Cert store = null;

    /**
     * 设置压出数据.
     *
     * @param iAttriType the iattri type
     * @param oAttri     the o attri
     * @throws Exception the exception
     */
    public void setPfxObject(int iAttriType, Object oAttri) throws Exception {
        if (oAttri == null) {
            throw new RuntimeException("iAttriType--->" + iAttriType
                    + " 属性值为null");
        }

        // Codes 201 to 205 set the private key, password, certificate list, PBE/MAC engine and
        // data-encryption engine; other codes throw.
        switch (iAttriType) {

            case 201:
                if (!(oAttri instanceof PrivateKey)) {
                    throw new RuntimeException("iCertAttriType--->"
                            + iAttriType + " oAttri is not java.security.PrivateKey");
                }
                this.privateKey = (PrivateKey) oAttri;
                break;

            case 202:
                if (!(oAttri instanceof String)) {
                    throw new Exception("iCertAttriType--->"
                            + iAttriType + " cCertAttri is not instanceof String");
                }
                this.passWd = (String) oAttri;
                break;
            case 203:
                // Only the List type is checked; pfxEncode reads each element as a DER certificate
                // byte array.
                if (!(oAttri instanceof List)) {
                    throw new Exception("iCertAttriType--->"
                            + iAttriType + " cCertAttri is not instanceof List<byte[]>");
                }
                this.certList = (List) oAttri;
                break;
            case 204:
                if (!(oAttri instanceof CalculatePbeMacEngine)) {
                    throw new Exception("iCertAttriType--->"
                            + iAttriType + " cCertAttri is not instanceof CalculatePbeMacEngine");
                }
                this.culatePbeMacEngine = (CalculatePbeMacEngine) oAttri;
                break;
            case 205:
                if (!(oAttri instanceof CryptDataEngine)) {
                    throw new Exception("iCertAttriType--->"
                            + iAttriType + " cCertAttri is not instanceof CryptDataEngine");
                }
                this.cryptDataEngine = (CryptDataEngine) oAttri;
                break;
            default:
                throw new RuntimeException(("iCertAttriType--->" + iAttriType)
                        + " 属性输入非法\n"
                        + "cCertAttri--->" + oAttri.toString()
                );
        }
    }

    /**
     * 获取返回数据.
     *
     * @param iAttriType the iattri type
     * @return the pfx object
     * @throws Exception the exception
     */
    public Object getPfxObject(int iAttriType) throws Exception {
        // Only the key and the certificate list are readable; after pfxDecode they hold the
        // decoded values, otherwise the ones set earlier.
        Object ret = null;
        switch (iAttriType) {
            case 203:
                ret = this.certList;
                break;
            case 201:
                ret = this.privateKey;
                break;
            default:
                throw new RuntimeException("iAttriType--->" + iAttriType
                        + " iAttriType is non"
                        + "support");
        }

        return ret;

    }

    /**
     * 做pfx convert.
     *
     * @throws Exception the exception
     */
    public void pfxEncode() throws Exception {
        // This local chain is the one stored; the chain field is not assigned.
        Certificate[] chain = null;
        char[] passwd;
        if (this.passWd == null) {
            throw new Exception("passwd is null.");
        } else {
            passwd = this.passWd.toCharArray();
        }

        int i;
        int cert_length = certList.size();
        // An empty list leaves chain null, so the key entry is stored with no certificates.
        if (cert_length > 0) {
            chain = new Certificate[cert_length];
        }
        for (i = 0; i < cert_length; i++) {
            byte[] buf = certList.get(i);
            ByteArrayInputStream bis = new ByteArrayInputStream(buf);
            // Each DER entry is parsed in list order, so index 0 of the list becomes the first
            // certificate of the stored chain.
            chain[i] = new CertificateFactory().engineGenerateCertificate(bis);
        }

        try {
            store = new JDKPKCS12KeyStore4Cert(null, null, null);
            // Both callbacks are attached before engineLoad(null, null) starts an empty store, so
            // the store uses the caller's engines when it is written.
            store.setPbeMacEngineCallBack(this.culatePbeMacEngine);
            store.setCryptDataEngineCallBack(this.cryptDataEngine);
            store.engineLoad(null, null);
            // The key goes under the fixed alias "key"; the password only enters at engineStore
            // below.
            store.engineSetKeyEntry("key", privateKey, null, chain);

            ByteArrayOutputStream ret = new ByteArrayOutputStream();
            store.engineStore(ret, passwd);
            // pxfBuf is replaced on each call, so getPfxEncoded returns the latest export.
            this.pxfBuf = ret.toByteArray();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 获取pfx Encoded.
     *
     * @return 导出文件
     * @throws Exception the exception
     */
    public byte[] getPfxEncoded() throws Exception {
        if (this.pxfBuf == null) {
            throw new Exception("pfx is not pfxEncode(). please call pfxEncode() first.");
        }
        return this.pxfBuf;
    }

    /**
     * 拆分pfx.
     *
     * @param pfxBuf             the pfx buf
     * @param pw                 the pw
     * @param culatePbeMacEngine the pbe mac engine
     * @param cryptDataEngine    the crypt data engine
     * @throws Exception error msg
     */
    public void pfxDecode(byte[] pfxBuf,
                          String pw,
                          CalculatePbeMacEngine culatePbeMacEngine,
                          CryptDataEngine cryptDataEngine) throws Exception {
        // All four inputs are required; each null one raises a checked exception before the store
        // is touched.
        if (pfxBuf == null) {
            throw new Exception("pfxBuf is null");
        }

        if (pw == null) {
            throw new Exception("pw is null");
        }

        if (culatePbeMacEngine == null) {
            throw new Exception("culatePbeMacEngine is null");
        }

        if (cryptDataEngine == null) {
            throw new Exception("cryptDataEngine is null");
        }

        JDKPKCS12KeyStore4Cert store = null;
        String alias = null;
        char[] keyPwd;
        try {
            store = new JDKPKCS12KeyStore4Cert(null, null, null);
            store.setPbeMacEngineCallBack(culatePbeMacEngine);
            store.setCryptDataEngineCallBack(cryptDataEngine);
            // The blob is parsed with the given password through the same kind of engine callbacks
            // used for export.
            store.engineLoadForByte(pfxBuf, pw.toCharArray());

            String a;
            // The loop keeps the last alias that is a key entry, so with several key entries the
            // last one enumerated wins.
            for (Enumeration e = store.engineAliases(); e.hasMoreElements(); ) {
                a = (String) e.nextElement();
                if (store.engineIsKeyEntry(a)) {
                    alias = a;
                }
            }

            // The store password is reused as the key password.
            keyPwd = pw.toCharArray();
            PrivateKey key = (PrivateKey) store.engineGetKey(alias, keyPwd);
            this.privateKey = key;
            Certificate[] chain = store.engineGetCertificateChain(alias);

            // certList is replaced only when the chain is non-empty; otherwise the previous list
            // stays.
            if (chain != null && chain.length > 0) {
                certList = new ArrayList<>();
                for (int i = 0; i < chain.length; i++) {
                    // Each certificate is re-encoded to DER, the same byte[] form that pfxEncode
                    // expects in certList.
                    certList.add(chain[i].getEncoded());
                }
            }

        } catch (Exception e) {
            throw e;
        }
    }

}
