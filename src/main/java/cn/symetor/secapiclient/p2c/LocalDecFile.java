/*
 * Decrypts a locally stored encrypted file and checks its MAC. SecApi_decFile_Client reads the
 * file's last two bytes, then FileSymDecMac fetches a decryption key and has FileSymDec decrypt
 * the ciphertext from offset 0 into the output file in 8 KB chunks. It then fetches a MAC key,
 * recomputes the MAC over that plaintext and compares it with the MAC stored in the file. Each
 * trailer helper opens the file, reads at a fixed distance from its end and closes it again.
 * Working back from the end, the file holds 2 version bytes, a 4-byte MAC length, a 4-byte
 * ciphertext length and then the MAC bytes.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.globalFuc.AlgChoice;
import cn.symetor.secapiclient.globalFuc.GetKey;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class LocalDecFile {
	public LocalDecFile() {}

	// 获取文件版本
		public static byte[] GetFileVersion(String filepath) throws Exception 
		{
			RandomAccessFile fRand = null;
			byte[] fileVersion = new byte[2];
			try {
				try {
					fRand = new RandomAccessFile(filepath, "r");
				} catch (FileNotFoundException ee) 
				{
					throw new java.io.FileNotFoundException("func GetFileVersion() [2022]: 打开文件错误");	
				}
				// The version is the last two bytes. A file shorter than two bytes gives a
				// negative seek position, which RandomAccessFile rejects with an IOException.
				fRand.seek(fRand.length() - 1 - 1);
				fRand.read(fileVersion);
				
			} catch (Exception e) 
			{
				throw e;
			} finally {

				if (fRand != null) {
					try 
					{
						fRand.close();
					} catch (IOException e2) 
					{
						throw e2;
					}
				}
			}
			return fileVersion;
		}    
	
		 //获得本地加密文件的头MAC的值
		 public static byte[] GetDecFileMacValue(int mac_len,String DecFilePath) throws SecException, Exception
		 {
			 RandomAccessFile fRand = null;
			 try{
				 try{
					 fRand= new RandomAccessFile(DecFilePath, "r");
				 }catch (FileNotFoundException ee) {
					 throw new java.io.FileNotFoundException("[2022]: 打开文件错误");	
				}
				 
				// The MAC sits just before the 10-byte trailer (two 4-byte lengths plus two
				// version bytes), so it can be at most length - 10 bytes long. Example: a 100-byte
				// file with mac_len 32 keeps its MAC at offsets 58 to 89.
				if (mac_len < 0 || (long) mac_len > fRand.length() - 4 - 4 - 1 - 1) {
					throw new SecException("func GetDecFileMacValue() mac_len is invalid");
				}
				byte[] c_hmaclen = new byte[mac_len];
				fRand.seek(fRand.length() - mac_len - 4 - 4 - 1 - 1);
				fRand.read(c_hmaclen);
				return c_hmaclen;
				 
			 }catch(Exception e)
			 {
				 throw e; 
			 }finally{
				 if(fRand!=null){
		    		 try {
		    			 fRand.close();
		    		 } catch (IOException e2) {
		    			 throw e2;
		    		 } 
	    		 }	 
			 
			 } 
		 }
	
		public static int GetDecFileMacLen( String DecFilePath) throws SecException,Exception
		 {
			
			int mac_len=0;
			RandomAccessFile fRand = null;
			try
			{   
					try{
						fRand= new RandomAccessFile(DecFilePath, "r");
					}catch (FileNotFoundException ee) {
						throw new java.io.FileNotFoundException("[2022]: 打开文件错误");
					}
			
				 // The MAC length is the big-endian int at length - 6, just before the two version
				 // bytes.
				 fRand.seek(fRand.length() - 4 - 1 - 1);
				 mac_len = fRand.readInt();
				 if (mac_len < 0 || (long) mac_len > fRand.length() - 4 - 4 - 1 - 1) {
					 throw new SecException("func GetDecFileMacLen() mac_len is invalid");
				 }
		
			}  
			catch(Exception e)
			{
				throw e;
			}finally
			{
				if(fRand!=null){
		    		 try {
		    			 fRand.close();
		    		 } catch (IOException e2) {
		    			 throw e2;
		    		 } 
	    		 }	
				
			}
			return mac_len;	 
		 }
		
		
		public static int GetDecFileCipherLen( String DecFilePath) throws SecException,Exception
		 {	   
			int cipher_len=0;
			RandomAccessFile fRand = null;
			try
			{
				try{
					 fRand= new RandomAccessFile(DecFilePath, "r");
				}catch (FileNotFoundException ee) {
					throw ee;
				}
				 // The ciphertext length is the int at length - 10, just before the MAC length
				 // field; the ciphertext itself starts at offset 0.
				 fRand.seek(fRand.length() - 4 - 4 - 1 - 1);
				 cipher_len=fRand.readInt();
				 if (cipher_len < 0 || (long) cipher_len > fRand.length() - 4 - 4 - 1 - 1) {
					 throw new SecException("func GetDecFileCipherLen() cipher_len is invalid");
				 }
		
			}  
			catch(Exception e)
			{
				throw e;
			}finally
			{
				if(fRand!=null){
		    		 try {
		    			 fRand.close();
		    		 } catch (IOException e2) {
		    			 throw e2;
		    		 } 
	    		 }	
				
			}
			return cipher_len;
	  
		 }
		
		public static boolean FileSymDec(byte[] KeyBuffer, String pbFileInName, String pbFileOutName, byte keyversion,
				int flags, int alg_modeflag, int BlockLen, byte[] IV_Buffer, int alg) throws Exception {
			byte[] pbIn = null;
			byte[] pbOut = null;
			long offset = 0;
			// The trailer is read before either file is opened, so a bad ciphertext length throws
			// before the output file is created or truncated.
			long cipher_len = GetDecFileCipherLen(pbFileInName);// 文件中密文的长度
			long readblocklen = 8192;// 分段每次读取8K密文解密
			boolean bResult = false;
			RandomAccessFile fs1 = null, fs2 = null;
			try {
				try{
					fs1 = new RandomAccessFile(pbFileInName, "r");
				}catch (FileNotFoundException ee) {
					throw ee;			
				}
				try {
					fs2 = new RandomAccessFile(pbFileOutName, "rw");
					// Truncating stops bytes from an older, longer output file from staying after
					// the new plaintext.
					fs2.setLength(0);
				} catch (FileNotFoundException ee) {
					throw ee;
				}

				//解密每次读出的8k长的密文内容
				while (cipher_len > 0) {
					// Example: a cipher_len of 20000 gives chunks of 8192, 8192 and 3616 bytes.
					// Only the last chunk, where cipher_len reaches 0, has its padding removed.
					if (cipher_len > 8192) {
						readblocklen = 8192;
						cipher_len = cipher_len - 8192;
					} else {
						readblocklen = cipher_len;
						cipher_len = 0;
					}
					try {

						pbIn = new byte[(int) readblocklen];
						// Each chunk is decrypted by GlobalFuc.blockdec with the current IV. The
						// chunk's last BlockLen ciphertext bytes then become the IV for the next
						// chunk, so the chaining value carries across chunk boundaries. This
						// overwrites the caller's IV_Buffer array.
						fs1.seek(offset);
						// 从文件中读取8k的密文	
						fs1.read(pbIn);
						//解密这8k的密文
						 pbOut=GlobalFuc.blockdec(KeyBuffer, alg_modeflag, pbIn, alg, IV_Buffer);
						// 获取下一次解密的IV
						System.arraycopy(pbIn, pbIn.length - BlockLen, IV_Buffer, 0, BlockLen);
						//写入文件
						 if(cipher_len==0)
						 { 
							 // The last plaintext byte gives the pad length n, which must be
							 // between 0 and BlockLen and no larger than the output. Bytes are
							 // signed, so values above 127 read as negative and are rejected.
							 // Example: 16 decrypted bytes ending in 4 keep the first 12.
							 if(pbOut.length==0||pbOut[pbOut.length-1]<0||pbOut[pbOut.length-1]>BlockLen||pbOut[pbOut.length-1]>pbOut.length)
							 {
								 throw new Exception("func FileSymDec() 解pad失败"); 
							 }
							 byte[] bOut = new byte[pbOut.length-pbOut[pbOut.length-1]];//把解密后的信息去掉pad
							 for (int i = 0;i < bOut.length;i++)
							 {
								 bOut[i] = pbOut[i];
							 }
							 fs2.write(bOut);
						 }
						else
						{	
								fs2.write(pbOut);					 
						}			
						// The offset advances by the bytes just consumed, so the next seek lands
						// on the following chunk.
						offset = offset + readblocklen;
					} catch (Exception e) {
						throw e;
					}
				}
				bResult = true;
			} catch (Exception e) {
				throw e;
			} finally {
				if (fs1 != null) {
					try {
						fs1.close();
					} catch (IOException e2) {
						throw e2;
					}
				}
				if (fs2 != null) {
					try {
						fs2.close();
					} catch (IOException e2) {
						throw e2;
					}
				}
			}

			return bResult;		
		}

		public static void  FileSymDecMac(String pbUser,String dstUser,String pbFileInName,String pbFileOutName,byte keyversion,byte KeyIndex,byte KeyAlg) throws SecException, Exception 
		{
			SYM_CONTEX context = null;
			byte[] KeyBuffer;
			byte[] IV_Buffer;
			try
			{
				// The call with 2 supplies the key used for decryption; the later call with 3
				// supplies the key used for the MAC.
				context=GetKey.GetOneUserWk(pbUser,dstUser,2,keyversion,KeyAlg);
				if(context==null)
				{
					throw new SecException("func FileSymDecMac call GetKey.GetOneUserWk() err");
				}
				KeyBuffer= context.SymKey.pbKeyBuffer;
				KeyStruct Key=AlgChoice.AlgChoiceH2D(2,context.symKeyAlg);
				int alg=Key.nAlg;
				byte[] keybuffer = new byte[Key.keyLen];
				System.arraycopy(KeyBuffer,0, keybuffer, 0, Key.keyLen);//取出对称密钥
				byte[] ivbuffer = new byte[Key.IvLen];
				// The key is taken from the start of the returned buffer and the IV from the end
				// of its first 32 bytes. Example: an IvLen of 16 takes bytes 16 to 31.
				System.arraycopy(KeyBuffer,32-Key.IvLen, ivbuffer, 0, Key.IvLen);//取IV
				int keyflags = 0;//未用到标志
				int keylen=Key.keyLen;
				int BlockLen=Key.blockSize;//块长
				
				if(FileSymDec(keybuffer, pbFileInName, pbFileOutName, keyversion, keyflags, Key.modeflag, BlockLen, ivbuffer, alg)==false){
					throw new SecException("func FileSymDecMac() call FileSymDec() err");
				}
				KeyStruct MacKey=null;
				context=GetKey.GetOneUserWk(pbUser,dstUser,3,keyversion,KeyAlg);
				if(context==null)
				{
					 throw new SecException("func FileSymDecMac call GetOneUserWk() err ");
				}
				KeyBuffer= context.SymKey.pbKeyBuffer;
				MacKey=AlgChoice.AlgChoiceH2D(3,context.symKeyAlg);
				alg=MacKey.nAlg;
				boolean hmac=AlgChoice.JudgeHMacFlag(alg);	
				keybuffer = new byte[MacKey.keyLen];
				System.arraycopy(KeyBuffer,0, keybuffer, 0, MacKey.keyLen);//取出用于MAC的对称密钥
				ivbuffer = new byte[MacKey.IvLen];
				System.arraycopy(KeyBuffer,32-MacKey.IvLen, ivbuffer, 0, MacKey.IvLen);//取IV
				BlockLen=MacKey.blockSize;//块长
				// The MAC is recomputed over the plaintext file just written, so decryption must
				// finish before this step.
				byte[] pbMacValue=LocalEncFile.FileSymMac(keybuffer, pbFileOutName, keyversion, keyflags, MacKey.modeflag, BlockLen, ivbuffer, alg, hmac);
				if(pbMacValue==null)
				{
					throw new SecException("func FileSymDecMac() call LocalEncFile.FileSymMac() result is null ");
				}
				// The stored MAC length and value are read from the encrypted input's trailer, not
				// from the decrypted output.
				int Maclen =GetDecFileMacLen(pbFileInName);
				if(Maclen<=0)
				{
					throw new SecException("func FileSymDecMac() call  LocalDecFile.GetDecFileMacLen() oldMacDataLen<=0  ");
				}
				byte[] c_hmaclen =GetDecFileMacValue(Maclen, pbFileInName);
				if(c_hmaclen==null)
				{
					throw new SecException("func FileSymDecMac() call  LocalDecFile.GetDecFileMacValue() result is null");
				}
				// MessageDigest.isEqual does not stop at the first differing byte. On a mismatch
				// the decrypted output is deleted before the exception is thrown.
				if(c_hmaclen.length!=pbMacValue.length||!MessageDigest.isEqual(pbMacValue, c_hmaclen))
				{
					new File(pbFileOutName).delete();
					throw new SecException("[2013]: Mac校验失败！");
				}
			}
			catch(Exception ee)
			{
				throw ee;
			}
		
			
		}
		public static  void SecApi_decFile_Client(String pbUser,String dstUser,String pbFileInName, String pbFileOutName) throws Exception
		{
			try
			{    
					 // fileVersion[0] is passed as the key version and fileVersion[1] as KeyIndex;
					 // the last argument is fixed at 6.
					 byte []fileVersion=GetFileVersion(pbFileInName);//读取文件末尾两个字节的版本信息
					 FileSymDecMac(pbUser, dstUser, pbFileInName, pbFileOutName, fileVersion[0], fileVersion[1],(byte)6);
			}
			catch(Exception ee)
			{
				throw ee;
			}
		}

		
}
