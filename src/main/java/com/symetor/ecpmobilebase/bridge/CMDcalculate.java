/*
 * Adds, subtracts, multiplies or divides two decimal strings exactly with BigDecimal and returns
 * the result as a plain string.
 */
package com.symetor.ecpmobilebase.bridge;

import android.app.Activity;
import android.webkit.WebView;

import com.symetor.ecpmobilecore.json.JSONObject;

import java.math.BigDecimal;

/**
 * 基本四则运算
 */
public class CMDcalculate extends BaseCMD {

    public CMDcalculate(Activity context, WebView webview, WebBridge bridge) {
        super(context,webview, bridge);
    }
    
    @Override
    public String doWork(JSONObject jsonObj) {
        try {
        BigDecimal result = new BigDecimal("0");
        BigDecimal val1 = new BigDecimal(jsonObj.optString("val1"));
        BigDecimal val2 = new BigDecimal(jsonObj.optString("val2"));
        String type = jsonObj.optString("type");
        // An unknown type leaves the result at zero and still reports success.
        if("+".equals(type)){
            result = val1.add(val2);
        }else if("-".equals(type)){
            result = val1.subtract(val2);
        }else if("*".equals(type)){
            result = val1.multiply(val2);
        }else if("/".equals(type)){
            // Division keeps 16 decimal places with rounding mode 4, half up, so 1 / 3 gives
            // 0.3333333333333333.
            result = val1.divide(val2,16,4);
        }
        return mBridge.buildReturn(true, result.toPlainString());
        } catch (NumberFormatException | ArithmeticException e) {
            return mBridge.buildReturn(false, e.toString());
        }
    }
}
