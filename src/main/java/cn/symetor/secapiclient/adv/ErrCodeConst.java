package cn.symetor.secapiclient.adv;

/**
 * Error codes from 2000 up. Each code minus GI_ERR_BASE is the number ErrorCode.getStrErr switches
 * on.
 */
public class ErrCodeConst {
	/**
	 *  SSF33 Device Api 全局错误码 
	 **/
	/* General Error ID */
	public static final int    GI_ERR_BASE                          = 2000;    //general error base
	public static final int    GI_ERR_GENERAL                       = 2001;    //general error
	public static final int    GI_ERR_RSA_DATA_LEN                  = 2002;    //illegal input data length
	public static final int    GI_ERR_BUFFER_TOO_SMALL              = 2003;    //Out buffer too small to keep result
	public static final int    GI_ERR_ARG_NULL                      = 2004;    //parameter pointer is null
	public static final int    GI_ERR_RSA_PAD                       = 2005;    //decrypt result pad error
	public static final int    GI_ERR_MALLOC_MEMORY                 = 2006;    //malloc memory error
	public static final int    GI_ERR_INVALID_SIGNATURE             = 2007;    //digital signature illegal
	public static final int    GI_ERR_ARG_OUTOF_RANGE               = 2008;    //parameter value out of the range
	public static final int    GI_ERR_RSA_MODULUS_LEN               = 2009;    //RSA public or private key's module length illegal
	public static final int    GI_ERR_KEYTYPE                       = 2010;    //illegal key type, nonsupport key type or mismatch the algorithm type
	public static final int    GI_ERR_ALGTYPE                       = 2011;    //illegal algorithm type nonsupport algorithm or mismatch the interface
	public static final int    GI_ERR_SYM_PAD                       = 2012;    //Symmetric decrypt pad error
	public static final int    GI_ERR_SYM_DATA_LEN                  = 2013;    //Symmetric encrypt or decrypt, MAC or MAC verify, hash operation input  data length illegal
	public static final int    GI_ERR_SIGNATURE_LEN                 = 2014;    //illegal signature length
	/**
	 * The name and the text disagree: this code is reported as a work key failure, matching case
	 * 15 of ErrorCode.getStrErr.
	 */
	public static final int    GI_ERR_DATA_LEN                      = 2015;    //get work key error
	public static final int    GI_ERR_IV_LEN                        = 2016;    //IV length mismatch the algorithm
	public static final int    GI_ERR_KEY_LEN                       = 2017;    //illegal symmetric key length
	public static final int    GI_ERR_HMAC_LEN                      = 2018;    //verify HMAC error, HMAC value length illegal
	public static final int    GI_ERR_HMAC                          = 2019;    //verify HMAC error, HMAC value    ,mismatch
	public static final int    GI_ERR_MAC_LEN                       = 2020;    //verify MAC error, MAC value       length illegal
	public static final int    GI_ERR_MAC                           = 2021;    //verify MAC error, MAC value mismatch
	public static final int    GI_ERR_FILE_OPEN                     = 2022;    //Open file error
	public static final int    GI_ERR_FILE_CREATE                   = 2023;    //Create output file error
	public static final int    GI_ERR_FILE_EXIST                    = 2024;    //Output file has exists
	public static final int    GI_ERR_FILE_READ                     = 2025;    //read file error
	public static final int    GI_ERR_FILE_WRITE                    = 2026;    //write file error
	/**
	 * Case 27 of getStrErr prints this constant's name as its message.
	 */
	public static final int    GI_ERR_KEY_OR_MAC_OR_HMAC            = 2027;    //GI_ERR_KEY_OR_MAC_OR_HMAC
	public static final int    GI_ERR_MYID_NOT_SATISFY              = 2028;    // The entry ID of SecAgent mismatch the old version
	public static final int    GI_ERR_BASE64CIPHER_FORMAT           = 2029;    //illegal base64 result
	public static final int    GI_ERR_BASE64DATA_LEN                = 2030;    //illegal base64 result lenght
	public static final int    GI_ERR_FUNCTION_NOTSUPPORT           = 2031;    //temporary nonsupport the function
	public static final int    GI_ERR_CERT_BASE64DECODE             = 2032;    //The PEM format of Public Cert trans Der format error
	public static final int    GI_ERR_CERT_DECODE                   = 2033;    //Decode Public Cert error  ,initialise environment error
	public static final int    GI_ERR_CERT_DECODEINIT               = 2034;   //Decode Public Cert error
	public static final int    GI_ERR_CERT_GETPUBKEY                = 2035;   //decode public cert and get public key from cert error
	public static final int    GI_ERR_CERT_PUBKEYDECODE             = 2036;   //decode public key error
	public static final int    GI_ERR_PAD_REMOVE                    = 2037;   //Decrypt operation "Remove PAD" error
	/**
	 * The name says length, but the text and case 38 of getStrErr describe reading the private key
	 * from shared memory.
	 */
	public static final int    GI_ERR_PRIKEY_LEN                    = 2038;   //get private key from share memory error
	public static final int    GI_ERR_VERSIONSEED_NOTFOUND          = 2039;   //Find key seed error according to key seed version
	public static final int    GI_ERR_USEDSEED_NOTFOUND             = 2040;   //Find current usable key seed error
	public static final int    GI_ERR_NODESEED_NOTFOUND             = 2041;   //Find key seed according to entry ID error
	public static final int    GI_ERR_NODEID_LENGTH                 = 2042;   //security entry ID length error
	public static final int    GI_ERR_USERWK_NOTFOUND               = 2043;   //find user work key error
	public static final int    GI_ERR_GET_NODEINFO                  = 2044;   //get security policy between security entry error
	public static final int    GI_ERR_POLICY_NULL                   = 2045;   //Security policy is empty  between security entry error
	public static final int    GI_ERR_GET_NODESKEY                  = 2046;   //Get key info between security entry error
	public static final int    GI_ERR_USERID_LENGTH                 = 2047;   //user ID length error
	/**
	 * Highest code here. getStrErr also has case 49, which has no constant in this class.
	 */
	public static final int    GI_ERR_CONNECT_SHM                   = 2048;   //Attach share memory error
}
