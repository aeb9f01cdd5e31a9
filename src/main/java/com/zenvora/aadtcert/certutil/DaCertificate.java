/*
 * Builds X.509 v3 certificates from attributes set one by one, and parses existing certificates
 * back into those same attributes. Callers pass string values under integer codes for issuer and
 * subject name parts, the validity dates and a hex serial number. They pass objects for the public
 * key, the signature algorithm name, an external signing engine with its parameter, and an
 * optional issuer certificate in DER. certEncode assembles the names and hands everything to the
 * certificate generator, keeping the signed result; certGetEncoded then returns its DER, so the
 * calls must come in that order. certDecode fills the same fields from a DER certificate, and the
 * static helpers convert DER or BouncyCastle public key info into a JCA PublicKey.
 */
package com.zenvora.aadtcert.certutil;

import com.zenvora.aadtcert.certengineif.DaComCertSignEngineIF;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.rsa.KeyFactorySpi;
import org.bouncycastle.jce.X509Principal;
import com.zenvora.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each instance holds one certificate's fields; the setters, certEncode and certDecode all read
 * and overwrite those same fields, so an instance reused after certDecode encodes the decoded
 * values unless they are set again.
 */
public class DaCertificate {
    //证书基本属性设置

    private Date CertBegin=null;                                      //证书生效时间
    private Date CertEnd=null;                                        //证书失效时间
    private BigInteger CertSN=null;                                   //证书序列号

    private PrivateKey  CertPrivKey=null;                             //证书的私钥
    private PublicKey CertPubKey=null;                               //证书的公钥
    private String CertSignAlg="";                                          //证书签名算法

    private DaComCertSignEngineIF mySignEng=null;                    //外部设备对证书进行签名时，签名工具由调用者提供
    /**
     * Opaque value set by code 153 and passed unchanged with mySignEng to the generator when
     * encoding; this class never inspects it.
     */
    private Object mySignEngPara=null;

    private HashMap<String,String> CertAtri_Provider=null;

    private String ProviderName="";                                  //厂商名称
    private String SignHardType="";                                  //签名设备类型

    private String SignKeyType="";                                   //密钥类型
    private String SignKeyLen="";                                    //密钥长度

    private String SignKeyNum="";                                    //密钥的编号，包含对称密钥和非对称密钥

    /**
     * Result of the last certEncode; it stays null until that succeeds, and certGetEncoded checks
     * for this.
     */
    private X509Certificate cert=null;
    /**
     * Non-null means encoding takes the issuer DN from this issuer certificate's subject field,
     * provided it is longer than 50 bytes.
     */
    private byte[] bIssueCertBuf=null;                                //此内存不为NULL时，证书的发布者DN取自此发布者证书中的主题DN，而不是用自身的发布者属性


    byte[] Issue_DerDN=null;
    /**
     * Filled only by certDecode, with the issuer name's string form; the single issuer fields are
     * parsed from it.
     */
    private String Issue_DN="";
    private String Issue_C="";
    private String Issue_S="";
    private String Issue_L="";                                       //发证者 区域
    private String Issue_O="";                                       //发证者 组织
    private String Issue_OU="";                                      //发证着组织单元
    private String Issue_CN="";                                      // 发证者通用名
    private String Issue_E="";                                       // 发证者Email

    /**
     * The PA, PC and Tel values for issuer and subject are stored and returned by code, but
     * certEncode never puts them into a name.
     */
    private String Issue_PA="";                                      // 发证者地址
    private String Issue_PC="";                                      // 发证者邮编
    private String Issue_Tel="";                                     // 发证者电话

    private byte[] Subject_DerDN=null;
    /**
     * Filled only by certDecode, with the subject name's string form; the single subject fields
     * are parsed from it.
     */
    private String Subject_DN="";
    private String Subject_C="";                                     // 持证者 国家
    private String Subject_S="";
    private String Subject_L="";                                     // 持证者 区域
    private String Subject_O="";                                     // 持证者 组织
    private String Subject_OU="";                                    // 持证者 組织单元
    private String Subject_CN="";                                    // 持证人 通用名
    private String Subject_E="";                                     // 持证者 Email

