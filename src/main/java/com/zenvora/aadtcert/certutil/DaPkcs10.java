/*
 * Builds and parses PKCS#10 certificate requests. Integer-coded setters fill the subject strings
 * and the signing inputs: the algorithm name, the sign engine, the engine parameter and the public
 * key. csrEncode turns the non-empty C, ST, L, O, OU, E and CN values into an X509Name in that
 * fixed order and creates a signed request in req1, which csrGetEncoded returns as DER. csrDecode
 * runs the other way: it parses DER into req1, splits the subject text back into the same seven
 * fields and takes the request's public key. Either csrEncode or csrDecode has to run before
 * csrGetEncoded.
 */
package com.zenvora.aadtcert.certutil;

import com.zenvora.aadtcert.certengineif.DaComCertSignEngineIF;
import com.zenvora.asn1.x509.X509Name;
import com.zenvora.jce.PKCS10CertificationRequest;
import com.zenvora.jce.X509Principal;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 生成PKCS10
 *
 */
public class DaPkcs10 {

    // 构建公钥证书的项目
    private Date CertBegin = null;                              //证书有效期初始
    private Date CertEnd = null;                                //证书有效期结束
    private BigInteger CertSN = null;                           //证书SN
    private PrivateKey CertPrivKey = null;                      //证书私钥
    private PublicKey CertPubKey = null;                        //申请证书公钥
    private String CertSignAlg = "";                            //公钥签名算法
    private DaComCertSignEngineIF mySignEng = null;             //签名引擎
    /**
     * Opaque parameter for the sign engine, set by code 153 and passed unchanged to the request
     * constructor together with mySignEng.
     */
    private Object mySignEngPara = null;

    private HashMap<String, String> CertAtri_Provider = null;
    private String ProviderName = "";             //获取制卡私钥的Provider Name
    private String SignHardType = "";             //指定签名卡硬件类型
    private String SignKeyType = "";              //签名卡密钥类型
    private String SignKeyLen = "";               //签名卡密钥长度
    private String SignKeyNum = "";               //签名卡序号(多卡用)
    /**
     * Request built by csrEncode or parsed by csrDecode; it stays null until one of them succeeds,
     * and csrGetEncoded refuses to run while it is null.
     */
    private PKCS10CertificationRequest req1 = null;

    // 请求证书的项目
    private byte[] Subject_DerDN = null;         //证书Subject持有者DN(Der编码格式)
    /**
     * Subject as text, filled only by csrDecode and used there as the input to parseDN; csrEncode
     * does not read it.
     */
    private String Subject_DN = "";             //Subject持有者DN
    private String Subject_C = "";              //国家
    private String Subject_S = "";              //州
    private String Subject_L = "";              //位置
    private String Subject_O = "";              //O(通常为企业或单位名称)
    private String Subject_OU = "";             //OU
    private String Subject_CN = "";             //CN(通常为持有者名称或者域名)
    private String Subject_E = "";              //E_MAIL

    /**
     * These three values can be set and read through codes 212 to 214, but csrEncode does not
     * place them in the subject, and csrDecode leaves them unchanged.
     */
    private String Subject_PA = "";              //职业
    private String Subject_PC = "";              //职业认证码
    private String Subject_Tel = "";              //电话

    public DaPkcs10() {

        CertBegin = null;
        CertEnd = null;
        CertSN = null;
        CertPrivKey = null;
        CertPubKey = null;

        CertAtri_Provider = null;
        ProviderName = "";
        SignHardType = "";
        SignKeyType = "";
        SignKeyLen = "";
        CertSignAlg = "";

        SignKeyNum = "";
        req1 = null;
    }

    /**
     * PKCS10—CSR 基本属性
     *
     * @param iAttriType 属性类型 参考DaComCertDef
     * @param cAttri     属性值（字符串）
     */
    public void setCSRAttribute(int iAttriType, String cAttri) throws Exception {
        // Null and empty values are rejected, so a field that has been set cannot be reset to
        // empty through this method; since csrEncode skips only empty fields, such a field stays
        // in every later subject.
        if ((null == cAttri) || (cAttri.equals(""))) {
            throw new RuntimeException("iAttriType--->" + iAttriType + " cAttri is null or novalue");
        }

        // Codes 205 to 214 map in order to C, ST, L, O, OU, CN, E, profession, profession code and
        // telephone; any other code throws.
        switch (iAttriType) {
            case 205:
                Subject_C = cAttri;
                break;
            case 206:
                Subject_S = cAttri;
                break;
            case 207:
                Subject_L = cAttri;
                break;
            case 208:
                Subject_O = cAttri;
                break;
            case 209:
                Subject_OU = cAttri;
                break;
            case 210:
                Subject_CN = cAttri;
                break;
            case 211:
                Subject_E = cAttri;
                break;
            case 212:
                Subject_PA = cAttri;
                break;
            case 213:
                Subject_PC = cAttri;
                break;
            case 214:
                Subject_Tel = cAttri;
                break;
            default:
                throw new RuntimeException("iCertAttriType--->" + iAttriType + " is non"
                        + "surport" + "cCertAttri--->" + cAttri);
        }

    }

