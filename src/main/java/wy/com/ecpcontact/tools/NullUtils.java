package wy.com.ecpcontact.tools;

public class NullUtils {
    /**
     * null 转为 ""，其余原样返回
     */
    public static Object noNullHandle(Object obj) {
        return obj == null ? "" : obj;
    }
}
