/*
 * Maps numeric weather codes to a display label and a drawable resource id, and looks up an advice
 * sentence for a weather label from the text of "weather.json". getWeatherDataByCode is a plain
 * switch that builds a fresh result on each call. getWeatherTips reads and parses the JSON text on
 * every call and scans its entries in order. Both methods are static and independent, with no
 * state between them.
 */
package com.symetor.ecpmobile.ecp.vc.main.util;

import android.content.Context;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.json.JSONArray;
import com.symetor.ecpmobilecore.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing carries over from one call to the next.
 */
public class WeatherCode {
    /**
     * Always returns a JSON object holding both "name" and "img"; there is no failure path. Any
     * code outside 0 to 99 falls to the default, so an unknown code
     * shows the same name and icon as codes 0 and 1.
     */
    public static JSONObject getWeatherDataByCode(int code) {
        // A new object is built on every call, so a caller may change the result without affecting
        // later calls.
        JSONObject weatherData = new JSONObject();
        // Each case puts the same two keys and ends with break; a missing break would fall through
        // and let the next case overwrite both values.
        switch (code) {
            case 0:
                weatherData.put("name", "晴天");
                // img holds the int id generated in R.drawable, not a file name, so the result is
                // only meaningful with this app's resources.
                weatherData.put("img", R.drawable.qingtian);
                break;
            case 1:
                weatherData.put("name", "晴天");
                weatherData.put("img", R.drawable.qingtian);
                break;
            // Codes 2 and 3 are the only entries for 阴天 (overcast) and 多云 (cloudy); no other code
            // yields R.drawable.yintian or R.drawable.duoyun.
            case 2:
                weatherData.put("name", "阴天");
                weatherData.put("img", R.drawable.yintian);
                break;
            case 3:
                weatherData.put("name", "多云");
                weatherData.put("img", R.drawable.duoyun);
                break;
            // Codes 4 and 5 are the only ones giving 雾霾 (haze) with R.drawable.wumai, and 6 is the
            // only code for 浮尘 (floating dust).
            case 4:
                weatherData.put("name", "雾霾");
                weatherData.put("img", R.drawable.wumai);
                break;
            case 5:
                weatherData.put("name", "雾霾");
                weatherData.put("img", R.drawable.wumai);
                break;
            case 6:
                weatherData.put("name", "浮尘");
                weatherData.put("img", R.drawable.fuchen);
                break;
            // 扬沙 (blowing sand) with R.drawable.yangsha comes from 7, 8 and, out of sequence, 76.
            case 7:
                weatherData.put("name", "扬沙");
                weatherData.put("img", R.drawable.yangsha);
                break;
            case 8:
                weatherData.put("name", "扬沙");
                weatherData.put("img", R.drawable.yangsha);
                break;
            // Code 9 gives 强沙尘暴 (severe sandstorm), the same label and icon as 33 to 35, while the
            // plain 沙尘暴 (sandstorm) belongs to 30 to 32 and 98.
            case 9:
                weatherData.put("name", "强沙尘暴");
                weatherData.put("img", R.drawable.qiangshachenbao);
                break;
            // 雾天 (fog) with R.drawable.wutian is returned for 10 to 12, 28 and 40 to 49, fourteen
            // codes in all.
            case 10:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 11:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 12:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            // 雷阵雨 (thunder showers) with R.drawable.leizhenyu covers 13 to 19 and also 29, eight
            // codes in all.
            case 13:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 14:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 15:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 16:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 17:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 18:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 19:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            // 小雨 (light rain) has more codes than any other label: 20, 21, 50 to 61 and 91,
            // fifteen in all. For example code 55 returns name 小雨 with img R.drawable.xiaoyu.
            case 20:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 21:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            // Codes 22 to 27 each give a different label, and every one of these labels appears
            // again at higher codes, e.g. 小雪 (light snow) at 71 and 93, 冰雹 (hail) at 89.
            case 22:
                weatherData.put("name", "小雪");
                weatherData.put("img", R.drawable.xiaoxue);
                break;
            case 23:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            case 24:
                weatherData.put("name", "冻雨");
                weatherData.put("img", R.drawable.dongyu);
                break;
            case 25:
                weatherData.put("name", "阵雨");
                weatherData.put("img", R.drawable.zhenyu);
                break;
            case 26:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 27:
                weatherData.put("name", "冰雹");
                weatherData.put("img", R.drawable.bingbao);
                break;
            case 28:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 29:
                weatherData.put("name", "雷阵雨");
                weatherData.put("img", R.drawable.leizhenyu);
                break;
            case 30:
                weatherData.put("name", "沙尘暴");
                weatherData.put("img", R.drawable.shachenbao);
                break;
            case 31:
                weatherData.put("name", "沙尘暴");
                weatherData.put("img", R.drawable.shachenbao);
                break;
            case 32:
                weatherData.put("name", "沙尘暴");
                weatherData.put("img", R.drawable.shachenbao);
                break;
            case 33:
                weatherData.put("name", "强沙尘暴");
                weatherData.put("img", R.drawable.qiangshachenbao);
                break;
            case 34:
                weatherData.put("name", "强沙尘暴");
                weatherData.put("img", R.drawable.qiangshachenbao);
                break;
            case 35:
                weatherData.put("name", "强沙尘暴");
                weatherData.put("img", R.drawable.qiangshachenbao);
                break;
            // Snow strength does not rise with the code here: 36 and 38 give 小到中雪 (light to
            // moderate snow), the only codes for it, while 37 and 39 between them give 大雪 (heavy
            // snow), as does 75.
            case 36:
                weatherData.put("name", "小到中雪");
                weatherData.put("img", R.drawable.xiaodaozhongxue);
                break;
            case 37:
                weatherData.put("name", "大雪");
                weatherData.put("img", R.drawable.daxue);
                break;
            case 38:
                weatherData.put("name", "小到中雪");
                weatherData.put("img", R.drawable.xiaodaozhongxue);
                break;
            case 39:
                weatherData.put("name", "大雪");
                weatherData.put("img", R.drawable.daxue);
                break;
            case 40:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 41:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 42:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 43:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 44:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 45:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 46:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 47:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 48:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 49:
                weatherData.put("name", "雾天");
                weatherData.put("img", R.drawable.wutian);
                break;
            case 50:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 51:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 52:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 53:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 54:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 55:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 56:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 57:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 58:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 59:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 60:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            case 61:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            // In this run rain strength rises with the code: 50 to 61 light, 62 and 63 中雨
            // (moderate), 64 and 65 大雨 (heavy); these four are the only codes for
            // R.drawable.zhongyu and R.drawable.dayu.
            case 62:
                weatherData.put("name", "中雨");
                weatherData.put("img", R.drawable.zhongyu);
                break;
            case 63:
                weatherData.put("name", "中雨");
                weatherData.put("img", R.drawable.zhongyu);
                break;
            case 64:
                weatherData.put("name", "大雨");
                weatherData.put("img", R.drawable.dayu);
                break;
            case 65:
                weatherData.put("name", "大雨");
                weatherData.put("img", R.drawable.dayu);
                break;
            // 66, 67 and later 79 repeat the 冻雨 (freezing rain) of code 24, four codes sharing
            // R.drawable.dongyu.
            case 66:
                weatherData.put("name", "冻雨");
                weatherData.put("img", R.drawable.dongyu);
                break;
            case 67:
                weatherData.put("name", "冻雨");
                weatherData.put("img", R.drawable.dongyu);
                break;
            case 68:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            case 69:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            // Codes 70 to 78 mix snow labels with one sand entry at 76; 中雪 (moderate snow) with
            // R.drawable.zhongxue comes only from 73, 77 and 78.
            case 70:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 71:
                weatherData.put("name", "小雪");
                weatherData.put("img", R.drawable.xiaoxue);
                break;
            case 72:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 73:
                weatherData.put("name", "中雪");
                weatherData.put("img", R.drawable.zhongxue);
                break;
            case 74:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 75:
                weatherData.put("name", "大雪");
                weatherData.put("img", R.drawable.daxue);
                break;
            case 76:
                weatherData.put("name", "扬沙");
                weatherData.put("img", R.drawable.yangsha);
                break;
            case 77:
                weatherData.put("name", "中雪");
                weatherData.put("img", R.drawable.zhongxue);
                break;
            case 78:
                weatherData.put("name", "中雪");
                weatherData.put("img", R.drawable.zhongxue);
                break;
            case 79:
                weatherData.put("name", "冻雨");
                weatherData.put("img", R.drawable.dongyu);
                break;
            // 80 to 82 give 阵雨 (showers), shared with code 25.
            case 80:
                weatherData.put("name", "阵雨");
                weatherData.put("img", R.drawable.zhenyu);
                break;
            case 81:
                weatherData.put("name", "阵雨");
                weatherData.put("img", R.drawable.zhenyu);
                break;
            case 82:
                weatherData.put("name", "阵雨");
                weatherData.put("img", R.drawable.zhenyu);
                break;
            // 83, 84, 95 and 97 join 23, 68 and 69 as 雨夹雪 (sleet), seven codes sharing
            // R.drawable.yujiaxue.
            case 83:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            case 84:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            // 85 to 88 give 阵雪 (snow showers); together with 26, 70, 72 and 74 that makes eight
            // codes for R.drawable.zhenxue.
            case 85:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 86:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 87:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            case 88:
                weatherData.put("name", "阵雪");
                weatherData.put("img", R.drawable.zhenxue);
                break;
            // 冰雹 (hail) with R.drawable.bingbao comes from 27, 89, 90, 96 and 99, the highest code
            // with its own case.
            case 89:
                weatherData.put("name", "冰雹");
                weatherData.put("img", R.drawable.bingbao);
                break;
            case 90:
                weatherData.put("name", "冰雹");
                weatherData.put("img", R.drawable.bingbao);
                break;
            case 91:
                weatherData.put("name", "小雨");
                weatherData.put("img", R.drawable.xiaoyu);
                break;
            // 92 and 94 are the only codes for the combined labels 中到大雨 and 中到大雪 (moderate to
            // heavy rain, moderate to heavy snow) and their drawables.
            case 92:
                weatherData.put("name", "中到大雨");
                weatherData.put("img", R.drawable.zhongdaodayu);
                break;
            case 93:
                weatherData.put("name", "小雪");
                weatherData.put("img", R.drawable.xiaoxue);
                break;
            case 94:
                weatherData.put("name", "中到大雪");
                weatherData.put("img", R.drawable.zhongdaodaxue);
                break;
            case 95:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            case 96:
                weatherData.put("name", "冰雹");
                weatherData.put("img", R.drawable.bingbao);
                break;
            case 97:
                weatherData.put("name", "雨夹雪");
                weatherData.put("img", R.drawable.yujiaxue);
                break;
            case 98:
                weatherData.put("name", "沙尘暴");
                weatherData.put("img", R.drawable.shachenbao);
                break;
            case 99:
                weatherData.put("name", "冰雹");
                weatherData.put("img", R.drawable.bingbao);
                break;
            default:
                weatherData.put("name", "晴天");
                weatherData.put("img", R.drawable.qingtian);
                break;
        }
        // The result holds exactly these two keys and not the code itself, so a caller that needs
        // the code must keep it separately.
        return weatherData;
    }