    private String Subject_PA="";                                    //持证者地址
    private String Subject_PC="";                                    //持证者邮编
    private String Subject_Tel="";                                   //持证者电话

    /**
     * Resets the same fields the initializers already set; the issuer and subject strings keep
     * their empty-string defaults.
     */
    public DaCertificate()
    {
        CertBegin=null;
        CertEnd=null;
        CertSN=null;
        CertPrivKey=null;
        CertPubKey=null;
        CertAtri_Provider=null;
        ProviderName="";
        SignHardType="";
        SignKeyType="";
        SignKeyLen="";
        CertSignAlg="";
        SignKeyNum="";
        bIssueCertBuf=null;
    }


    /**
     * Stores one string attribute chosen by code: 102 to 111 are issuer parts, 122 to 131 subject
     * parts, 135 and 136 the validity dates, and 137 the serial number. Null or empty text is
     * rejected with a RuntimeException before the code is looked at, so a blank value can never
     * clear a field. An unknown code also throws RuntimeException.
     */
    public void setCertAttribute(int iCertAttriType, String cCertAttri) throws Exception
    {
        if(cCertAttri==null||cCertAttri.equals(""))                                           //所有值都是一个String值
        {
            String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri is null";
            throw new RuntimeException(tmp);
        }

        switch(iCertAttriType)
        {
            //以下issue X509DN结构的属性
            case 102:{
                Issue_C=cCertAttri;
            }break;
            case 103:{
                Issue_S=cCertAttri;
            }break;
            case 104:{
                Issue_L=cCertAttri;
            }break;
            case 105:{
                Issue_O=cCertAttri;
            }break;
            case 106:{
                Issue_OU=cCertAttri;
            }break;
            case 107:{
                Issue_CN=cCertAttri;
            }break;
            case 108:{
                Issue_E=cCertAttri;
            }break;
            case 109:{
                Issue_PA=cCertAttri;
            }break;
            case 110:{
                Issue_PC=cCertAttri;
            }break;
            case 111:{
                Issue_Tel=cCertAttri;
            }break;
            //以上issue X509DN结构的属性

            //以下subject X509DN结构的属性
            case 122:{
                Subject_C=cCertAttri;
            }break;

            case 123:{
                Subject_S=cCertAttri;
            }break;
            case 124:{
                Subject_L=cCertAttri;
            }break;
            case 125:{
                Subject_O=cCertAttri;
            }break;
            case 126:{
                Subject_OU=cCertAttri;
            }break;
            case 127:{
                Subject_CN=cCertAttri;
            }break;
            case 128:{
                Subject_E=cCertAttri;
            }break;
            case 129:{
                Subject_PA=cCertAttri;
            }break;
            case 130:{
                Subject_PC=cCertAttri;
            }break;
            case 131:{
                Subject_Tel=cCertAttri;
            }break;
            //以上subject X509DN结构的属性

            //以下X509证书TBS结构内容属性
            case 135:
            {
                // The text must be year-month-day, a space, then hour:minute:second. It is parsed
                // in the default time zone, and another layout throws ParseException.
                CertBegin=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(cCertAttri);
            }break;

            case 136:
            {
                CertEnd=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(cCertAttri);
            }break;

            case 137:
            {
                // The serial is read as hex, so "1A2B" becomes 6699; a character that is not a hex
                // digit makes the BigInteger constructor throw NumberFormatException.
                CertSN=new BigInteger(cCertAttri,16);
            }break;

            //以上X509证书TBS结构内容属性
            default:
            {
                String tmp= "iCertAttriType--->"+iCertAttriType+ "is nonsupportcCertAttri--->"+cCertAttri;
                throw new RuntimeException(tmp);
            }
        }
    }




