package cn.symetor.secapiclient.adv;

import cn.symetor.basecrypto.BaseCrypto;

import java.util.Hashtable;

/**
 * Process-wide static state and constants. The Hashtables and non-final fields are shared by all
 * callers, so changing one affects every user in the JVM.
 */
public class GlobalVar   
{

    public static final boolean FIX_KEY_FLAG = false;//If use fix key
    public static final boolean DEAN_CSP_JAR_FLAG = false;//dean csp
    public static int USE_JVM = 1;
    /**
     * Null until something sets it; code reading BC must handle that state.
     */
    public static  BaseCrypto BC = null;
    
    /*******************for jsmpool begin************************/
	public static boolean JSM_POOL_DEV_FLAG = false;
	/**
	 * Only relevant when FIX_KEY_FLAG is true; that flag is final false here.
	 */
	public static final String FIX_KEY = "12345678123456781234567812345678";//if use fix key
    /**
     * Mutable and public, so any caller may replace it for everyone.
     */
    public static String SYM_KEY = "a1b2c3d4";
    public static final String USER_ID = "1234567812345678";
    public static final int NODEIDLENGTH = 6;//the length of node id
    public static final int USERIDLENGTH = 32;//the length of user id
    /**
     * Largest positive int, used as the "current key" marker, so no real version number may equal
     * it.
     */
    public static final int CURRENT_KEY = 0x7fffffff; /*current key*/
    public static final int SA_SM2_PRI_KEY_LEN = 260;//sm2 private key length
    public static final int SA_SM2_PUB_KEY_LEN = 292; //sm2 public key length
    public static final int SA_SM2_CURVE_LEN = 260;//sm2 curve length
    public static final int SA_WORKKEY_LENGTH = 128;//work key length
    public static final int SEED_KEY_INFO2_LEN = 291;//seed key length
    /**
     * Up to 32 work keys.
     */
    public static final int MAX_WK_NUM = 32;               // 最多32个工作密钥
	/**
	 * Tags for the key purpose: PIN 1, PKG 2, MAC 3, RES 4. The values are not bit flags, so they
	 * must not be OR-ed together.
	 */
	public static final int MAC_TAG = 0x03;              //MAC标志
	public static final int PIN_TAG = 0x01;              //PIN标志
	public static final int PKG_TAG = 0x02;              //PKG标志				
	public static final int RES_TAG = 0x04;              //RES标志
	/*
        for SSFDev Const
        */
	public static int g_dnfixflag = 0;//stand for which use to get DevName node will use FIXKEY
	/*******************for jsmpool end**************************************/
    public static final byte[]  MD5_DIGEST_INFO  = { (byte)0x30, (byte)0x20, (byte)0x30, (byte)0x0C, (byte)0x06,
                                                     (byte)0x08, (byte)0x2A, (byte)0x86, (byte)0x48, (byte)0x86, 
                                                     (byte)0xf7, (byte)0x0d, (byte)0x02, (byte)0x05, (byte)0x05, 
                                                     (byte)0x00, (byte)0x04, (byte)0x10 };
    public static final byte[]  SHA1_DIGEST_INFO = { (byte)0x30, (byte)0x21, (byte)0x30, (byte)0x09, (byte)0x06,
                                                     (byte)0x05, (byte)0x2b, (byte)0x0e, (byte)0x03, (byte)0x02, 
                                                     (byte)0x1a, (byte)0x05, (byte)0x00, (byte)0x04, (byte)0x14 };
    /**
     * Same as MD5_DIGEST_INFO except the byte after 0x0d: 0x02 here, 0x05 there.
     */
    public static final byte[]  MD2_DIGEST_INFO  = { (byte)0x30, (byte)0x20, (byte)0x30, (byte)0x0C, (byte)0x06,
                                                     (byte)0x08, (byte)0x2A, (byte)0x86, (byte)0x48, (byte)0x86, 
                                                     (byte)0xf7, (byte)0x0d, (byte)0x02, (byte)0x02, (byte)0x05, 
                                                     (byte)0x00, (byte)0x04, (byte)0x10 };

    /* Hash Algorithm */
    public static final int HASH_SHA1                     = 0x50002;          // SHA1
    public static final int HASH_SHA256                   = 0x50003;          // SHA256
    public static final int HASH_SHA384                   = 0x50004;          // SHA384
    public static final int HASH_SHA512                   = 0x50005;          // SHA512
    public static final int HASH_MD5                      = 0x50001;          // MD5
    public static final int HASH_SM3                      = 0x50006;          // SM3

	/* MAC Algorithm */
    public static final int MAC_DES_CBC                   = 0x41101;          // MAC DES CBC
    public static final int MAC_3DES128_CBC               = 0x41102;          // MAC 3DES-128 CBC
    public static final int MAC_3DES192_CBC               = 0x41103;          // MAC 3DES-192 CBC    
    public static final int MAC_AES128_CBC                = 0x41104;          // MAC AES-128 CBC
    public static final int MAC_AES192_CBC                = 0x41105;          // MAC AES-192 CBC
    public static final int MAC_AES256_CBC                = 0x41106;          // MAC AES-256 CBC
    public static final int MAC_SM1_CBC                   = 0x41108;          // MAC SM1 CBC
    public static final int MAC_SM4_CBC                   = 0x41109;          // MAC SM4 CBC
    
    /* HMAC Algorithm */
    public static final int HMAC_MD5                      = 0x40001;          // HMAC MD5
    public static final int HMAC_SHA1                     = 0x40002;          // HMAC SHA1
    
