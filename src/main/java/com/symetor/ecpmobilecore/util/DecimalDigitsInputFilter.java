package com.symetor.ecpmobilecore.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：限制小数点前、后的位数
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final Pattern mPattern;

    /**
     * @param beforeZero 小数点前最多位数
     * @param afterZero  小数点后最多位数
     */
    public DecimalDigitsInputFilter(int beforeZero, int afterZero) {
        mPattern = Pattern.compile("\\d{0," + beforeZero + "}(\\.\\d{0," + afterZero + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        // null keeps the input, "" rejects it
        return mPattern.matcher(result).matches() ? null : "";
    }
}