    /**
     * Returns the stored string for the same codes setCertAttribute accepts. A code outside 1 to
     * 10000 fails the first check, and a code inside that range that is not listed fails in the
     * default branch; both throw a checked Exception. For example, 0 fails the range test, while
     * 500 passes it and reaches the default.
     */
    public String getCertAttribute(int iCertAttriType) throws Exception
    {
        String Value ="";
        if(iCertAttriType<=0||iCertAttriType>10000)
        {
            String tmp = "iCertAttriType--->"+iCertAttriType+" \u5c5e\u6027\u503c\u975e\u6cd5";
            throw new Exception(tmp);
        }
        switch (iCertAttriType)
        {
            //以下issue X509DN结构的属性
            case 102: {
                Value = Issue_C;
            }
            break;
            case 103: {
                Value = Issue_S;
            }
            break;
            case 104: {
                Value = Issue_L;
            }
            break;
            case 105: {
                Value = Issue_O;
            }
            break;
            case 106: {
                Value = Issue_OU;
            }
            break;
            case 107: {
                Value = Issue_CN;
            }
            break;
            case 108: {
                Value = Issue_E;
            }
            break;
            case 109: {
                Value = Issue_PA;
            }
            break;
            case 110: {
                Value = Issue_PC;
            }
            break;
            case 111: {
                Value = Issue_Tel;
            }
            break;
            //以上issue X509DN结构的属性

            //以下subject X509DN结构的属性
            case 122: {
                Value = Subject_C;
            }
            break;

            case 123: {
                Value = Subject_S;
            }
            break;
            case 124: {
                Value = Subject_L;
            }
            break;
            case 125: {
                Value = Subject_O;
            }
            break;
            case 126: {
                Value = Subject_OU;
            }
            break;
            case 127: {
                Value = Subject_CN;
            }
            break;
            case 128: {
                Value = Subject_E;
            }
            break;
            case 129: {
                Value = Subject_PA;
            }
            break;
            case 130: {
                Value = Subject_PC;
            }
            break;
            case 131: {
                Value = Subject_Tel;
            }
            break;
            //以上subject X509DN结构的属性

            //以下X509证书TBS结构内容属性
            case 135: {
                // Needs CertBegin to have been set by code 135 or by certDecode; formatting a null
                // date throws.
                Value=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(CertBegin);

            }
            break;

            case 136: {
                Value=new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(CertEnd);

            }
            break;

            case 137: {
                // Yields lowercase hex without leading zeros, so 6699 comes back as "1a2b"; CertSN
                // must already be set by code 137 or by certDecode.
                Value = CertSN.toString(16);
            }
            break;

            //以上X509证书TBS结构内容属性
            default: {
                String tmp = "iCertAttriType--->" + iCertAttriType + " iCertAttriType is nonsurport";
                throw new Exception(tmp);
            }

        }

        return Value;
    }



