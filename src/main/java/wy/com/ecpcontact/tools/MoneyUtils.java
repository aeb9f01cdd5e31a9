package wy.com.ecpcontact.tools;

import java.text.DecimalFormat;

public class MoneyUtils {
    /**
     * 千分位、两位小数，如 1234567.8 -> 1,234,567.80
     */
    public static String formatNumberWithCommaSplit(double number) {
        return new DecimalFormat("#,##0.00").format(number);
    }
}
