/*
 * Static helpers shared by the client's crypto code: conversion between ints and bytes, block
 * padding and its removal, XOR salting, IV extraction, file deletion, lookups into three global
 * key maps, and chunked cipher, digest and MAC runs. Each chunked method follows one pattern. It
 * opens a context from GlobalVar.BC, feeds the input to it in 4096-byte slices in input order, and
 * then finishes. The context carries state from slice to slice and is created fresh on every call.
 * The key lookups read GlobalVar.g_P2CKeyLists, g_P2CMacKeyLists and g_P2CE2EKeyLists by
 * ObjectKeyInfoFlag.flagString(), the same key LocalSetKeyInfo writes under, and blockenc and
 * blockdec choose between the ECB and CBC routines.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.ObjectKeyInfoFlag;
import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.GlobalVar;
import cn.symetor.secapiclient.adv.WORK_KEY_INFO;

import com.symetor.crypto.HashCtx;
import com.symetor.crypto.MacCtx;
import com.symetor.crypto.SymCtx;

import java.io.File;

/// <summary>
/// 全局函数
/// </summary>
public class GlobalFuc {

    /**
     * Only a path that names an existing regular file is deleted; directories and missing paths
     * are left alone without error. Any exception is printed, then rethrown unchanged.
     */
    public static void deleteFile(String fileName) throws SecException, Exception {
        try {
            File file = new File(fileName);
            // 路径为文件且存在则进行删除
            if (file.isFile() && file.exists()) {
                file.delete();
            }

        } catch (Exception e) {
        	e.printStackTrace();
            throw e;
        }
    }
	
    /**
     * Neither array may be null; an empty array on either side makes the loop run zero times and
     * return true.
     */
    public static boolean equals(byte[] pData1, byte[] pData2) {
        // 只比较两者共同长度内的字节
        for (int i = 0; i != (pData1.length < pData2.length ? pData1.length : pData2.length); i++) {
            if ( pData1[i] != pData2[i]) {
                return false;
            }
        }

        return true;
    }
	
    /**
     * Big-endian, most significant byte first: 0x01020304 gives {0x01, 0x02, 0x03, 0x04}, and -1
     * gives four 0xFF bytes.
     */
    public static byte[] intToBytes(/*[In]*/int intValue) {
        byte[] b = new byte[4];
        b[3] = (byte)(intValue&0xff);
        b[2] = (byte)((intValue>>8)&0xff);
        b[1] = (byte)((intValue>>16)&0xff);
        b[0] = (byte)((intValue>>24)&0xff);

        return b;
    }

    /**
     * Inverse of intToBytes. It reads bytes[0..3] big-endian and ignores any further bytes. The
     * &0xff masks stop sign extension, so {0x00, 0x00, 0x00, 0x80} gives 128 rather than -128. An
     * array shorter than 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int bytesToInt(/*[In]*/byte[] bytes) {
        int value = 0;
    	
        value |= (bytes[3]&0xff);
        value |= ((bytes[2]&0xff)<<8);
        value |= ((bytes[1]&0xff)<<16);
        value |= ((bytes[0]&0xff)<<24);
    	
        return value;
    }

    /// <summary>
    /// 从密钥数据末尾取出iv
    /// </summary>
    /// <param name="pKey">密钥数据</param>
    /// <param name="IvLen">iv长度</param>
    /// <returns>返回iv</returns>
    public static byte[] GetIv(/*[In]*/byte[] pKey, /*[In]*/int IvLen) throws SecException, Exception {
        try {
            // Short keys are rejected here with a SecException carrying both lengths, instead of
            // failing later inside arraycopy.
            if (pKey.length < IvLen) {
                throw new SecException("func GetIv() pKey.length < IvLen. pKey.length:" + pKey.length + " IvLen-->" + IvLen);
            }

            byte[] pIv = new byte[IvLen];
            // Copies the last IvLen bytes, e.g. a 32-byte key with IvLen 16 yields key bytes 16 to
            // 31.
            System.arraycopy(pKey, pKey.length - IvLen, pIv, 0, IvLen);
            return pIv;

        } catch (Exception e) {
            throw e;
        }
    }

    /// <summary>
    /// PAD生成函数
    /// </summary>
    /// <param name="pTdata">原始数据</param>
    /// <param name="blockLen">分块的长度</param>
    /// <returns>返回加完pad的数据</returns>
    public static byte[] GeneratePad(byte[] pTdata, int blockLen ) throws SecException, Exception {
        
        try {
            int tDataLen = pTdata.length;
            // At least one byte is always added: 20 bytes with blockLen 16 give padNum 12 and 32
            // bytes out, and exactly 16 bytes give a full extra block of 16, so RemovePad can
            // always read the count from the last byte.
            int padNum = blockLen - tDataLen % blockLen;
            byte[] ptr = new byte[tDataLen + padNum];
            System.arraycopy(pTdata, 0, ptr, 0, tDataLen); 
            for (int i = 0; i < padNum; i++) {
                // Every pad byte holds the pad count itself.
                ptr[i + tDataLen] = (byte) padNum;
            }

            return ptr;

        } catch (Exception e) {
            throw e;
        }
    }

    /// <summary>
    /// 去除PAD函数
    /// </summary>
    /// <param name="pTdata">原始数据</param>
    /// <param name="blockLen">分块的长度</param>
    /// <returns>返回去完pad后的数据</returns>

    public static byte[] RemovePad(/*[In]*/byte[] pTdata, /*[In]*/int blockLen) throws Exception {
        try {
            int Len = pTdata.length;
            // Only the last byte is read; being a signed byte, any value of 0x80 or higher reads
            // as negative and is rejected by the <= 0 test along with zero.
            byte padNum = pTdata[Len - 1];
            // Counts larger than the block or than the data are rejected too; an empty array fails
            // before this, on the index Len - 1.
            if(padNum <= 0 || padNum > blockLen || padNum > Len) {
                throw new SecException("[2012] : \u5bf9\u79f0\u89e3\u5bc6\u51fa\u6765\u7684Pad\u9519\u8bef");
            }
                
            // e.g. 32 bytes ending in 0x0C leave 20 bytes of plain data.
            Len -= padNum;
            byte[] plain = new byte[Len];
            System.arraycopy(pTdata, 0, plain, 0, Len);
        
            return plain;
            
        } catch (SecException e) {
            throw e;
        } 
    }
	
    /// <summary>
    /// 加盐函数
    /// </summary>
    /// <param name="pTdata">原始数据</param>
    /// <param name="pSalt">盐数据</param>
    /// <returns>返回加完盐的数据</returns>
    public static byte[] GenSaltValue(/*[In]*/byte[] pTdata, /*[In]*/byte[] pSalt) throws Exception  {
        
        int lNum =pTdata.length;
            
        try {
            // lNum becomes the shorter of the two lengths.
            if (lNum >= pSalt.length) {
                lNum = pSalt.length;
            }
    
            byte[] xorData = new byte[lNum];
            byte[] destData = new byte[pTdata.length];
        
            // Only the overlap is XORed: 5 data bytes with a 3-byte salt give 3 XORed bytes
            // followed by data bytes 3 and 4 unchanged; the result always has the data's length,
            // so extra salt bytes are not used.
            for (int i = 0; i < xorData.length; i++) {
                xorData[i] = (byte) (pTdata[i] ^ pSalt[i]);
            }
    		
            System.arraycopy(xorData, 0, destData, 0, lNum);
            System.arraycopy(pTdata, lNum, destData, lNum, destData.length - lNum);

            return destData;
        
        } catch (Exception e) {
            throw e;
        } 
    }

    /// <summary>
    /// 判断用户模式密钥注入信息是否存在
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回成功或失败，true表示成功，false表示失败</returns>
    public static synchronized boolean GII_FindP2CKeyFlag(/*[In]*/ObjectKeyInfoFlag pKeyIndex) throws Exception {

        // Holds the class lock like the other GII lookups; true when the map has a non-null entry
        // under the index's flagString(), and a null pKeyIndex throws NullPointerException.
        WORK_KEY_INFO pKeyInfo =GlobalVar.g_P2CKeyLists.get(pKeyIndex.flagString());

        if (pKeyInfo != null) {
            return true;
        }
		
        return false;
    }

    /// <summary>
    /// 获得用户模式密钥注入信息
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回对应的用户密钥信息</returns>
    public static synchronized WORK_KEY_INFO GII_GetP2CKey(ObjectKeyInfoFlag pKeyIndex) throws Exception {
        // Returns null when nothing is stored under the index string.
        WORK_KEY_INFO pKeyInfo = GlobalVar.g_P2CKeyLists.get(pKeyIndex.flagString());
        return pKeyInfo;
    }

    /// <summary>
    /// 判断用户模式密钥注入MAC密钥信息是否存在
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回成功或失败，true表示成功，false表示失败</returns>
    public static synchronized boolean GII_FindP2CMacKeyFlag(/*[In]*/ObjectKeyInfoFlag pKeyIndex) throws Exception  {
        // Same check as GII_FindP2CKeyFlag, against the MAC key map.
        WORK_KEY_INFO pKeyInfo = GlobalVar.g_P2CMacKeyLists.get(pKeyIndex.flagString());
        if (pKeyInfo != null) 
            return true;
        return false;
    }

    /// <summary>
    /// 获得用户模式密钥注入MAC密钥信息
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回对应的用户密钥信息</returns>
    public static synchronized WORK_KEY_INFO GII_GetP2CMacKey(/*[In]*/ObjectKeyInfoFlag pKeyIndex) throws Exception {
        // Returns null when the MAC map has no entry for the index string.
        WORK_KEY_INFO pKeyInfo = GlobalVar.g_P2CMacKeyLists.get(pKeyIndex.flagString());
        return pKeyInfo;
    }

    /// <summary>
    /// 判断用户模式密钥注入E2E密钥信息是否存在
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回成功或失败，true表示成功，false表示失败</returns>
    public static synchronized boolean GII_FindP2CE2EKeyFlag(/*[In]*/ObjectKeyInfoFlag pKeyIndex) throws Exception
    {
        // Same check as GII_FindP2CKeyFlag, against the E2E key map.
        WORK_KEY_INFO pKeyInfo = GlobalVar.g_P2CE2EKeyLists.get(pKeyIndex.flagString());

        if(pKeyInfo != null) {
            return true;
        }

        return false;
    }

    /// <summary>
    /// 获得用户模式密钥注入E2E密钥信息
    /// </summary>
    /// <param name="pKeyIndex">用户密钥信息</param>
    /// <returns>返回对应的用户密钥信息</returns>
    public static synchronized WORK_KEY_INFO GII_GetP2CE2EKey(/*[In]*/ObjectKeyInfoFlag pKeyIndex) throws Exception {
        // Returns null when the E2E map has no entry for the index string.
        WORK_KEY_INFO pKeyInfo = GlobalVar.g_P2CE2EKeyLists.get(pKeyIndex.flagString());
        return pKeyInfo;
    }

    /// <summary>
    /// CBC运算，按4096字节分块调用加解密接口
    /// </summary>
    /// <param name="workKey">工作密钥</param>
    /// <param name="iDir">方向：1加密，0解密</param>
    /// <param name="input">输入的明文或密文</param>
    /// <param name="iAlg">算法标识</param>
    /// <param name="iv">iv值</param>
    /// <returns>返回输出的E或D的值</returns>
    public static byte[] GII_BLOCK_CBC(/*[In]*/byte[] workKey, /*[In]*/ int iDir, /*[In]*/byte[] input, /*[In]*/int iAlg, /*[In]*/byte[] iv) throws Exception {

        try {
            int outputpos = 0;
            int inputlen = input.length;
            // Number of full 4096-byte slices; e.g. 10000 bytes give 2 full slices and a 1808-byte
            // remainder.
            int Blocks = inputlen / 4096;
            
            // The context is opened once and keeps the chaining state across every update, so the
            // slices must go in input order.
            SymCtx ctx = GlobalVar.BC.symEncOrDecInit(iAlg, 0, workKey, iv, iDir);
            // The output buffer is exactly input.length bytes; update and final results are copied
            // into it back to back.
            byte[] output = new byte[inputlen];
            // One buffer is reused for every slice, as each slice fills all 4096 bytes.
            byte[] block = new byte[4096];
            for (int i = 0; i < Blocks; i++) {
                System.arraycopy(input, i * 4096, block, 0, 4096);
                byte[] tmpOutput = GlobalVar.BC.symEncOrDecUpdate(ctx, block);
                int ulTempLen = tmpOutput.length;
                System.arraycopy(tmpOutput, 0, output, outputpos, ulTempLen);
                outputpos += ulTempLen;
            }

            // The remainder goes through the final call; when input.length is a multiple of 4096,
            // zero included, no final call is made and only update results are returned.
            int extendLen = inputlen % 4096;
            if (extendLen > 0) {
                byte[] extendPlain = new byte[extendLen];
                System.arraycopy(input, Blocks * 4096, extendPlain, 0, extendLen);
                byte[] tmpOutput = GlobalVar.BC.symEncOrDecFinal(ctx, extendPlain);
                int ulTempLen = tmpOutput.length;
                System.arraycopy(tmpOutput, 0, output, outputpos, ulTempLen);
            }

            return output;

        } catch (Exception e) {
            throw e;
        } 
    }
    /// <summary>
    /// ECB运算，按4096字节分块调用加解密接口，iv使用固定值
    /// </summary>
    /// <param name="workKey">工作密钥</param>
    /// <param name="iDir">方向：1加密，0解密</param>
    /// <param name="input">输入的明文或密文</param>
    /// <param name="iAlg">算法标识</param>
    /// <returns>返回输出的E或D的值</returns>
    public static byte[] GII_BLOCK_ECB(/*[In]*/byte[] workKey, /*[In]*/ int iDir, /*[In]*/byte[] input, /*[In]*/int iAlg) throws Exception {
        try {
            int outputpos = 0;
            int inputlen = input.length;
            int Blocks = inputlen / 4096;
            
            // Same flow as GII_BLOCK_CBC, except that a fixed 16-byte value fills the IV argument
            // instead of a caller-supplied IV.
            SymCtx ctx = GlobalVar.BC.symEncOrDecInit(iAlg, 0, workKey, "1234567890123456".getBytes(), iDir);
            byte[] output = new byte[inputlen];
            byte[] block = new byte[4096];
            for (int i = 0; i < Blocks; i++) {
                System.arraycopy(input, i * 4096, block, 0, 4096);
                byte[] tmpOutput = GlobalVar.BC.symEncOrDecUpdate(ctx, block);
                int ulTempLen = tmpOutput.length;
                System.arraycopy(tmpOutput, 0, output, outputpos, ulTempLen);
                outputpos += ulTempLen;
            }

            int extendLen = inputlen % 4096;
            if (extendLen > 0) {
                byte[] extendPlain = new byte[extendLen];
                System.arraycopy(input, Blocks * 4096, extendPlain, 0, extendLen);
                byte[] tmpOutput = GlobalVar.BC.symEncOrDecFinal(ctx, extendPlain);
                int ulTempLen = tmpOutput.length;
                System.arraycopy(tmpOutput, 0, output, outputpos, ulTempLen);
            }

            return output;

        } catch (Exception e) {
            throw e;
        } 
    }

    public static byte[] GII_Digest(/*[In]*/ int iMode, /*[In]*/ byte[] input) throws SecException, Exception 
    {
        int blocks = input.length / 4096;
        byte[] block = new byte[4096];
        try {
            
            // iMode is translated by AlgChoice.ChangeAlg before the digest context is opened.
            int hashv = AlgChoice.ChangeAlg(iMode);
            HashCtx ctx = GlobalVar.BC.digsetInit(hashv);
            int position = 0;
            for (int i = 0; i < blocks; i++) {
                System.arraycopy(input, i * 4096, block, 0, 4096);
                GlobalVar.BC.digsetUpdate(ctx, block);

                position += 4096;
            }

            // position equals blocks * 4096 here, so e.g. 5000 bytes leave one full slice and an
            // extendLen of 904.
            int extendLen = input.length - position;
            if (extendLen > 0) {
                byte[] extendBlock = new byte[extendLen];
                System.arraycopy(input, position, extendBlock, 0, extendLen);
                // The remainder goes through update like the full slices; digsetFinal takes no
                // data, so an empty input gives the digest of no updates.
                GlobalVar.BC.digsetUpdate(ctx, extendBlock);
            }

            byte[] digest = GlobalVar.BC.digsetFinal(ctx);

            return digest;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Returns the context typed as Object. Callers pass it to GII_BLOCK_HMACUpdate any number of
     * times and then once to GII_BLOCK_HMACFinal, and both cast it back to MacCtx. The third
     * macInit argument is the same fixed 16-byte value that GII_BLOCK_HMAC uses.
     */
    public static Object GII_BLOCK_HMACInit(/*[In]*/ int iHMACMode, /*[In]*/ byte[] mackey) throws SecException, Exception {

        try {

            MacCtx ctx = GlobalVar.BC.macInit(iHMACMode, mackey, "1234567812345678".getBytes());

            return (Object)ctx;

        } catch (Exception e) {
            throw e;
        } 
    }

    /// <summary>
    /// 更新MAC值
    /// </summary>
    /// <param name="ctx">MAC上下文</param>
    /// <param name="input">原始数据</param>
    public static void GII_BLOCK_HMACUpdate(/*[In]*/Object ctx, /*[In]*/byte[] input) throws SecException, Exception {
        try {
            // A ctx not produced by GII_BLOCK_HMACInit fails this cast with ClassCastException.
            GlobalVar.BC.macUpdate((MacCtx)ctx, input);
            return;
        } catch (Exception e) {
            throw e;
        } 
    }

    /// <summary>
    /// 得到最终的MAC值
    /// </summary>
    /// <param name="ctx">MAC上下文</param>
    /// <returns>返回MAC值</returns>
    public static byte[] GII_BLOCK_HMACFinal(/*[In]*/Object ctx) throws SecException, Exception  {
        try {
            // Same cast as in GII_BLOCK_HMACUpdate, so the ctx must come from GII_BLOCK_HMACInit.
            return GlobalVar.BC.macFinal((MacCtx)ctx);
        } catch (Exception e) {
            throw e;
        }
    }
    
    /// <summary>
    /// 按4096字节分块计算MAC值
    /// </summary>
    /// <param name="iHMACMode">MAC算法</param>
    /// <param name="mackey">MAC密钥</param>
    /// <param name="input">原始数据</param>
    /// <returns>返回MAC值</returns>
    public static byte[] GII_BLOCK_HMAC(/*[In]*/ int iHMACMode, /*[In]*/ byte[] mackey, /*[In]*/ byte[] input) throws SecException, Exception {
        // Single-call form of the Init, Update and Final sequence, slicing the input into
        // 4096-byte updates the same way GII_Digest does.
        int blocks = input.length / 4096;
        byte[] block = new byte[4096];
        try {
            // Opened with the same fixed bytes as GII_BLOCK_HMACInit.
            MacCtx ctx = GlobalVar.BC.macInit(iHMACMode, mackey, "1234567812345678".getBytes());
            int position = 0;
            for (int i = 0; i < blocks; i++) {
                System.arraycopy(input, i * 4096, block, 0, 4096);
                GlobalVar.BC.macUpdate(ctx, block);

                position += 4096;
            }

            // Remainder after the full slices, e.g. 4100 bytes leave 4 bytes for the last update.
            int extendLen = input.length - position;
            if (extendLen > 0) {
                byte[] extendBlock = new byte[extendLen];
                System.arraycopy(input, position, extendBlock, 0, extendLen);
                GlobalVar.BC.macUpdate(ctx, extendBlock);
            }

            byte[] digest = GlobalVar.BC.macFinal(ctx);
            return digest;

        } catch (Exception e) {
            throw e;
        } 
    }
    
    // mode为0时使用ECB，否则使用CBC
    public static byte[] blockenc(byte[] workKey, int mode, byte[] input, int iAlg, byte[] iv) throws Exception
    {
        try {
            // Encrypts with direction 1; in the ECB branch the iv argument is not used.
            if (mode == 0) {
                return GII_BLOCK_ECB(workKey, 1, input, iAlg);
            } else {
                return GII_BLOCK_CBC(workKey, 1, input, iAlg, iv);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }
    
	// mode为0时使用ECB，否则使用CBC
	public static byte[] blockdec(byte[] workKey, int mode, byte[] input, int iAlg, byte[] iv) throws Exception
	{
        try {
            if (mode == 0) {
                // Decrypts with direction 0; in the ECB branch the iv argument is not used.
                return GII_BLOCK_ECB(workKey, 0, input, iAlg);
            } else {
                return GII_BLOCK_CBC(workKey, 0, input, iAlg, iv);
            }
        } catch (Exception ex) {
            throw ex;
        }
    }
}