    /**
     * Stores a non-string attribute by code: 140 is the public key, 151 the signature algorithm
     * name, 152 the external signing engine, 153 its parameter, and 143 the issuer certificate in
     * DER. Null is rejected first. Each case checks the runtime type before assigning, and an
     * unknown code throws.
     */
    public void setCertAttiObject(int iCertAttriType, Object cCertAttri) throws Exception
    {
        if(cCertAttri==null) {
            String ErrorMsg="";
            ErrorMsg="iCertAttriType--->"+iCertAttriType+" cCertAttri is null";
            throw new Exception(ErrorMsg);
        }
        switch (iCertAttriType)
        {
            //证书公钥
            case 140:
            {
                if(!(cCertAttri instanceof PublicKey))
                {
                    String tmp="iCertAttriType--->"+iCertAttriType+"cCertAttri not java.security.PublicKey";
                    throw new Exception(tmp);
                }
                CertPubKey=(PublicKey) cCertAttri;
            }break;

            //签名算法
            case 151: {
                {
                    if(!(cCertAttri instanceof String)) {
                        String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri is not instanceof String";
                        throw new Exception(tmp);
                    }

                    CertSignAlg=(String)cCertAttri;
                    // Only these three exact spellings pass; the comparison is case-sensitive, so
                    // "sha256withrsa" is refused.
                    if(!CertSignAlg.equals("SHA1WITHRSA")&&!CertSignAlg.equals("SHA256WITHRSA")&&!CertSignAlg.equals("SM3WithSM2"))
                    {
                        String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri nonsurport: "+cCertAttri;
                        throw new Exception(tmp);
                    }
                }
            }break;
            //外部签名引擎
            case 152: {
                if(!(cCertAttri instanceof DaComCertSignEngineIF)) {
                    String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri is not instanceof DaComCertSignEngineIF";
                    throw new Exception(tmp);
                }

                 // Kept for certEncode, which hands it, together with mySignEngPara, to the
                 // generator's signing call.
                 mySignEng=(DaComCertSignEngineIF) cCertAttri;
            }break;

            //外部签名引擎参数
            case 153: {
                if(!(cCertAttri instanceof Object)) {
                    String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri is not instanceof Object";
                    throw new Exception(tmp);
                }
                mySignEngPara= cCertAttri;
            }break;

            //发布者证书DER数据
            case 143: {
                if(!(cCertAttri instanceof byte[])) {
                    String tmp="iCertAttriType--->"+iCertAttriType+" cCertAttri is not instanceof byte[]";
                    throw new Exception(tmp);
                }

                byte[] cCert=(byte[])cCertAttri;

                // The first byte must be 0x30, the DER tag that opens a SEQUENCE; only that byte
                // is checked here, and the structure is parsed later in certEncode.
                if(cCert[0]!=0x30)
                {
                    String tmp="iCertAttriType--->"+iCertAttriType+" Cert is not der";
                    throw new Exception(tmp);
                }
                // A private copy is kept, so later changes to the caller's array do not reach the
                // encoding.
                bIssueCertBuf=new byte[cCert.length];
                System.arraycopy(cCert,0,bIssueCertBuf,0,cCert.length);
            }break;

            default: {
                String tmp = "iCertAttriType--->" + iCertAttriType + " nonsupport cCertAttri--->"+cCertAttri.toString();
                throw new Exception(tmp);
            }
        }
    }

    /**
     * Only code 140 is readable. It returns the public key set by code 140 or by certDecode, which
     * may still be null. Any other code throws RuntimeException.
     */
    public Object getCertAttiObject(int iCertAttriType) throws Exception
    {
        Object ret = null;
        switch (iCertAttriType)
        {
            case 140:
            {
                ret = CertPubKey;
            }break;
            default: {
                String tmp = "iCertAttriType--->" + iCertAttriType + " iCertAttriType is nonsurport";
                throw new RuntimeException(tmp);
            }

        }
        return ret;
    }



