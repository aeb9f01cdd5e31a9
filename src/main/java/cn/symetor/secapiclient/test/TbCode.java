/*
 * Holds the fixed inputs that P2CMain passes to the P2CFunctionTest helpers: a client ID, a key
 * check value, PIN and PAN digits, a plaintext, a trace ID, key material and absolute Windows file
 * paths.
 */
package cn.symetor.secapiclient.test;

/**
 * The file tests need PLAINFILENAME to name an existing regular file, because both the MD5
 * comparison and the file MAC read it. The other two paths are the round trip's output files,
 * which are deleted after its comparison.
 */
public class TbCode
{
    //工作密钥信息
    public static final String WORKKEY = "BjEwMTAwMQAxMDEwMDEAAQEl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    //用户密钥
    public static final String USERMASTKEY = "";
    //用户ID
    public static final String USERID = "000000";
    //密钥检查值
    public static final String SECNODEID = "101001";
    //用户PIN
    public static final String USERPIN = "012345";
    //用户PAN
    public static final String USERPAN = "012345678901";
    //对端安全分区
    public static final String DESTNODEID = "102001";
    //待加密的明文
    public static final String PLAINSTRING = "0123456789";
    //待加密的文件名
    public static final String PLAINFILENAME = "c:\\plian.dat";
    //加密后的文件名
    public static final String CIHPERFILENAME = "c:\\cipher.dat";
    //解密后的文件名
    public static final String NEWCIHPERFILENAME = "c:\\newcipher.dat";
    //安全上下文标识
    public static final String TRACEID = "0123456789";
}