    /* Asymmetric Algorithm */
    public static final int RSA_KEY                       = 0x20001;          // RSA
    public static final int RSA_KEY_WITH_MD5              = 0x30001;          // MD5WithRSA
    public static final int RSA_KEY_WITH_SHA1             = 0x30002;          // SHA1WithRSA
    public static final int RSA_KEY_WITH_SHA256           = 0x30003;          // SHA256WithRSA
    public static final int RSA_KEY_WITH_SHA384           = 0x30004;          // SHA384WithRSA
    public static final int RSA_KEY_WITH_SHA512           = 0x30005;          // SHA512WithRSA
    
    public static final int SM2_KEY                       = 0x20002;          // SM2
    public static final int SM2_KEY_WITH_SM3              = 0x30006;          // SM3WithSM2

    /************************************  symmetric **************************************************/
	public static final int DES_64_ECB                        = 0x11001;          // DES-64-ECB
	public static final int DES_64_CBC                        = 0x11101;          // DES-64-CBC
	public static final int DES3_128_ECB                      = 0x11002;          // DES3-128-ECB
	public static final int DES3_128_CBC                      = 0x11102;          // DES3-128-CBC
	public static final int DES3_192_ECB                      = 0x11003;          // DES3-192-ECB
	public static final int DES3_192_CBC                      = 0x11103;          // DES3-192-CBC
	public static final int AES_128_ECB                       = 0x11004;          // AES-128-ECB
	public static final int AES_128_CBC                       = 0x11104;          // AES-128-CBC
	public static final int AES_192_ECB                       = 0x11005;          // AES-192-ECB
	public static final int AES_192_CBC                       = 0x11105;          // AES-192-CBC
	public static final int AES_256_ECB                       = 0x11006;          // AES-256-ECB
	public static final int AES_256_CBC                       = 0x11106;          // AES-256-CBC
	public static final int IDEA_128_ECB                      = 0x11007;          // IDEA-128-ECB 
	public static final int IDEA_128_CBC                      = 0x11107;          // IDEA-128-CBC 
	public static final int SM1_128_ECB                       = 0x11008;          // SM1-128-ECB  
	public static final int SM1_128_CBC                       = 0x11108;          // SM1-128-CBC  
	public static final int SM4_128_ECB                       = 0x11009;          // SM4-128-ECB  
	public static final int SM4_128_CBC                       = 0x11109;          // SM4-128-CBC  
    /* SYMM Algorithm */
    public static final int ALGO_SYMM_DES_ECB = 0x11001;     // DES64 ECB
    public static final int ALGO_SYMM_DES_CBC = 0x11101;     // DES64 CBC
    public static final int ALGO_SYMM_3DES_CBC = 0x11103;    // 3DES192 CBC
    public static final int ALGO_SYMM_3DES_ECB = 0x11003;    // 3DES192 ECB
    public static final int ALGO_SYMM_AES_CBC = 0x11104;     // AES CBC
    public static final int ALGO_SYMM_AES_ECB = 0x11004;     // AES ECB
    public static final int ALGO_SYMM_IDEA_ECB = 0x11007;    // IDEA ECB
    public static final int ALGO_SYMM_IDEA_CBC = 0x11107;    // IDEA CBC
    public static final int ALGO_SYMM_SMS4_ECB = 0x11009;    // SMS4 ECB
    public static final int ALGO_SYMM_SMS4_CBC = 0x11109;    // SMS4 CBC

    /* key type define*/
    public static final byte KS_KT_MASTER      = (byte)0x01; // 管理员主控密钥
    public static final byte KS_KT_PUBLIC      = (byte)0x02; // 管理员公钥
    public static final byte KS_KT_USERMASTER  = (byte)0x03; // 用户主控密钥
    public static final byte KS_KT_WORK        = (byte)0x04; // 工作密钥
    public static final byte KS_KT_STORAGE     = (byte)0x05; // 存储密钥
    public static final byte KS_KT_USERWORK    = (byte)0x06; // 用户工作密钥
    public static final byte KS_KT_SEED        = (byte)0x07; // 密钥种子

    /* Key STORE define*/
    public static final byte KS_KEYSTORE_FILE          = (byte)0x01; // 密钥存放在文件
    public static final byte KS_KEYSTORE_DB            = (byte)0x02; // 密钥存放在DB中

    /*Define security policy node ID*/
    public static Hashtable g_fixKeyNodeLists = new Hashtable();
    public static Hashtable securityPolicy = new Hashtable();
    
    /*key related on product line*/
    public static Hashtable<String , WORK_KEY_INFO> g_P2CKeyLists =new Hashtable<String, WORK_KEY_INFO>();
    public static Hashtable<String , WORK_KEY_INFO> g_P2CMacKeyLists =new Hashtable<String, WORK_KEY_INFO>();
    public static Hashtable<String , WORK_KEY_INFO> g_P2CE2EKeyLists =new Hashtable<String, WORK_KEY_INFO>();
    
    
    /**
     * Data for the "important data" operations must not exceed 256 bytes.
     */
    public static final int IMPORTANT_DATA_LENGTH = 256 ; //the important data length cannot bigger than 256 bytes

    /**
     * Direction flags: DECRYPT is 0, so a zero-initialized field means decrypt.
     */
    public static final int  DECRYPT = 0;                 //decrypt
    public static final int  ENCRYPT = 0x0001;            //encrypt

    /**data packet max length*/
	public static final int MAX_DATA_LEN = 4096; 
	
}