    /**
     * Builds the issuer and subject names from the non-empty string fields, then gives the
     * generator the serial, dates, names, public key and algorithm name, and keeps the certificate
     * that generate_datech returns in cert. The subject needs at least one part; the issuer needs
     * at least one part or an issuer certificate buffer. Values are passed as stored, so fields
     * never set reach the generator as null.
     */
    public void certEncode() throws Exception {

        // The two vectors run in parallel: the OID and the value at the same index form one name
        // attribute. They are added in the fixed order C, ST, L, O, OU, E, CN, and that order
        // becomes the order of the encoded name.
        Vector IssueOids=new Vector();
        Vector IssueValues=new Vector();
        boolean IsNull=true;
        if(Issue_C!=null&&!Issue_C.equals("")){
            IssueOids.addElement(X509Principal.C);
            IssueValues.addElement(Issue_C);
            IsNull=false;
        }
        if(Issue_S!=null&&!Issue_S.equals(""))
        {
            IssueOids.addElement(X509Principal.ST);
            IssueValues.addElement(Issue_S);
            IsNull=false;
        }
        if(Issue_L!=null&&!Issue_L.equals("")){
            IssueOids.addElement(X509Principal.L);
            IssueValues.addElement(Issue_L);
            IsNull=false;
        }
        if(Issue_O!=null&&!Issue_O.equals("")){
            IssueOids.addElement(X509Principal.O);
            IssueValues.addElement(Issue_O);
            IsNull=false;
        }
        if(Issue_OU!=null&&!Issue_OU.equals("")){
            IssueOids.addElement(X509Principal.OU);
            IssueValues.addElement(Issue_OU);
            IsNull=false;
        }
        if(Issue_E!=null&&!Issue_E.equals("")){
            IssueOids.addElement(X509Principal.E);
            IssueValues.addElement(Issue_E);
            IsNull=false;
        }
        if(Issue_CN!=null&&!Issue_CN.equals("")){
            IssueOids.addElement(X509Principal.CN);
            IssueValues.addElement(Issue_CN);
            IsNull=false;
        }
        // With no issuer part and no buffer, this throws before any generator work is done.
        if(IsNull)
        {
            if(bIssueCertBuf==null)
            {
                throw new Exception("Issue DN \u4fe1\u606f\u5168\u90e8\u4e3a\u7a7a");
            }
        }


        Vector SubOids=new Vector();
        Vector SubValues=new Vector();
        IsNull=true;

        if(Subject_C!=null&&!Subject_C.equals(""))
        {
            SubOids.addElement(X509Principal.C);
            SubValues.addElement(Subject_C);
            IsNull=false;
        }
        if(Subject_S!=null&&!Subject_S.equals(""))
        {
            SubOids.addElement(X509Principal.ST);
            SubValues.addElement(Subject_S);
            IsNull=false;
        }
        if(Subject_L!=null&&!Subject_L.equals(""))
        {
            SubOids.addElement(X509Principal.L);
            SubValues.addElement(Subject_L);
            IsNull=false;
        }
        if(Subject_O!=null&&!Subject_O.equals(""))
        {
            SubOids.addElement(X509Principal.O);
            SubValues.addElement(Subject_O);
            IsNull=false;
        }
        if(Subject_OU!=null&&!Subject_OU.equals(""))
        {
            SubOids.addElement(X509Principal.OU);
            SubValues.addElement(Subject_OU);
            IsNull=false;
        }
        if(Subject_E!=null&&!Subject_E.equals(""))
        {
            SubOids.addElement(X509Principal.E);
            SubValues.addElement(Subject_E);
            IsNull=false;
        }
        if(Subject_CN!=null&&!Subject_CN.equals(""))
        {
            SubOids.addElement(X509Principal.CN);
            SubValues.addElement(Subject_CN);
            IsNull=false;
        }

        // Unlike the issuer, the subject has no fallback, so an all-empty subject throws
        // RuntimeException.
        if(IsNull)
        {
            throw  new RuntimeException("Subject DN \u4fe1\u606f\u5168\u90e8\u4e3a\u7a7a");
        }

        X509V3CertificateGenerator v3 = new X509V3CertificateGenerator();
        v3.setSerialNumber(CertSN);
        // The issuer DN is taken from the subject of the given issuer certificate, and any issuer
        // attributes set here are then ignored. A buffer of 50 bytes or fewer falls
        // back to the separate issuer attributes. If those are all empty in that case, the
        // principal is built from empty vectors.
        if(null != bIssueCertBuf && bIssueCertBuf.length > 50) {
            //发布者DN取自给定发布者证书中的主题DN
            ByteArrayInputStream bai = new ByteArrayInputStream(bIssueCertBuf);
            // Reads the first ASN.1 object from the buffer and casts it to a sequence; any other
            // object type fails the cast with ClassCastException.
            ASN1Sequence seq = (ASN1Sequence) new ASN1InputStream(bai).readObject();
            X509CertificateStructure IssuerCertStru=new X509CertificateStructure(seq);


            // The issuer certificate's subject name becomes this certificate's issuer name, which
            // is what chains the new certificate to that issuer.
            X509Name cIssue= X509Name.getInstance(IssuerCertStru.getTBSCertificate().getSubject());
            X509Principal p = new X509Principal(cIssue);
            v3.setIssuerDN(p);


        }
        else
        {
            X509Principal prin=new X509Principal(IssueOids,IssueValues);
            v3.setIssuerDN(prin);
        }

        v3.setNotBefore(CertBegin);
        v3.setNotAfter(CertEnd);
        X509Principal prin2=new X509Principal(SubOids,SubValues);

        v3.setSubjectDN(prin2);
        v3.setPublicKey(CertPubKey);
        v3.setSignatureAlgorithm(CertSignAlg);

            // Signing happens inside the generator, using the engine and parameter given by codes
            // 152 and 153.
            cert = v3.generate_datech(mySignEng,mySignEngPara);
    }