    /**
     * 获取PKCS10—CSR所需要的基本属性
     *
     * @param iAttriType 属性类型 参考DaComCertDef
     * @return 属性值
     * @throws Exception
     */
    public String getCSRAttribute(int iAttriType) throws Exception {
        // A field never set returns the empty string, whereas an unknown code throws, so callers
        // can tell an unset field from an unsupported one.
        String ret = "";
        switch (iAttriType) {
            case 205:
                ret = Subject_C;
                break;
            case 206:
                ret = Subject_S;
                break;
            case 207:
                ret = Subject_L;
                break;
            case 208:
                ret = Subject_O;
                break;
            case 209:
                ret = Subject_OU;
                break;
            case 210:
                ret = Subject_CN;
                break;
            case 211:
                ret = Subject_E;
                break;
            case 212:
                ret = Subject_PA;
                break;
            case 213:
                ret = Subject_PC;
                break;
            case 214:
                ret = Subject_Tel;
                break;
            default:
                throw new RuntimeException("iAttriType--->" + iAttriType + " is non" + "support");
        }

        return ret;
    }

    /**
     * PKCS10—CSR 扩展属性
     *
     * @param iAttriType 属性类型 参考DaComCertDef
     * @param oAttri     属性值
     */
    public void setCSRAttiObject(int iAttriType, Object oAttri) throws Exception {

        if (oAttri == null) {
            throw new RuntimeException("iAttriType--->" + iAttriType + " 属性值为null");
        }

        // Only four codes are accepted: 151 signature algorithm name, 152 sign engine, 153 engine
        // parameter, 230 requester public key.
        switch (iAttriType) {
            case 151:
                if (!(oAttri instanceof String)) {
                    throw new Exception("iCertAttriType--->" + iAttriType
                            + " cCertAttri is not instanceof String");
                }
                CertSignAlg = (String) oAttri;
                // The check is case-sensitive against exactly three spellings; for example
                // "SHA256WITHRSA" passes while "sha256withrsa" or "SHA256withRSA" throws.
                if (!(CertSignAlg.equals("SHA1WITHRSA"))
                        && !(CertSignAlg.equals("SHA256WITHRSA"))
                        && !(CertSignAlg.equals("SM3WithSM2"))) {
                    throw new Exception("iCertAttriType--->" + iAttriType
                            + " cCertAttri is not err. not sha1withrsa sha256withrsa sm3withsm2");
                }
                break;
            case 152:
                if (!(oAttri instanceof DaComCertSignEngineIF)) {
                    throw new Exception("iCertAttriType--->" + iAttriType
                            + " cCertAttri is not instanceof DaComCertSignEngineIF");
                }
                mySignEng = (DaComCertSignEngineIF) oAttri;
                break;
            case 153:
                if (!(oAttri instanceof Object)) {
                    throw new Exception("iCertAttriType--->" + iAttriType
                            + " cCertAttri is not instanceof Object");
                }
                mySignEngPara = oAttri;
                break;
            case 230:
                if (!(oAttri instanceof PublicKey)) {
                    throw new RuntimeException("iCertAttriType--->" + iAttriType
                            + " oAttri is not java.security.PublicKey");
                }
                // The key is kept as given and later passed to the request constructor; a later
                // csrDecode overwrites it with the decoded request's key.
                this.CertPubKey = (PublicKey) oAttri;
                break;
            default:
                throw new RuntimeException("iCertAttriType--->" + iAttriType + " 属性输入非法\n"
                        + "cCertAttri--->" + oAttri.toString());
        }

    }

    /**
     * 获取PKCS10—CSR扩展属性
     *
     * @param iAttriType 要获取的属性类型
     * @return 传出参数
     * @throws Exception
     */
    public Object getCSRAttiObject(int iAttriType) throws Exception {
        Object ret = null;
        // Only the public key can be read back; the algorithm, engine and parameter have no getter
        // code.
        switch (iAttriType) {
            case 230:
                ret = CertPubKey;
                break;
            default:
                throw new RuntimeException("iAttriType--->" + iAttriType
                        + " iAttriType is non"
                        + "support");
        }

        return ret;
    }

