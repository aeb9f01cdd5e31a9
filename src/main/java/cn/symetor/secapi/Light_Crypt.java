/*
 * Wraps a native library that encrypts or decrypts transfer data between two 8-character IDs, and
 * that creates, checks and updates password offsets. Each public method checks its arguments in
 * Java, calls the private native method of the same name, and turns a nonzero status into an
 * ApiException through getErrorInfo. Status comes back two ways: light_crypt0 and
 * light_verify_pwdoffset0 return it, while the two offset calls return a string and write the
 * status as a little-endian int into the first four bytes of an 8-byte array. The native library
 * is loaded once, in the static initializer, when the class is first initialized.
 */
package cn.symetor.secapi;

public class Light_Crypt {
    static {
        // Prints java.library.path first, which is where System.loadLibrary looks for
        // lightCryptNDK.
        try {
            System.out.println("start load lightcryptJni");
            System.out.println(System.getProperty("java.library.path"));
            System.loadLibrary("lightCryptNDK");
            System.out.println("load lightCryptNDK ok\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *传输加解密API
     *参数：mode:加解密标志，取值0或1
     *参数：localID:localID 8字节ID
     *参数：peerID:peerID 8字节ID
     *参数：input:输入数据，长度不超过8000
     *返回值：处理结果字节流
     *抛出异常：ApiException
     */
    public static byte[] light_crypt(int mode, String localID, String peerID, byte input[])
            throws ApiException {
        if (mode != 0 && mode != 1) {
            throw (new ApiException(" error info: " + "加解密标志错误！"));
        }
        if (localID == null || localID.length() != 8) {
            throw (new ApiException(" error info: " + "本地ID错误！"));
        }
        if (peerID == null || peerID.length() != 8) {
            throw (new ApiException(" error info: " + "对端ID错误！"));
        }
        // An empty input array passes this check; the 8000 limit is the same one the native code
        // reports as -3.
        if (input.length > 8000) {
            throw (new ApiException(" error info: " + "输入数据的长度[" + input.length + "]错误！"));
        }
        // Output buffer: one byte, the input rounded down to 16-byte blocks plus two more blocks,
        // and 64 bytes. For 100 input bytes: 100/16=6, (6+2)*16=128, 1+128+64=193. At the
        // 8000-byte limit the buffer is 8097 bytes.
        byte output[] = new byte[1 + ((input.length / 16 + 2) * 16) + 64];
        // The native call fills output in place with a 4-byte little-endian length followed by the
        // data, and returns a status where 0 means success.
        int errCode = light_crypt0(mode, localID, peerID, input, output);
        checkError(errCode);
        return getByteFromC(output);
    }

    /**
     *密码密文存储offset生成API
     *参数：userID:用户ID
     *参数：pwd:口令原文
     *返回值：密码密文存储offset
     *抛出异常：ApiException
     */
    public static String light_gen_pwdoffset(String userID, String pwd) throws ApiException {
        if (userID == null || userID.trim() == "") {
            throw (new ApiException(" error info: " + "用户ID为空错误！"));
        }
        if (pwd == null || pwd.trim() == "") {
            throw (new ApiException(" error info: " + "密码为空错误！"));
        }
        if (pwd.length() > 4096) {
            throw (new ApiException(" error info: " + "密码長度大于4096错误！"));
        }
        // Out-parameter: the native code writes its status into the first four bytes, and
        // byteToInt reads them back; the other four bytes are not read.
        byte offset[] = new byte[8];
        String str = light_gen_pwdoffset0(userID, pwd, offset);
        int errCode = byteToInt(offset);
        return checkErrorStr(str, errCode);
    }

    /**
     *密码密文校验offset是否正确验证API
     *参数：userID:用户ID
     *参数：pwd:口令原文
     *参数：offset:密码密文存储offset
     *返回值：验证通过返回true，验证失败抛出RuntimeException
     *抛出异常：ApiException
     */
    public static boolean light_verify_pwd(String userID, String pwd, String offset)
            throws ApiException {
        if (userID == null || userID.trim() == "") {
            throw (new ApiException(" error info: " + "用户ID为空错误！"));
        }
        if (pwd == null || pwd.trim() == "") {
            throw (new ApiException(" error info: " + "密码为空错误！"));
        }
        if (pwd.length() > 4096) {
            throw (new ApiException(" error info: " + "密码長度大于4096错误！"));
        }
        // A failed verification comes out as an unchecked RuntimeException with the ApiException
        // message, so this method never returns false; the declared ApiException comes only from
        // the argument checks above. The offset string gets no Java-side check.
        try {
            int errCode = light_verify_pwdoffset0(userID, pwd, offset);
            checkError(errCode);
            return true;
        } catch (ApiException e) {
            throw (new RuntimeException(e.getMessage()));
        }
    }

    /**
     *密码密文更新offset API
     *参数：userID:用户ID
     *参数：oldPwd:原口令原文
     *参数：newPwd:新口令原文
     *参数：oldOffset：原offset
     *返回值：更新的offset
     *抛出异常：ApiException
     */
    public static String light_update_pwdoffset(String userID, String oldPwd, String newPwd,
            String oldOffset) throws ApiException {
        if (userID == null || userID.trim() == "") {
            throw (new ApiException(" error info: " + "用户ID为空错误！"));
        }
        if (oldPwd == null || oldPwd.trim() == "") {
            throw (new ApiException(" error info: " + "原密码为空错误！"));
        }
        if (newPwd == null || newPwd.trim() == "") {
            throw (new ApiException(" error info: " + "新密码为空错误！"));
        }
        if (oldOffset == null || oldOffset.trim() == "") {
            throw (new ApiException(" error info: " + "原密码密文为空错误！"));
        }
        if (oldPwd.length() > 4096) {
            throw (new ApiException(" error info: " + "原密码長度大于4096错误！"));
        }
        if (newPwd.length() > 4096) {
            throw (new ApiException(" error info: " + "新密码長度大于4096错误！"));
        }
        // Same status convention as light_gen_pwdoffset: the status is in the first four bytes of
        // this array.
        byte offset[] = new byte[8];
        String str = light_update_pwdoffset0(userID, oldPwd, newPwd, oldOffset, offset);
        int errCode = byteToInt(offset);
        return checkErrorStr(str, errCode);
    }


    // 前4字节为小端序长度，其后为数据
    private static byte[] getByteFromC(byte[] b) throws ApiException {
        // (x + 256) % 256 turns a signed byte into 0..255, and the four values are weighted
        // little-endian. Bytes 10 00 00 00 give 16, so 16 bytes are copied starting at index 4.
        int length =
                ((b[0] + 256) % 256) + 256 * ((b[1] + 256) % 256) + 256 * 256 * ((b[2] + 256) % 256)
                        + 256 * 256 * 256 * ((b[3] + 256) % 256);
        byte[] out = new byte[length];
        // When the decoded length equals the whole buffer, only length-4 bytes are copied, so the
        // last four bytes of out stay zero.
        System.arraycopy(b, 4, out, 0, length == b.length ? length - 4 : length);
        return out;
    }

    /**
     * Zero is success; any other value goes to getErrorInfo, which always throws.
     */
    private static void checkError(int errCode) throws ApiException {
        if (errCode != 0) {
            getErrorInfo(errCode);
        }
    }

    private static String checkErrorStr(String str, int errCode) throws ApiException {
        if (errCode != 0) {
            getErrorInfo(errCode);
        }
        return str;
    }

    /**
     * Maps native status codes to messages. -8 and any code not listed, positive ones included,
     * get the generic call-failure message. Every path ends in a throw, so a caller never goes on
     * after a nonzero code.
     */
    private static void getErrorInfo(int errCode) throws ApiException {
        if (errCode == -1) {
            throw (new ApiException("加解密标志错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -2) {
            throw (new ApiException("加解密ID长度不等于8错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -3) {
            throw (new ApiException("加解密数据长度大于8000错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -4) {
            throw (new ApiException("传输加密错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -5) {
            throw (new ApiException("API版本号错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -6) {
            throw (new ApiException("传输解密错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -7) {
            throw (new ApiException("MAC验证错误！Error Code[" + errCode + "]"));
        }
        if (errCode == -9) {
            throw (new ApiException("敏感信息Offset验证失败！Error Code[" + errCode + "]"));
        }
        throw (new ApiException("接口调用失败！Error Code[" + errCode + "]"));
    }

    // 前4字节按小端序转为int
    private static int byteToInt(byte[] b) throws ApiException {
        // Int arithmetic wraps, so negative codes come through intact: bytes F7 FF FF FF give 247
        // + 65280 + 16711680 + (255*16777216, which wraps to -16777216) = -9, and getErrorInfo
        // reports that as an offset verification failure.
        return ((b[0] + 256) % 256) + 256 * ((b[1] + 256) % 256) + 256 * 256 * ((b[2] + 256) % 256)
                + 256 * 256 * 256 * ((b[3] + 256) % 256);
    }
    
    /**
     * Native entry points resolved from lightCryptNDK; each is called only from the public wrapper
     * of the same name.
     */
    private static native int light_crypt0(int mode, String localID, String peerID, byte input[],
            byte output[]);
    private static native String light_gen_pwdoffset0(String userID, String pwd, byte offset[]);
    private static native int light_verify_pwdoffset0(String userID, String pwd, String offset);
    private static native String light_update_pwdoffset0(String userID, String oldPwd,
            String newPwd, String oldOffset, byte offset[]);

}
