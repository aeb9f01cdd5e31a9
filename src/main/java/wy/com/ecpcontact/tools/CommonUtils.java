package wy.com.ecpcontact.tools;

import java.math.BigDecimal;

/**
 * 精确的乘除运算
 */
public class CommonUtils {
    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }

    /**
     * v1/v2，四舍五入保留 scale 位小数
     */
    public static String div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