    /**
     * 生成PKCS10—CSR
     */
    public void csrEncode() throws Exception {
        // Becomes true once any of the seven subject fields is added, so an entirely empty subject
        // can be detected below.
        boolean bSet = false;
        Hashtable attrs = new Hashtable();
        Vector order = new Vector();

        // Each non-empty field is put into attrs under its X509Principal key, and that key is
        // appended to order, which fixes the sequence in the DN; for example with only C, O and CN
        // set, order holds C, O, CN while ST, L, OU and E are left out.
        if (null != Subject_C) {
            if (!Subject_C.equals("")) {
                attrs.put(X509Principal.C, Subject_C);
                order.addElement(X509Principal.C);
                bSet = true;
            }
        }
        if (null != Subject_S) {
            if (!Subject_S.equals("")) {
                attrs.put(X509Principal.ST, Subject_S);
                order.addElement(X509Principal.ST);
                bSet = true;
            }
        }
        if (null != Subject_L) {
            if (!Subject_L.equals("")) {
                attrs.put(X509Principal.L, Subject_L);
                order.addElement(X509Principal.L);
                bSet = true;
            }
        }
        if (null != Subject_O) {
            if (!Subject_O.equals("")) {
                attrs.put(X509Principal.O, Subject_O);
                order.addElement(X509Principal.O);
                bSet = true;
            }
        }
        if (null != Subject_OU) {
            if (!Subject_OU.equals("")) {
                attrs.put(X509Principal.OU, Subject_OU);
                order.addElement(X509Principal.OU);
                bSet = true;
            }
        }
        // E is added before CN, so CN is always the last attribute when it is present.
        if (null != Subject_E) {
            if (!Subject_E.equals("")) {
                attrs.put(X509Principal.E, Subject_E);
                order.addElement(X509Principal.E);
                bSet = true;
            }
        }
        if (null != Subject_CN) {
            if (!Subject_CN.equals("")) {
                attrs.put(X509Principal.CN, Subject_CN);
                order.addElement(X509Principal.CN);
                bSet = true;
            }
        }
        // With all seven fields empty the request is not built and req1 keeps its previous value.
        if (!bSet) {
            throw new RuntimeException("Subject DN info is null");
        }

        // The name keeps the sequence in order and reads each value from attrs; the constructor
        // that follows creates and signs the request in one step with CertSignAlg, CertPubKey,
        // mySignEng and mySignEngPara, replacing any earlier req1.
        X509Name subject = new X509Name(order, attrs);
        // 生成PKCS10
        req1 = new PKCS10CertificationRequest(CertSignAlg, subject, CertPubKey, null,
                CertPrivKey, "", mySignEng, mySignEngPara);

    }

    /**
     * 获取PKCS10返回的DER编码数据.
     *
     * @return 生成的PKCS10Der编码
     */
    public byte[] csrGetEncoded() throws Exception {
        // Fails unless csrEncode or csrDecode has run successfully on this instance.
        if (req1 == null) {
            throw new RuntimeException("CSR Request must be encoded");
        }
        return req1.getEncoded();
    }

    /**
     * 解析dn串.
     *
     * @param subjectDn the subject dn, comma separated
     * @param dn        the attribute prefix to look for, e.g. "CN="
     * @return the string
     */
    private static String parseDN(String subjectDn, String dn) {
        // The DN is split on every unescaped comma. For example, "CN=a,O=b" with prefix "O=" returns "b".
        String[] result = subjectDn.split("(?<!\\\\),");
        int size = result.length;
        // An empty DN returns the empty string without scanning the pieces.
        if (!"".equals(subjectDn)) {
            for (int i = 0; i < size; i++) {
                // The first piece that contains the prefix anywhere is used; replaceAll removes
                // every occurrence of the prefix, which here contains only letters and '=', and
                // escaped commas are turned back into plain commas, so the piece "O=x\,y" yields
                // "x,y".
                if (result[i].indexOf(dn) >= 0) {
                    return result[i].replaceAll(dn, "").replace("\\,", ",");
                }
            }
            // No piece contains the prefix, so the attribute is reported as empty.
            return "";
        } else {
            return "";
        }
    }

    /**
     * 解析pkcs10 object
     *
     * @param pkcs10 the pkcs10 der encoding
     * @throws Exception the exception
     */
    public void csrDecode(byte[] pkcs10) throws Exception {
        try {
            // Replacing req1 means that csrGetEncoded afterwards returns this decoded request.
            this.req1 = new PKCS10CertificationRequest(pkcs10);

            this.Subject_DN = this.req1.getCertificationRequestInfo()
                    .getSubject().toString();

            // Each of the seven fields is overwritten, so attributes absent from the decoded
            // subject become empty and earlier setter values are lost.
            this.Subject_C = parseDN(this.Subject_DN, "C=");
            this.Subject_S = parseDN(this.Subject_DN, "ST=");
            this.Subject_L = parseDN(this.Subject_DN, "L=");
            this.Subject_O = parseDN(this.Subject_DN, "O=");
            this.Subject_OU = parseDN(this.Subject_DN, "OU=");
            this.Subject_CN = parseDN(this.Subject_DN, "CN=");
            this.Subject_E = parseDN(this.Subject_DN, "E=");

            //for ec
            this.CertPubKey = this.req1.getPublicKey_ForDatech();
        } catch (Exception ex) {
            // The original exception is printed and then replaced by a RuntimeException that
            // carries only its message, not the exception as cause.
            ex.printStackTrace();
            throw new RuntimeException("\n1.解码PKCS10失败" + "\n2.请检查你输入的Provider--->"
                    + "\n" + "\n3.请查看异常信息:" + ex.getMessage() + "\n");

        }
    }
}
