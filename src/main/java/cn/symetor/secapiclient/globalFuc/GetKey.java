/*
 * Maps algorithm identifiers to key lengths and internal key-type codes, and builds symmetric key
 * contexts (SYM_CONTEX) from work keys. The three work-key methods build an ObjectKeyInfoFlag and
 * fetch a WORK_KEY_INFO through GlobalFuc. Each then picks an algorithm id and a 32-byte slice of
 * the work key bytes by key type, and passes both to Get_SymKeyStruct to fill in length and type.
 * Get_E2eKeyContext builds a context straight from a SEED_KEY_INFO2 with no lookup.
 * byteToHexString renders bytes as uppercase hex.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.ObjectKeyInfoFlag;
import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.SEED_KEY_INFO2;
import cn.symetor.secapiclient.adv.SYMMETRIC_KEY;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.adv.WORK_KEY_INFO;

import java.util.Arrays;

public class GetKey {

    //密钥类型定义
    public static int GI_KEY_BASE = 0XD000;
    public static int NODE_ID_SIZE = 6;
    /**
     * Each type code is an offset from GI_KEY_BASE; for example GI_SM4_KEY is 0xD000 + 0x12 =
     * 0xD012. The fields are static but not final, so Get_SymKeyStruct reads whatever values they
     * hold at call time.
     */
    public static int GI_SYMMETRIC_KEY = GI_KEY_BASE + 0x0000;
    public static int GI_PUBLIC_KEY = GI_KEY_BASE + 0x0001;
    public static int GI_DES_KEY = GI_KEY_BASE + 0X000a;
    public static int GI_3DES112_KEY = GI_KEY_BASE + 0X000b;
    public static int GI_3DES168_KEY = GI_KEY_BASE + 0X000c;
    public static int GI_IDEA_KEY = GI_KEY_BASE + 0X000d;
    public static int GI_AES128_KEY = GI_KEY_BASE + 0X000e;
    public static int GI_AES192_KEY = GI_KEY_BASE + 0X000f;
    public static int GI_AES256_KEY = GI_KEY_BASE + 0X0010;
    public static int GI_SSF33_KEY = GI_KEY_BASE + 0X0011;
    public static int GI_SM4_KEY = GI_KEY_BASE + 0X0012;
    public static int GI_RSA_PUBLIC_KEY = GI_KEY_BASE + 0X0020;
    public static int GI_RSA_PRIVATE_KEY = GI_KEY_BASE + 0X0021;
    public static int GI_MAC_MD5_KEY = GI_KEY_BASE + 0X0024;
    public static int GI_MAC_SHA1_KEY = GI_KEY_BASE + 0X0025;

    /**
     * The result keeps the caller's keyBuffer array itself, not a copy. nKeyLength comes only from
     * the algorithm id, not from the buffer size. Callers here pass 32-byte buffers, so nKeyLength
     * tells how many leading bytes are the key. An unknown id throws SecException instead of
     * returning null.
     */
    public static SYMMETRIC_KEY Get_SymKeyStruct(byte[] keyBuffer, int keyType,int symKeyAlg) throws SecException {
        SYMMETRIC_KEY sym_key = new SYMMETRIC_KEY();
        sym_key.pbKeyBuffer = keyBuffer;
        // keyType 3 is the MAC slot in the callers, so it selects the 0x4xxxx id table, which has
        // the MD5/SHA1 MAC entries. Every other keyType uses the 0x11xxx table.
        if(keyType==3){
            switch(symKeyAlg){
                case 0x41109://国密SM4
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_SM4_KEY;
                    break;
                //摘要算法
                case 0x40001:       //MD5
                    // Both MAC digest types are given a 16-byte key.
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_MAC_MD5_KEY;
                    break;
                case 0x40002:    //SHA1
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_MAC_SHA1_KEY;
                    break;

                //对称密钥
                case 0x41101:                          //DES
                    sym_key.nKeyLength = 8;
                    sym_key.nKeyType = GI_DES_KEY;
                    break;
                case 0x41102:                      //2 Key 3DES
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_3DES112_KEY;
                    break;
                case 0x41103:                      //3 Key 3DES
                    sym_key.nKeyLength = 24;
                    sym_key.nKeyType = GI_3DES168_KEY;
                    break;
                case 0x41104:
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_AES128_KEY;
                    break;
                case 0x41105:
                    sym_key.nKeyLength = 24;
                    sym_key.nKeyType = GI_AES192_KEY;
                    break;
                case 0x41106:
                    sym_key.nKeyLength = 32;
                    sym_key.nKeyType = GI_AES256_KEY;
                    break;

                default:
                    throw new SecException("func Get_SymKeyStruct() check err. 算法不支持错误:" + symKeyAlg);
            }
        }else {
            // Both the 0x110nn and 0x111nn form of an id map to the same result. For example,
            // 0x11004 and 0x11104 both give 16 bytes and GI_AES128_KEY (0xD00E).
            switch(symKeyAlg){
                case 0x11009:
                case 0x11109://SM4
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_SM4_KEY;
                    break;
                case 0x11001:
                case 0x11101://DES
                    sym_key.nKeyLength = 8;
                    sym_key.nKeyType = GI_DES_KEY;
                    break;
                case 0x11002:
                case 0x11102://112bit 3DES
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_3DES112_KEY;
                    break;
                case 0x11003:
                case 0x11103://168bit 3DES
                    sym_key.nKeyLength = 24;
                    sym_key.nKeyType = GI_3DES168_KEY;
                    break;
                case 0x11004:
                case 0x11104://16字节128AES
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_AES128_KEY;
                    break;
                case 0x11005:
                case 0x11105://24字节192AES
                    sym_key.nKeyLength = 24;
                    sym_key.nKeyType = GI_AES192_KEY;
                    break;
                case 0x11006:
                case 0x11106://32字节256AES
                    sym_key.nKeyLength = 32;
                    sym_key.nKeyType = GI_AES256_KEY;
                    break;
                case 0x11007:
                case 0x11107://16字节IDEA
                    sym_key.nKeyLength = 16;
                    sym_key.nKeyType = GI_IDEA_KEY;
                    break;
                default:
                    throw new SecException("算法不支持错误:" + symKeyAlg);
            }
        }

        return sym_key;
    }



    /**
     * Node id, user id and keyPairType select the work key, and keyType (1 to 4) picks which of
     * its four 32-byte sub-keys and algorithm ids to use. Any exception from the lookup or the
     * struct builder reaches the caller unchanged.
     */
    public static SYM_CONTEX GetCurUserWk(String nodeID, String userID,
                                          int keyType, byte keyPairType) throws  Exception{
        SYM_CONTEX symKC = new SYM_CONTEX();
        byte[] symKeyBuffer = new byte[32];
        try{
            ObjectKeyInfoFlag objFlag = new ObjectKeyInfoFlag();
            objFlag.SetDt((byte)0);
            objFlag.SetKt(keyPairType);
            objFlag.SetNodeID(nodeID);
            // The same nodeID fills both the node and purpose fields, per the comment above.
            objFlag.SetPurpose(nodeID);        //加密机申请密钥时，其中的 nodeID 等于 Purpose
            objFlag.SetUserID(userID);

            WORK_KEY_INFO workKeyInfo = null;

            workKeyInfo = GlobalFuc.GII_GetP2CKey(objFlag); //取加密机产生的工作密钥
            // A null result from the lookup is turned into a SecException before wkInfo is read.
            if (workKeyInfo == null) {
                throw new SecException("func GetCurUserWk call GlobalFuc.GII_GetP2CKey() err");
            }
            // The version is copied whatever keyType is.
            symKC.symVersion = workKeyInfo.wkInfo.getSv();

            // The work key bytes hold four 32-byte slots, with offset (keyType − 1) × 32. For
            // example, keyType 2 copies bytes 32–63. For a keyType outside 1–4 no case runs: the
            // buffer stays as allocated and symKeyAlg keeps its initial SYM_CONTEX value.
            switch (keyType) {
                case 1:  //数据密钥PIK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getPa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 0, symKeyBuffer, 0, 32);
                    break;
                case 2: //保护密钥GAK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getGa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 32, symKeyBuffer, 0, 32);
                    break;
                case 3: //MAC密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getMa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 64, symKeyBuffer, 0, 32);
                    break;
                case 4: // RSA密钥生成密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getRa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 96, symKeyBuffer, 0, 32);
                    break;
            }
            // keyType is passed on so that 3 selects the MAC id table in Get_SymKeyStruct.
            SYMMETRIC_KEY symStruct = Get_SymKeyStruct(symKeyBuffer, keyType, symKC.symKeyAlg);
            if (symStruct == null) {
                throw new SecException("func GetCurUserWk() call Get_SymKeyStruct() err. symStruct is null");
            } else {
                symKC.SymKey = symStruct;
            }
        }catch (Exception SecExp) {
            throw (SecExp);
        }
        return symKC;
    }


    /**
     * Works like GetCurUserWk with two differences. The purpose is given separately from nodeID
     * and nodeType fills the Kt field. The key comes from GII_GetP2CMacKey instead of
     * GII_GetP2CKey.
     */
    public static SYM_CONTEX GetCurUserWkSeed(String nodeID, String purpose, String userID,
                int keyType, byte nodeType) throws Exception{
        SYM_CONTEX symKC = new SYM_CONTEX();
        byte[] symKeyBuffer = new byte[32];
        try{
            ObjectKeyInfoFlag objFlag = new ObjectKeyInfoFlag();
            objFlag.SetDt((byte)0);
            objFlag.SetKt(nodeType);
            objFlag.SetNodeID(nodeID);

            objFlag.SetPurpose(purpose);
            objFlag.SetUserID(userID);

            WORK_KEY_INFO workKeyInfo = null;

            workKeyInfo = GlobalFuc.GII_GetP2CMacKey(objFlag); //取加密机产生的工作密钥
            if (workKeyInfo == null) {
                throw new SecException("func GetCurUserWkSeed call GlobalFuc.GII_GetP2CMacKey() err");
            }
            symKC.symVersion = workKeyInfo.wkInfo.getSv();

            // Same slot layout as in GetCurUserWk: offset (keyType − 1) × 32, 32 bytes per slot.
            switch (keyType) {
                case 1:  //数据密钥PIK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getPa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 0, symKeyBuffer, 0, 32);
                    break;
                case 2: //保护密钥GAK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getGa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 32, symKeyBuffer, 0, 32);
                    break;
                case 3: //MAC密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getMa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 64, symKeyBuffer, 0, 32);
                    break;
                case 4: // RSA密钥生成密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getRa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 96, symKeyBuffer, 0, 32);
                    break;
            }
            SYMMETRIC_KEY symStruct = Get_SymKeyStruct(symKeyBuffer, keyType, symKC.symKeyAlg);
            if (symStruct == null) {
                throw new SecException("func GetCurUserWk() call Get_SymKeyStruct() err. symStruct is null");
            } else {
                symKC.SymKey = symStruct;
            }
        }catch (Exception SecExp) {
            throw (SecExp);
        }
        return symKC;
    }


    /**
     * Works like GetCurUserWk, but it also requires the fetched key's version to equal
     * workKeyVersion.
     */
    public static SYM_CONTEX GetOneUserWk(String nodeID, String userID,
                                          int keyType, byte workKeyVersion, byte keyPairType) throws SecException,Exception{
        SYM_CONTEX symKC = new SYM_CONTEX();

        byte[] symKeyBuffer = new byte[32];

        try{

            ObjectKeyInfoFlag objFlag = new ObjectKeyInfoFlag();
            objFlag.SetDt((byte)0);
            objFlag.SetKt(keyPairType);
            objFlag.SetNodeID(nodeID);
            objFlag.SetPurpose(nodeID);//加密机申请密钥时，其中的 nodeID 等于 Purpose
            objFlag.SetUserID(userID);

            WORK_KEY_INFO workKeyInfo = null;

            workKeyInfo = GlobalFuc.GII_GetP2CKey(objFlag); //取该点工作密钥，并校验版本号
            // The || short-circuits, so getSv is only called on a non-null result. A version
            // mismatch raises the same SecException as a missing key.
            if (workKeyInfo == null || workKeyInfo.wkInfo.getSv() != workKeyVersion) {
                throw new SecException("[2043] : func GetOneUserWk() call GlobalFuc.GII_GetP2CKey err. return workKeyInfo is null");
            }
            symKC.symVersion = workKeyInfo.wkInfo.getSv();


            // Slot offset is (keyType − 1) × 32. For example, keyType 4 copies bytes 96–127.
            switch (keyType) {
                case 1:  //数据密钥PIK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getPa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 0, symKeyBuffer, 0, 32);
                    break;
                case 2: //保护密钥GAK
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getGa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 32, symKeyBuffer, 0, 32);
                    break;
                case 3: //MAC密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getMa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 64, symKeyBuffer, 0, 32);
                    break;
                case 4: // RSA密钥生成密钥
                    symKC.symKeyAlg = workKeyInfo.wkInfo.getRa();
                    System.arraycopy(workKeyInfo.wkInfo.getWk(), 96, symKeyBuffer, 0, 32);
                    break;
            }
            SYMMETRIC_KEY symStruct = Get_SymKeyStruct(symKeyBuffer, keyType, symKC.symKeyAlg);
            if (symStruct == null) {
                throw new SecException("func GetOneUserWk() call Get_SymKeyStruct() err. return symStruct is null");
            } else {
                symKC.SymKey = symStruct;
            }
        }catch (Exception SecExp){
            throw (SecExp);
        }

        return symKC;
    }

    /**
     * Unlike the work-key methods, this takes the key bytes directly from the SEED_KEY_INFO2 and
     * throws no checked exception. The algorithm ids it sets come from the 0x110nn column of
     * Get_SymKeyStruct's second table.
     */
    public static SYM_CONTEX Get_E2eKeyContext(SEED_KEY_INFO2 symKeyInfo) {
        SYM_CONTEX symKC = new SYM_CONTEX();
        SYMMETRIC_KEY symStruct = new SYMMETRIC_KEY();

        // The pa value is narrowed to a byte before the switch, so only its low 8 bits choose the
        // case.
        byte pa = (byte) symKeyInfo.getPa();
        switch(pa){
            case 0x01:
                symStruct.nKeyLength = 8;
                symStruct.nKeyType = GI_DES_KEY;
                symKC.symKeyAlg = 0x11001;
                break;
            case 0x02:
                symStruct.nKeyLength = 16;
                symStruct.nKeyType = GI_3DES112_KEY;
                symKC.symKeyAlg = 0x11002;
                break;
            case 0x03:
                symStruct.nKeyLength = 24;
                symStruct.nKeyType = GI_3DES168_KEY;
                symKC.symKeyAlg = 0x11003;
                break;
            case 0x04:
                symStruct.nKeyLength = 16;
                symStruct.nKeyType = GI_SM4_KEY;
                symKC.symKeyAlg = 0x11009;
                break;
            // Any pa other than 1 to 4 falls back to the same 16-byte SM4 setup as case 0x04
            // instead of failing.
            default:
                symStruct.nKeyLength = 16;
                symStruct.nKeyType = GI_SM4_KEY;
                symKC.symKeyAlg = 0x11009;
                break;
        }

        // 24字节密钥由前16字节加前8字节组成
        byte[] keyBuffer = new byte[symStruct.nKeyLength];
        // The 24-byte key is built from only 16 source bytes: bytes 0–15 followed by bytes 0–7
        // again (K1 K2 K1). getWk() must hold at least 16 bytes, or nKeyLength bytes in the other
        // branch, or arraycopy throws IndexOutOfBoundsException.
        if(symStruct.nKeyLength==24) {
            System.arraycopy(symKeyInfo.getWk(),0,keyBuffer,0,16);
            System.arraycopy(symKeyInfo.getWk(),0,keyBuffer,16,24-16);
        }else{
            System.arraycopy(symKeyInfo.getWk(),0,keyBuffer,0,symStruct.nKeyLength);
        }

        symStruct.pbKeyBuffer = keyBuffer;
        // The 24-byte IV is filled with zeros, and nIVLen is set to 0.
        byte[] bInitVector = new byte[24];
        Arrays.fill(bInitVector,(byte)0);
        symKC.IV =  bInitVector;
        symKC.nIVLen = 0;
        symKC.SymKey = symStruct;

        return symKC;
    }


    /**
     * Each byte is masked with 0xff so negative values print as 0–255. For example, −1 gives "ff",
     * uppercased to "FF", and 10 gives "a", padded to "0A". A null array makes a.length throw,
     * which the catch absorbs, so the method returns the empty string.
     */
    public static String byteToHexString(byte[] a) {
        String ret = "";
        try {
            for (int i = 0; i < a.length; i++) {
                String hex = Integer.toHexString(a[i] & 0xff);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret += hex.toUpperCase();
            }

            return ret;
        } catch (Exception ex) {


        }
        return ret;
    }

}
