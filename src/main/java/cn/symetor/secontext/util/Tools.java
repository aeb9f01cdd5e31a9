package cn.symetor.secontext.util;

import java.io.IOException;
import java.util.Arrays;

/**
 * 安全上下文定长字段的补位与比较
 */
public class Tools {

    /**
     * 右补 0x00 到 len 字节；超长时出错
     */
    public static byte[] put0right(byte[] b, int len) throws IOException {
        if (b.length > len) throw new IOException("数据长度太长");
        return Arrays.copyOf(b, len);
    }

    /**
     * mode 1：去掉两边右补的 0x00 后比较（定长字段与原始值比较）；其他：逐字节比较
     */
    public static boolean compareBytes(byte[] a, byte[] b, int mode) {
        if (mode == 1) {
            a = trim0right(a);
            b = trim0right(b);
        }
        return Arrays.equals(a, b);
    }

    private static byte[] trim0right(byte[] b) {
        int len = b.length;
        while (len > 0 && b[len - 1] == 0) len--;
        return Arrays.copyOf(b, len);
    }
}
