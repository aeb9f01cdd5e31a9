package cn.symetor.secapiclient.adv;

public class ErrorCode {
	/* Error ID */
	/* No Error */
	/*General Error*/
	/*Illegal input data length*/
	/*Out buffer too small to keep result*/
	/*parameter pointer is null*/
	/*decrypt result pad error*/
	/*malloc memory error*/
	/* digital signature illegal */
	/*parameter value out of the range*/
	/*RSA public or private key's module length illegal*/
	/*illegal key type, nonsupport key type or mismatch the algorithm type*/
	/*illegal algorithm type nonsupport algorithm or mismatch the interface*/
	/*Symmetric decrypt pad error*/
	/*Symmetric encrypt or decrypt, MAC or MAC verify, hash operation  input data length illegal*/
	/*illegal signature length*/
	/*get work key error*/
	/*IV length mismatch the algorithm*/
	/*illegal symmetric key length*/
	/* verify HMAC error, HMAC value length illegal */
	/* verify HMAC error, HMAC value    ,mismatch */
	/*verify MAC error, MAC value       length illegal*/
	/*verify MAC error, MAC value       mismatch*/
	/*Open file error*/
	/*Create output file error*/
	/*Output file has exists*/
	/*read file error*/
	/*write file error*/
	/*GI_ERR_KEY_OR_MAC_OR_HMAC*/
	public static String getStrErr(int nCode){
		// Always replaced, since every case and the default assign it.
		String strErrMsg	= new String();

		switch (nCode) {
        // Zero means success and still returns a message, so callers must test the code, not
        // whether a string came back.
        case  0: strErrMsg =  "No Error\n";  
        		break;
        case  1://GI_ERR_GENERAL
        		strErrMsg =  "General Erro, nonsupport Key type, out of the range Work key, Storage Key and User Master Key\n";  
        		break;
        case  2://GI_ERR_RSA_DATA_LEN
        		strErrMsg =  "RSA operation Error, Illegal input data length\n";  
        		break;
        case  3://GI_ERR_BUFFER_TOO_SMALL
        		strErrMsg =  "Out buffer too small to keep result\n";  
        		break;
        case  4://GI_ERR_ARG_NULL
        		strErrMsg =  "Parameter Pointer is NULL\n";  
        		break;
        case  5://GI_ERR_RSA_PAD
        		strErrMsg =  "RSA operation decrypt result Pad error\n";  
        		break;
        case  6://GI_ERR_MALLOC_MEMORY
        		strErrMsg =  "Malloc memory error\n";  
        		break;
        case  7://GI_ERR_INVALID_SIGNATURE
        		strErrMsg =  "Digital signature illegal\n";  
        		break;
        case  8://GI_ERR_ARG_OUTOF_RANGE
        		strErrMsg =  "Parameter value out of the range\n";  
        		break; 
        case  9://GI_ERR_RSA_MODULUS_LEN
        		strErrMsg =  "RSA public or private key's module length illegal\n";  
        		break;
        case 10://GI_ERR_KEYTYPE
        		strErrMsg =  "Illegal key type, nonsupport key type or mismatch the algorithm type\n";  
        		break;
        case 11://GI_ERR_ALGTYPE
        		strErrMsg =  "Illegal algorithm type nonsupport algorithm or mismatch the interface\n";  
        		break;
        case 12://GI_ERR_SYM_PAD
        		strErrMsg =  "Symmetric decrypt Pad error\n";  
        		break;
        case 13://GI_ERR_SYM_DATA_LEN
        		strErrMsg =  "Symmetric encrypt or decrypt, MAC or MAC verify, hash operation input data length illegal\n";  
        		break;
        case 14://GI_ERR_SIGNATURE_LEN
        		strErrMsg =  "Illegal signature length\n";  
        		break;
        // Same mismatch as GI_ERR_DATA_LEN: a length-named code reported as a work key failure.
        case 15://GI_ERR_DATA_LEN
        		strErrMsg =  "Get work key error\n";  
        		break;
        case 16://GI_ERR_IV_LEN
        		strErrMsg =  "IV length mismatch the algorithm\n";  
        		break;
        case 17://GI_ERR_KEY_LEN
        		strErrMsg =  "Illegal symmetric key length\n";  
        		break;
        case 18://GI_ERR_HMAC_LEN
        		strErrMsg =  "Verify HMAC error, HMAC value length illegal\n";  
        		break;
        case 19://GI_ERR_HMAC
        		strErrMsg =  "Verify HMAC error, HMAC value mismatch\n";  
        		break;
        case 20://GI_ERR_MAC_LEN
        		strErrMsg =  "Verify MAC error, MAC value length illegal\n";  
        		break;
        case 21://GI_ERR_MAC
        		strErrMsg =  "Verify MAC error, MAC value mismatch\n";  
        		break;
        case 22://GI_ERR_FILE_OPEN
        		strErrMsg =  "Open file error\n";  
        		break;
        case 23://GI_ERR_FILE_CREATE
        		strErrMsg =  "Create output file error\n";  
        		break;
        case 24://GI_ERR_FILE_EXIST
        		strErrMsg =  "Output file has exists\n";  
        		break;
        case 25://GI_ERR_FILE_READ
        		strErrMsg =  "Read file error\n";  
        		break;
        case 26://GI_ERR_FILE_WRITE
        		strErrMsg =  "Write file error\n";  
        		break;
        case 27://GI_ERR_KEY_OR_MAC_OR_HMAC
				strErrMsg =  "GI_ERR_KEY_OR_MAC_OR_HMAC\n";
				break;
		case 28://MYID_NOT_SATISFY
				strErrMsg =  "The entry ID of SecAgent mismatch the old version\n";
				break;
		case 29://BASE64CIPHER_FORMAT
				strErrMsg =  "Illegal base64 result\n";
				break;
		case 30://BASE64DATA_LEN
				strErrMsg =  "Illegal base64 result lenght\n";
				break;
		case 31://GI_ERR_FUNCTION_NOTSUPPORT
				strErrMsg =  "Nonsupport the function temporary\n";
				break;
		case 32://GI_ERR_CERT_BASE64DECODE
				strErrMsg =  "The PEM format of Public Cert trans Der format error\n";
				break;
		case 33://GI_ERR_CERT_DECODE
				strErrMsg =  "Decode Public Cert error, initialise environment error\n";
				break;
		case 34://GI_ERR_CERT_DECODEINIT
				strErrMsg =  "Decode Public Cert error\n";
				break;
		case 35://GI_ERR_CERT_GETPUBKEY
				strErrMsg =  "Decode public cert and get public key from cert error\n";
				break;
		case 36://GI_ERR_CERT_PUBKEYDECODE
				strErrMsg =  "Decode public key error\n";
				break;
		case 37://GI_ERR_PAD_REMOVE
				strErrMsg =  "Decrypt operation Remove PAD error\n";
				break;
		case 38://GI_ERR_PRIKEY_LEN
				strErrMsg =  "Get private key from share memory error\n";
				break;
		case 39://GI_ERR_VERSIONSEED_NOTFOUND
				strErrMsg =  "Find key seed error according to key seed version\n";
				break;		
		case 40://GI_ERR_USEDSEED_NOTFOUND
				strErrMsg =  "Find current usable key seed error\n";
				break;
		case 41://GI_ERR_NODESEED_NOTFOUND
				strErrMsg =  "Find key seed according to entry ID error\n";
				break;
		case 42://GI_ERR_NODEID_LENGTH
				strErrMsg =  "Security entry ID length error\n";
				break;
		case 43://USERWK_NOTFOUND
				strErrMsg =  "Find user work key error\n";
				break;
		case 44://GI_ERR_GET_NODEINFO
				strErrMsg =  "Get security policy between security entry error\n";
				break;
		case 45://POLICY_NULL
				strErrMsg =  "Security policy is empty between security entry error\n";
				break;
		case 46://GI_ERR_GET_NODESKEY 
				strErrMsg =  "Get key info between security entry error\n";
				break;
		case 47://GI_ERR_USERID_LENGTH
				strErrMsg =  "User ID length error\n";
				break;
		case 48://CONNECT_SHM
				strErrMsg =  "Attach share memory error\n";
				break;
		// Offset 49 has no ErrCodeConst constant; it only exists here.
		case 49://Invoker has not initialised secapi interface, need invoke SecApi_NodeInit
				strErrMsg =  "Invoker has not initialised secapi interface, please invoke SecApi_NodeInit function\n";
				break;
        // Unknown or negative codes get this text instead of an exception.
        default:
                strErrMsg = "The ErrorCode isnot exist !";
                break;
		}
		return strErrMsg;
	}
}