    /**
     * Finds the first entry whose "weatherDescLabel" equals weatherDesc exactly and returns its
     * "tipsLabel". When no entry matches, it returns a fixed sentence instead. The text returned
     * by MainUtils.readAssetsTxt for "weather.json" is read and parsed again on each call, with
     * nothing cached, so calling this once per list row repeats that work each time.
     */
    public static String getWeatherTips(Context context,String weatherDesc) {
        String jsonStr = MainUtils.readAssetsTxt(context, "weather.json");
        // The text is parsed as a top-level JSON array whose elements are expected to be objects.
        JSONArray weatherDatas = new JSONArray(jsonStr);
        for (int i = 0; i < weatherDatas.length(); i++) {
            JSONObject weatherData = weatherDatas.optJSONObject(i);
            // weatherDesc is the receiver of equals, so it must not be null; with the "" default,
            // an entry lacking the key compares as an empty label and matches only an empty
            // weatherDesc.
            if (weatherDesc.equals(weatherData.optString("weatherDescLabel",""))) {
                // The first match wins, and a matching entry without tipsLabel returns "" rather
                // than the fallback sentence.
                return weatherData.optString("tipsLabel","");
            }
        }
        // The fallback is used when nothing matches, including an empty array; it reads 天上有云，适合出行
        // ("clouds in the sky, fine for going out").
        return "天上有云，适合出行";
    }
}
