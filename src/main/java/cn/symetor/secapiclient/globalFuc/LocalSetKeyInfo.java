/*
 * Loads Base64-encoded key records into the global key maps. Each setter checks that the encoded
 * length is a multiple of 4, decodes it and checks the decoded size at 291 bytes per record. It
 * then parses each record at fixed offsets into a SEED_KEY_INFO2 and requires its parsed Sn text
 * to equal the caller's node ID. Next it builds an ObjectKeyInfoFlag, drops any entry already
 * under its flagString() and stores a new WORK_KEY_INFO. SetKeyInfo fills g_P2CKeyLists,
 * SetMacKeyInfo fills g_P2CMacKeyLists, and SetE2EKeyInfo, through putE2EKeyInfo, fills
 * g_P2CE2EKeyLists from a count-prefixed batch, using keys that GlobalFuc's GII lookups read back.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.ObjectKeyInfoFlag;
import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.GlobalVar;
import cn.symetor.secapiclient.adv.SEED_KEY_INFO2;
import cn.symetor.secapiclient.adv.WORK_KEY_INFO;

import org.bouncycastle.util.Arrays;

/// <summary>
/// 密钥注入信息封装
/// </summary>
public class LocalSetKeyInfo {
    
    // 按固定偏移解析密钥信息，偏移7及180至285的字节不使用
    public static SEED_KEY_INFO2 GetCilentKeyInfoClass(/*[In]*/byte[] pKeyInfo) throws SecException, Exception  {
        try {
            // Byte 14 is not read either. An array shorter than 291 bytes makes an arraycopy
            // throw, which is rethrown. The 6-byte text fields are decoded with the platform
            // default charset.
            SEED_KEY_INFO2 kiSC =new SEED_KEY_INFO2();

            // Offsets read: byte 0, bytes 1-6 and 8-13, bytes 15 and 16, bytes 17-144 (128 bytes),
            // four 4-byte ints at 145, 149, 153 and 157, bytes 161-179 (19 bytes), and bytes
            // 286-290 (5 bytes), which end exactly at 291.
            kiSC.SetKt(pKeyInfo[0]);
            
            byte[] buffer = new byte[6];
            System.arraycopy(pKeyInfo, 1, buffer, 0, 6);
            kiSC.SetSn(new String(buffer));
            
            buffer = new byte[6];
            System.arraycopy(pKeyInfo, 8, buffer, 0, 6);
            kiSC.SetDn(new String(buffer));
            
            kiSC.SetSv(pKeyInfo[15]);
            kiSC.SetKv(pKeyInfo[16]);
            
            buffer = new byte[128];
            System.arraycopy(pKeyInfo, 17, buffer, 0, 128);
            kiSC.SetWk(buffer);
            
            byte[] buffer4 = new byte[4];
            System.arraycopy(pKeyInfo, 145, buffer4, 0, 4);
            // Each 4-byte field is read big-endian by bytesToInt, e.g. bytes 00 00 01 00 give 256.
            kiSC.SetPa(GlobalFuc.bytesToInt(buffer4));
            
            buffer4 = new byte[4];
            System.arraycopy(pKeyInfo, 149, buffer4, 0, 4);
            kiSC.SetGa(GlobalFuc.bytesToInt(buffer4));
            
            buffer4 = new byte[4];
            System.arraycopy(pKeyInfo, 153, buffer4, 0, 4);
            kiSC.SetMa(GlobalFuc.bytesToInt(buffer4));
            
            buffer4 = new byte[4];
            System.arraycopy(pKeyInfo, 157, buffer4, 0, 4);
            kiSC.SetRa(GlobalFuc.bytesToInt(buffer4));
            
            buffer = new byte[19];
            System.arraycopy(pKeyInfo, 161, buffer, 0, 19);
            kiSC.SetCt(buffer);
            
            buffer = new byte[5];
            System.arraycopy(pKeyInfo, 286, buffer, 0, 5);
            kiSC.SetReserved(buffer);

            return kiSC; 

        } catch (Exception e) {
            throw e;
        } 
    }
    
    public static boolean SetKeyInfo(/*[In]*/String strUserID, /*[In]*/String strNodeID, /*[In]*/byte[] pSDKKeyInfo) throws Exception {
        // Base64 text comes in 4-character groups; one 291-byte record encodes to 97 groups, or
        // 388 characters. This check runs before decoding, so a bad length fails with code 2030.
        if(pSDKKeyInfo.length % 4 != 0) {
            throw new SecException("[2030] : func SetKeyInfo() check err. \u8f93\u5165\u5bc6\u94a5\u4fe1\u606f\u957f\u5ea6\u4e0d\u5408\u6cd5\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
        }
        byte[] pKeyInfo = Base64.decode(pSDKKeyInfo);
        // Exactly one record is accepted; any other decoded size fails with code 2001 and reports
        // that size.
        if (pKeyInfo.length != 291) {
            throw new SecException("[2001] : func SetKeyInfo() check err. Base64\u89e3\u7801\u89e3\u5bc6\u51fa\u7684\u6570\u636e\u957f\u5ea6\uff1a"
            + pKeyInfo.length + "\u9519\u8bef");
        }

        SEED_KEY_INFO2 pKeyTSM = GetCilentKeyInfoClass(pKeyInfo);
        if (pKeyTSM == null) {
            throw new SecException("func SetKeyInfo() call GetCilentKeyInfoClass() err. return KeyInfo is null");
        }

        // 校验解析出的节点号与传入的一致
        if (strNodeID.equals(pKeyTSM.getSn()) == false) {
            throw new SecException("[2042] : func SetKeyInfo() check err. \u89e3\u5bc6\u51fa\u7684\u6570\u636e\uff01" 
          + pKeyTSM.getSn() + ":" + strNodeID + "\u4e0d\u4e00\u81f4\u9519\u8bef\uff01");
        }

        // Index for the plain key map: data type 0, the record's byte 0 as key type, and the node
        // ID in both the node and purpose slots.
        ObjectKeyInfoFlag objKeyIndex = new ObjectKeyInfoFlag();
        objKeyIndex.SetDt((byte)0);
        objKeyIndex.SetKt(pKeyTSM.getKt());
        objKeyIndex.SetNodeID(strNodeID);
        objKeyIndex.SetPurpose(strNodeID);
        objKeyIndex.SetUserID(strUserID);
        // Any entry under the same index string is dropped, so repeating the call with the same
        // IDs and key type replaces the old key.
        if (GlobalFuc.GII_FindP2CKeyFlag(objKeyIndex)) {
            GlobalVar.g_P2CKeyLists.remove(objKeyIndex.flagString());
        }
        
        WORK_KEY_INFO wKey = new WORK_KEY_INFO();
        wKey.flag = 1;
        wKey.keyType = pKeyTSM.getKt();
        wKey.dataType = 0;
        wKey.nodeID = strNodeID;
        wKey.purpose = strNodeID;
        wKey.userID = strUserID;
        wKey.wkInfo = pKeyTSM;
        
        // The index is refilled from wKey's fields, which hold the values set above, so the map
        // key matches the stored entry.
        objKeyIndex.SetDt(wKey.dataType);
        objKeyIndex.SetKt(wKey.keyType);
        objKeyIndex.SetNodeID(wKey.nodeID);
        objKeyIndex.SetPurpose(wKey.purpose);
        objKeyIndex.SetUserID(wKey.userID);
        // Returns true on success; every failure is thrown instead.
        GlobalVar.g_P2CKeyLists.put(objKeyIndex.flagString(), wKey);
        return true;
    }
    
    /**
     * Same steps as SetKeyInfo, but the caller's strPurpose fills the purpose slot of the index
     * and the entry, and the result goes to the MAC key map; one node ID can therefore hold
     * separate entries per purpose.
     */
    public static boolean SetMacKeyInfo(/*[In]*/String strUserID, /*[In]*/String strNodeID, /*[In]*/String strPurpose, /*[In]*/byte[] pSDKKeyInfo) throws Exception {
        if(pSDKKeyInfo.length % 4 != 0) {
            throw new SecException("[2030] : func SetMacKeyInfo() check err. \u8f93\u5165\u5bc6\u94a5\u4fe1\u606f\u957f\u5ea6\u4e0d\u5408\u6cd5\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
        }
        byte[] pKeyInfo = Base64.decode(pSDKKeyInfo);
        if (pKeyInfo.length != 291) {
            throw new SecException("[2001] : func SetMacKeyInfo() check err. Base64\u89e3\u7801\u89e3\u5bc6\u51fa\u7684\u6570\u636e\u957f\u5ea6\uff1a"
            + pKeyInfo.length + "\u9519\u8bef");
        }

        SEED_KEY_INFO2 pKeyTSM = GetCilentKeyInfoClass(pKeyInfo);
        if (pKeyTSM == null) {
            throw new SecException("func SetMacKeyInfo() call GetCilentKeyInfoClass() err. return KeyInfo is null");
        }

        // 校验解析出的节点号与传入的一致
        if (strNodeID.equals(pKeyTSM.getSn()) == false) {
            throw new SecException("[2042] : func SetMacKeyInfo() check err. \u89e3\u5bc6\u51fa\u7684\u6570\u636e\uff01" 
          + pKeyTSM.getSn() + ":" + strNodeID + "\u4e0d\u4e00\u81f4\u9519\u8bef\uff01");
        }

        ObjectKeyInfoFlag objKeyIndex = new ObjectKeyInfoFlag();
        objKeyIndex.SetDt((byte)0);
        objKeyIndex.SetKt(pKeyTSM.getKt());
        objKeyIndex.SetNodeID(strNodeID);
        objKeyIndex.SetPurpose(strPurpose);
        objKeyIndex.SetUserID(strUserID);
        if (GlobalFuc.GII_FindP2CMacKeyFlag(objKeyIndex)) {
            GlobalVar.g_P2CMacKeyLists.remove(objKeyIndex.flagString());
        }
        
        WORK_KEY_INFO wKey = new WORK_KEY_INFO();
        wKey.flag = 1;
        wKey.keyType = pKeyTSM.getKt();
        wKey.dataType = 0;
        wKey.nodeID = strNodeID;
        wKey.purpose = strPurpose;
        wKey.userID = strUserID;
        wKey.wkInfo = pKeyTSM;
        
        objKeyIndex.SetDt(wKey.dataType);
        objKeyIndex.SetKt(wKey.keyType);
        objKeyIndex.SetNodeID(wKey.nodeID);
        objKeyIndex.SetPurpose(wKey.purpose);
        objKeyIndex.SetUserID(wKey.userID);
        GlobalVar.g_P2CMacKeyLists.put(objKeyIndex.flagString(), wKey);
        return true;
    }
    
    /**
     * Two uppercase hex digits per byte, e.g. {0x0A, 0xFF} gives "0AFF"; a null array gives ""
     * because the NullPointerException is caught.
     */
    public static String byteToHexString(/*[In]*/byte[] b) {
        String result = "";
        try {
            for (int i = 0; i < b.length; i++) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() == 1) {
                    // Integer.toHexString drops leading zeros, so values below 0x10 get one added.
                    hex = '0' + hex;
                }
                result += hex.toUpperCase();
            }
        } catch (Exception e) {
        } 
        return result;
    }

    /**
     * Takes one already decoded 291-byte record from SetE2EKeyInfo. Unlike the other setters, the
     * index takes its data type from the first reserved byte (record offset 286) and its purpose
     * from the parsed Dn text.
     */
    private static boolean putE2EKeyInfo(/*[In]*/String strNodeID, /*[In]*/String strUserID, /*[In]*/byte[] pKeyinfo) throws Exception  {
        SEED_KEY_INFO2 pKeyTSM = GetCilentKeyInfoClass(pKeyinfo);
         
        if (pKeyTSM == null) {
            throw new SecException("func putE2EKeyInfo() call GetCilentKeyInfoClass() err. return KeyInfo is null");
        }

        if (strNodeID.equals(pKeyTSM.getSn()) == false) {
            throw new SecException("[2042] : func SetE2EKeyInfo() check err. \u89e3\u5bc6\u51fa\u7684\u6570\u636e\uff01" 
        		+ pKeyTSM.getSn() + ":" + strNodeID + "\u4e0d\u4e00\u81f4\u9519\u8bef\uff01");
        }
        
        ObjectKeyInfoFlag objKeyIndex = new ObjectKeyInfoFlag();
        byte[] reserved = pKeyTSM.getReserved();
        objKeyIndex.SetDt(reserved[0]);
        objKeyIndex.SetKt(pKeyTSM.getKt());
        objKeyIndex.SetNodeID(strNodeID);
        objKeyIndex.SetPurpose(pKeyTSM.getDn());
        objKeyIndex.SetUserID(strUserID);
        // Only data types 1, 4, 10, 11 and 12 are accepted; any other value throws before the map
        // is touched.
        if ((reserved[0] == 1 || reserved[0] == 4 || reserved[0] == 10 || reserved[0] == 11 || reserved[0] == 12)== false) {
            throw new SecException("[2042] :func SetE2EKeyInfo() check DataType err. DataType :" + reserved[0]);
        }
        
        // An entry under the same index string is dropped before the new one is stored.
        if (GlobalFuc.GII_FindP2CE2EKeyFlag(objKeyIndex)) {
            GlobalVar.g_P2CE2EKeyLists.remove(objKeyIndex.flagString());
        }

        WORK_KEY_INFO wKey = new WORK_KEY_INFO();
        wKey.flag = 1;
        wKey.keyType = pKeyTSM.getKt();
        wKey.dataType = reserved[0];
        wKey.nodeID = strNodeID;
        wKey.purpose = strNodeID;
        wKey.userID = strUserID;
        wKey.wkInfo = pKeyTSM;
        GlobalVar.g_P2CE2EKeyLists.put(objKeyIndex.flagString(), wKey);
        return true;
    }
    
    // 首字节为密钥个数，其后每291字节为一条密钥信息
    public static boolean SetE2EKeyInfo(/*[In]*/String strNodeID, /*[In]*/String strUserID, /*[In]*/byte[] pSDKKeyInfo) throws Exception {
        // Same 4-character group check as the other setters, ahead of decoding.
        if(pSDKKeyInfo.length % 4 != 0) {
            throw new SecException("[2030] : func SetE2EKeyInfo() check err. \u8f93\u5165\u5bc6\u94a5\u4fe1\u606f\u957f\u5ea6\u4e0d\u5408\u6cd5\uff0c\u5fc5\u987b\u662f4\u7684\u6574\u6570\u500d");
        }
        byte[] p = Base64.decode(pSDKKeyInfo);
        // One count byte plus whole 291-byte records: e.g. two records decode to 583 bytes, and
        // 583 % 291 = 1.
        if ((p.length % 291 != 1)) {
            throw new SecException("[2001] : func SetE2EKeyInfo() check err. Base64\u89e3\u7801\u89e3\u5bc6\u51fa\u7684\u6570\u636e\u957f\u5ea6\uff1a"
        		+ p.length + "\u9519\u8bef");
        }
        
        // The count is a signed byte, so values of 128 and up read as negative and the loop does
        // not run. The loop follows this count, not the length: a count above the records present
        // makes arraycopy throw, and a lower count leaves trailing records unread.
        byte count = p[0];
        boolean re = true;
        for(int i = 0; i < count; i++) {
            byte[] pKeyinfo = new byte[291];
            Arrays.fill(pKeyinfo, (byte)0);
            System.arraycopy(p, 1 + i * 291, pKeyinfo, 0, 291);
            // Records are stored one at a time, so if record i throws, the records before it stay
            // in the E2E map.
            re = putE2EKeyInfo(strNodeID, strUserID, pKeyinfo);
            if (!re) {
                throw new SecException("[2001] : func SetE2EKeyInfo() putE2EKeyInfo Error i = "+ i);
            }
        }
        return true;
    }

}