    /**
     * Returns the DER of the certificate from the last successful certEncode. Calling it earlier
     * throws RuntimeException because cert is still null, and certDecode never sets this field.
     */
    public byte[] certGetEncoded() throws Exception {
        if(cert==null)
        {
            throw new RuntimeException("\u8bc1\u4e66\u6ca1\u6709\u7f16\u7801\u9519\u8bef\uff1aCertificate Request must be signed");
        }
        return cert.getEncoded();
    }



    /**
     * Example: for "C=CN,O=Alpha\, Beta,CN=Server" and "O=", the split gives "C=CN", "O=Alpha\,
     * Beta" and "CN=Server". The second piece matches, "O=" is removed and the escaped comma is
     * unescaped, giving "Alpha, Beta". Matching is by substring anywhere in a piece, and
     * MatchString acts as a regex in replaceAll; the keys passed here contain only letters and
     * "=".
     */
    private static String parseDN(String CertDN,String MatchString) {
        // 按未转义的逗号拆分DN，返回第一个包含MatchString的项去掉MatchString后的值
        String[] trustedCas = CertDN.split("(?<!\\\\),");
        String result;
        int len = trustedCas.length;

        // An empty DN still splits into one empty piece, so this guard sends the empty case
        // straight to the final "".
        if (!"".equals(CertDN)) {

            for (int i = 0; i < len; i++) {
                if (trustedCas[i].indexOf(MatchString) >= 0) {
                    result = trustedCas[i].replaceAll(MatchString, "").replace("\\,", ",");
                    return result;
                }
            }
        }

        return "";
    }


    /**
     * Parses a DER SubjectPublicKeyInfo and converts it with BcAsn1PubKey2SunJcePubKey. Null
     * input, input under two bytes, or input not starting with 0x30 throws RuntimeException before
     * parsing. Parse or conversion errors are printed and rethrown as a RuntimeException carrying
     * only the message. An unsupported algorithm yields null rather than an error.
     */
    public static PublicKey DerPubKeyByte2SunJcePubKey(byte[] bDerPubKey) throws Exception {
        PublicKey outpubkey;
        if (bDerPubKey == null || bDerPubKey.length<=1) {
            throw new RuntimeException("bDerPubKey is null");
        }
        if (bDerPubKey[0] != 0x30) {
            throw new RuntimeException("bDerPubKey \u4e0d\u662fDER\u6570\u636e");
        }
        try {

            SubjectPublicKeyInfo bcKeyInfo = SubjectPublicKeyInfo.getInstance(
                    ASN1Primitive.fromByteArray(bDerPubKey));

            outpubkey= BcAsn1PubKey2SunJcePubKey(bcKeyInfo);
        } catch (Exception ex) {
            String str=ex.getMessage();
            ex.printStackTrace();
            throw new RuntimeException(str);
        }

        return outpubkey;
    }



