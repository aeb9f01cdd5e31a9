/*
 * Wraps each SecAPI client call in a static helper that catches any exception, prints its stack
 * trace and reports failure as false or null. The helpers are then paired into round-trip checks.
 * The encrypt/decrypt pairs feed the first call's output into the second and compare the result
 * with the input: by byte array for PIN and package data, and by MD5 hex string for files. The MAC
 * pairs compute a MAC and then verify it, and the verify helpers rethrow so that a rejected MAC
 * makes the pair return false. In its full run, P2CMain calls clientInit and setKeyInfo before the
 * other helpers and clientFinal last.
 */
package cn.symetor.secapiclient.test;

import cn.symetor.secapiclient.SecAPI;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;


public class P2CFunctionTest
{
        static java.util.Base64.Encoder base64Encoder = java.util.Base64.getMimeEncoder();
        static java.util.Base64.Decoder base64Decoder = java.util.Base64.getMimeDecoder();
        
        //client 初始化
        static boolean clientInit(String pszClientId)
        {
        	try
        	{
        		SecAPI.clientInit(pszClientId);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        	return true;
        }
        
        //client 释放
        static boolean clientFinal(String pszClientId)
        {
        	try
        	{
        		SecAPI.clientFinal(pszClientId);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        	return true;
        }
        
        //导入工作密钥
        static boolean setKeyInfo(String pszClientId, String pszKeyCheckValue, byte[] pszKeyInfo )
        {
        	try
        	{
        		SecAPI.setKeyInfo_Client(pszClientId, pszKeyCheckValue, pszKeyInfo);
        	}catch (Exception e) {
        		e.printStackTrace();
        		return false;
        	}
        	return true;
        }
        
        /**
         * Returns the SecAPI result, or null if the call threw, so callers must test for null
         * rather than catch; pinDecrypt below behaves the same way.
         */
        private static byte[] pinEncrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pinEncrypt_Client(pszClientId, pszKeyCheckValue, pszPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        private static byte[] pinDecrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pinDecrypt_Client(pszClientId, pszKeyCheckValue, pszPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        /**
         * Feeds the output of pinEncrypt into pinDecrypt and compares the result byte by byte with
         * the input. Both helpers return null on failure instead of throwing, so a failed step
         * normally shows up here as a false comparison rather than through the catch. For example,
         * input "0123456789" with a null decryption gives Arrays.equals(input, null), which is
         * false.
         */
        static boolean pinEncryptAndDecrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baDecPrivateData;
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = pinEncrypt(pszClientId, pszKeyCheckValue, pszPrivateData);
        		baDecPrivateData = pinDecrypt(pszClientId, pszKeyCheckValue, baEncPrivateData);
        		return Arrays.equals(pszPrivateData,baDecPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        }
        
        /**
         * Passes the PIN and PAN bytes separately to SecAPI and returns its result, or null on any
         * exception.
         */
        static byte[] pinEncryptC(String pszClientId, String pszKeyCheckValue, byte[] pPin, byte[] baPan)
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pinEncryptC_Client(pszClientId, pszKeyCheckValue, pPin, baPan);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        /**
         * Same shape as pinEncryptC, but it calls pinEncryptP_Client instead.
         */
        static byte[] pinEncryptP(String pszClientId, String pszKeyCheckValue, byte[] pPin, byte[] baPan)
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pinEncryptP_Client(pszClientId, pszKeyCheckValue, pPin, baPan);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        private static byte[] pkgEncrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pkgEncrypt_Client(pszClientId, pszKeyCheckValue, pszPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        private static byte[] pkgDecrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = SecAPI.pkgDecrypt_Client(pszClientId, pszKeyCheckValue, pszPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baEncPrivateData;
        }
        
        /**
         * Same round trip as pinEncryptAndDecrypt, using the package encrypt and decrypt calls.
         */
        static boolean pkgEncryptAndDecrypt(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baDecPrivateData;
        	byte[] baEncPrivateData;
        	try
        	{
        		baEncPrivateData = pkgEncrypt(pszClientId, pszKeyCheckValue, pszPrivateData);
        		baDecPrivateData = pkgDecrypt(pszClientId, pszKeyCheckValue, baEncPrivateData);
        		return Arrays.equals(pszPrivateData,baDecPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        }
        
        /**
         * Exceptions here and in fileDecrypt are printed and swallowed, so the caller learns of a
         * failure only through the MD5 comparison that follows.
         */
        private static void fileEncrypt(String pszClientId, String pszKeyCheckValue, String pszFileName, String pszEncFileName)
        {
        	try
        	{
        		SecAPI.encFile_Client(pszClientId, pszKeyCheckValue, pszFileName, pszEncFileName);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        private static void fileDecrypt(String pszClientId, String pszKeyCheckValue, String pszEncFileName, String pszDecFileName)
        {
        	try
        	{
        		SecAPI.decFile_Client(pszClientId, pszKeyCheckValue, pszEncFileName, pszDecFileName);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        /**
         * Encrypts the source file to pszEncFileName, decrypts that file to pszDecFileName, and
         * compares the MD5 hex strings of the source and the result. If the source is not a
         * regular file, getFileMD5 returns null and calling equals on it throws, which the catch
         * turns into false.
         */
        static boolean fileEncryptAndDecrypt(String pszClientId, String pszKeyCheckValue, String pszFileName, String pszEncFileName, String pszDecFileName)
        {
        	try
        	{
        		 fileEncrypt(pszClientId, pszKeyCheckValue, pszFileName, pszEncFileName);
        		 fileDecrypt(pszClientId, pszKeyCheckValue, pszEncFileName, pszDecFileName);
        		 File f1 = new File(pszFileName);
        		 File f2 = new File(pszDecFileName);
        		 boolean returnFlag = getFileMD5(f1).equals(getFileMD5(f2));
        		 // The generated files are removed only once the comparison has run; an exception
        		 // before this point leaves them on disk. The source file is never deleted.
        		 deleteFile(pszEncFileName);
        		 deleteFile(pszDecFileName);
        		 return returnFlag;
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        }
        
        private static byte[] dataMac(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	byte[] baMac;
        	try
        	{
        		baMac = SecAPI.mac_Client(pszClientId, pszKeyCheckValue, pszPrivateData);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baMac;
        }
        
        /**
         * Unlike most helpers, this one rethrows as a RuntimeException. The SecAPI call returns
         * nothing, so the exception is the only sign of a failed verification that
         * dataMacAndVerify can see.
         */
        private static void dataMacVerify(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData,byte[] baMac )
        {
        	try
        	{
        		SecAPI.macVerify_Client(pszClientId, pszKeyCheckValue, pszPrivateData,baMac);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		throw new RuntimeException(e);
        	}
        }
        
        /**
         * Returns true only when a non-null MAC was produced and verifying that same MAC over the
         * same data did not throw.
         */
        static boolean dataMacAndVerify(String pszClientId, String pszKeyCheckValue, byte[] pszPrivateData )
        {
        	try
        	{
        		byte[] baMac = dataMac(pszClientId, pszKeyCheckValue, pszPrivateData);
        		if (baMac == null)
        		{
        			return false;
        		}
        		dataMacVerify(pszClientId, pszKeyCheckValue, pszPrivateData, baMac);
        		return true;
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        }
        
        
        private static byte[] fileMac(String pszClientId, String pszKeyCheckValue, String pszFileName )
        {
        	byte[] baMac;
        	try
        	{
        		baMac = SecAPI.fileMac_Client(pszClientId, pszKeyCheckValue, pszFileName);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return null;
        	}
        	return baMac;
        }
        
        /**
         * Rethrows for the same reason as dataMacVerify.
         */
        private static void fileMacVerify(String pszClientId, String pszKeyCheckValue, String pszFileName, byte[] baMac)
        {
        	try
        	{
        		SecAPI.fileMacVefiry_Client(pszClientId, pszKeyCheckValue, pszFileName,baMac);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		throw new RuntimeException(e);
        	}
        }
        
        /**
         * Same flow as dataMacAndVerify, except that both SecAPI calls take the file name instead
         * of a byte array.
         */
        static boolean fileMacAndVerify(String pszClientId, String pszKeyCheckValue, String pszFileName)
        {
        	try
        	{
        		byte[] baMac = fileMac(pszClientId, pszKeyCheckValue, pszFileName);
        		if (baMac == null)
        		{
        			return false;
        		}
        		fileMacVerify(pszClientId, pszKeyCheckValue, pszFileName, baMac);
        		return true;
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        }

        /**
         * Prints whatever initSecContext_Client returns and reports true if it did not throw; the
         * returned value is not otherwise checked.
         */
        static boolean contextInit(String pszClientId, String pszKeyCheckValue, String pszTraceId)
        {
        	try
        	{
        		System.out.println(SecAPI.initSecContext_Client(pszClientId, pszKeyCheckValue, pszTraceId));
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        	return true;
        }
        
        private static void contextCheck(String pszClientId, String pszKeyCheckValue, String pszTraceId,String pszDestNodeId)
        {
        	try
        	{
        		SecAPI.checkSecContext_Client(pszClientId, pszKeyCheckValue, pszTraceId,pszDestNodeId);
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }

        
        /**
         * Prints the getError and getStrError results for codes 2001 through 2047, 47 codes in
         * all; the first exception stops the loop and yields false.
         */
        static boolean getErrorAndStringError()
        {
        	try
        	{
        		for(int errCode = 2001 ;errCode < 2048 ;errCode ++)
        		{
        			System.out.println(SecAPI.getError(errCode));
        			System.out.println(SecAPI.getStrError(errCode));
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return false;
        	}
        	return true;
        }
        
  
        /**
         * Streams the file through MD5 in 1024-byte reads and returns the digest as lowercase hex,
         * or null when the path is not a regular file or reading fails. BigInteger(1, ...) keeps
         * the value positive, and toString(16) drops leading zeros. So a digest starting with byte
         * 0x0A gives a string starting with "a" and only 31 characters long, and comparing two
         * such strings stays consistent.
         */
        private static String getFileMD5(File file) {
            if (!file.isFile()) {
                return null;
            }
            MessageDigest digest = null;
            FileInputStream in;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        }
        
        @SuppressWarnings("unused")
        private static Map<String, String> getDirMD5(File dir, boolean listChild) {
            if (!dir.isDirectory()) {
                return null;
            }
            Map<String, String> md5 = new HashMap<String, String>();
            File[] files = dir.listFiles();
            String  md5Str;
            File file;
            for (int len = 0; len < files.length; len++) {
                file = files[len];
                if (file.isDirectory() && listChild) {
                    md5.putAll(getDirMD5(file, listChild));
                } else {
                    md5Str = getFileMD5(file);
                    if ( md5Str != null) {
                    	md5.put(file.getPath(), md5Str);
                    }
                }
            }
            return md5;
        }
        
        /**
         * Because isFile already implies existence, non-files and missing paths are skipped
         * silently. An exception is printed and rethrown so that the catch in
         * fileEncryptAndDecrypt turns it into false.
         */
        private static void deleteFile(String pszFileName) throws Exception
        {
        	try
        	{
        		File file = new File(pszFileName);
                if (file.isFile() && file.exists()) 
                {
                    file.delete();
                } 
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		throw e;
        	}
        	
        }
}