    /**
     * Picks the conversion by the key's algorithm OID. The two RSA OIDs go to BouncyCastle's RSA
     * KeyFactorySpi, and the elliptic-curve OID has its point split into coordinates for
     * DaKeyConverter. Any other algorithm returns null.
     */
    public static PublicKey BcAsn1PubKey2SunJcePubKey(SubjectPublicKeyInfo bcKeyInfo) throws Exception
    {
        PublicKey outpubkey=null;
        AlgorithmIdentifier id=bcKeyInfo.getAlgorithm();

        id.getAlgorithm().getId();




        if(id.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption)||id.getAlgorithm().equals(X509ObjectIdentifiers.id_ea_rsa))
        {
            KeyFactorySpi jcarsa=new KeyFactorySpi();
            outpubkey=jcarsa.generatePublic(bcKeyInfo);
        }
        //该公钥为ECC公钥，取出X、Y坐标构造SM2公钥
        else if(id.getAlgorithm().getId().equals("1.2.840.10045.2.1"))
        {

            byte[] Data=bcKeyInfo.getPublicKeyData().getBytes();

            if(Data==null)
                throw new RuntimeException("ECC\u516c\u94a5\u65e0\u6570\u636e");

            // Only a 65-byte point is accepted: one leading byte, then 32 bytes of X and 32 bytes
            // of Y. The leading byte is skipped without being checked.
            if(Data.length!=65)
                throw new RuntimeException("ECC\u516c\u94a5\u6570\u636e\u957f\u5ea6\u4e0d\u662f65\uff0c\u89e3\u6790ECC\u516c\u94a5\u4e0d\u652f\u6301");

            // Data[1..32] becomes PubX and Data[33..64] becomes PubY, so 1 + 32 + 32 = 65 bytes
            // are used exactly.
            byte[] PubX=new byte[32];
            byte[] PubY=new byte[32];
            System.arraycopy(Data,1,PubX,0,32);
            System.arraycopy(Data,32+1,PubY,0,32);
            outpubkey=DaKeyConverter.getSM2PublicKey(PubX,PubY);
        }


        else
        {
            outpubkey=null;
        }
        return outpubkey;
    }


    /**
     * Parses a DER certificate and overwrites the issuer and subject strings (C, ST, L, O, OU, CN,
     * E), the serial, the validity dates and the public key, so the getters then return the
     * certificate's values. PA, PC and Tel are left untouched. Any exception is printed and not
     * rethrown, so fields assigned before a failure keep their new values and the rest keep their
     * old ones.
     */
    public void certDecode(byte[] cert) throws Exception
	 {
	   try {
	       ByteArrayInputStream bai = new ByteArrayInputStream(cert);
            ASN1Sequence seq = (ASN1Sequence)new ASN1InputStream(bai).readObject();
           X509CertificateStructure IssuerCertStru=new X509CertificateStructure(seq);

           // Each key takes only the first matching piece of the string form, so a name with two
           // OU values yields only the first OU.
           Issue_DN=IssuerCertStru.getIssuer().toString();

           Issue_C= parseDN(Issue_DN,"C=");
           Issue_S= parseDN(Issue_DN,"ST=");
           Issue_L= parseDN(Issue_DN,"L=");
           Issue_O= parseDN(Issue_DN,"O=");
           Issue_OU= parseDN(Issue_DN,"OU=");
           Issue_CN= parseDN(Issue_DN,"CN=");
           Issue_E= parseDN(Issue_DN,"E=");

           Subject_DN=IssuerCertStru.getSubject().toString();

           Subject_C= parseDN(Subject_DN,"C=");
           Subject_S= parseDN(Subject_DN,"ST=");
           Subject_L= parseDN(Subject_DN,"L=");
           Subject_O= parseDN(Subject_DN,"O=");
           Subject_OU= parseDN(Subject_DN,"OU=");
           Subject_CN= parseDN(Subject_DN,"CN=");
           Subject_E= parseDN(Subject_DN,"E=");

           // The serial and dates come straight from the TBS structure; getCertAttribute later
           // renders them as hex and in the date pattern.
           CertSN=IssuerCertStru.getSerialNumber().getValue();
           CertBegin=IssuerCertStru.getStartDate().getDate();
           CertEnd=IssuerCertStru.getEndDate().getDate();

           // For a key that is neither RSA nor elliptic-curve, this sets CertPubKey to null
           // without raising an error.
           CertPubKey=BcAsn1PubKey2SunJcePubKey(IssuerCertStru.getSubjectPublicKeyInfo());

           IssuerCertStru.getTBSCertificate().getExtensions();


       } catch(Exception ex)
           {
               ex.printStackTrace();
           }

	}


}
