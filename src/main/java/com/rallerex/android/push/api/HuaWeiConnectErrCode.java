/*
 * Maps Huawei Mobile Services connection result codes to fixed Chinese message strings. getError
 * gives a developer-facing text for each listed code and falls back to a generic unknown-error
 * text. For codes 6 and 21 it reuses getErrorToUser, so those two codes get the same text from
 * both methods. getErrorToUser returns text only for codes 1, 2, 3, 6 and 21, and an empty string
 * for any other code.
 */
package com.rallerex.android.push.api;

public class HuaWeiConnectErrCode {
    public static String getError(int code) {
        // Kept for any code without a case below, including 0 and values that fall between listed
        // codes.
        String error = "未知错误";
        switch (code) {
            case 1:
				error = "设备上未安装华为移动服务";
				break;
            case 2:
				error = "设备上安装的华为移动服务需要升级";
				break;
            case 3:
				error = "设备上的华为移动服务已经不可用";
				break;
            case 6:
				// Delegates so the text for 6 and 21 is defined in one place; changing it in
				// getErrorToUser changes it here too.
				error = getErrorToUser(code);
				break;
            case 10:
				error = "aidl连接成功但是获取不到aidl句柄，一般是开发配置错误导致";
				break;
            case 13:
				error = "华为移动服务版本过低时，弹出升级对话框，此时用户取消了升级。";
				break;
            case 14:
				error = "华为移动服务版本过低时，弹出升级引导，在下载升级包时超时了。";
				break;
            case 21:
				error = getErrorToUser(code);
				break;
            case 6002:
				error = "应用的鉴权信息不存在";
				break;
            case 6003:
				error = "证书指纹校验：证书指纹错误";
				break;
            case 6004:
				error = "接口鉴权：权限不存在，未在联盟上申请";
				break;
            case 6005:
				error = "接口鉴权：未授权";
				break;
            case 6006:
				error = "接口鉴权：授权过期";
				break;
            // The nine-digit codes are matched exactly like the small ones; an int switch handles
            // them directly because they fit well within int range.
            case 907135000:
				error = "传入的参数错误,请检查相关的配置信息是否正确。比如：manifest文件中的appid；是否使用证书签名等。";
				break;
            case 907135001:
				error = "内部错误，表示内部出现异常且无法恢复,内部接口出现异常，请联系华为方支持人员。";
				break;
            case 907135002:
				error = "服务不存在，调用的接口不存在,请检查构建HuaweiApiClient时设置的API是否正确。";
				break;
            case 907135003:
				error = "ApiClient对象无效,HuaweiApiClient未连接就调用的接口，请检查onConnectionFailed是否正确处理，以及错误码是什么。";
				break;
            case 907135004:
				error = "调用AIDL超时,此错误码只出现在开发者直接调用await接口时，请尝试将超时时间参数加大。如果觉得已经影响业务，请联系华为方支持人员";
				break;
            case 907135005:
				error = " 当前区域不支持此业务区域不支持此+业务。";
				break;
            case 907135006:
				error = "AIDL连接session无效,说明session过期了，需要重新连接华为移动服务。";
				break;
            case 907135700:
				error = "调用网关查询应用scope失败,请检查当前应用是否在华为开发者联盟创建并申请相关服务。如果检查都正确，请联系华为方支持人员。";
				break;
            case 907135701:
				error = "OpenGW没有配置scope,请检查当前应用是否在华为开发者联盟创建并申请相关服务。如果检查都正确，请联系华为方支持人员。";
				break;
            case 907135702:
				error = "OpenGW没有配置指纹证书";
				break;
            case 907135703:
				error = " OpenGW没有配置Permission,请检查当前应用是否在华为开发者联盟创建并申请相关服务。如果检查都正确，请联系华为方支持人员。";
				break;
        }
        return error;
    }

    /**
     * Unlike getError, there is no fallback text: unlisted codes give an empty string, so a caller
     * can test for emptiness to decide whether to show anything.
     */
    public static String getErrorToUser(int code) {
        String errText = "";
        switch (code) {
            // Code 0 and the other listed codes with no text leave errText empty, exactly as an
            // unlisted code would.
            case 0:
				break;
            case 1:
				errText = "设备上未安装华为移动服务";
				break;
            case 2:
				errText = "设备上安装的华为移动服务需要升级";
				break;
            case 3:
				errText = "设备上的华为移动服务已经不可用";
				break;
            case 6:
				errText = "设备上安装的华为移动服务不是真实的,设备上安装的华为移动服务应用有伪造嫌疑，请确认华为移动服务应用来源是否正确。";
				break;
            case 10:
				break;
            case 13:
				break;
            case 14:
				break;
            case 21:
				errText = "设备因太老而不支持,设备版本太低，HMS支持的android最低版本为Android4.0.3。";
				break;
            case 6002:
				break;
            case 6003:
				break;
            case 6004:
				break;
            case 6005:
				break;
            case 6006:
				break;
            case 907135000:
				break;
            case 907135001:
				break;
            case 907135002:
				break;
            case 907135003:
				break;
            case 907135004:
				break;
            case 907135005:
				break;
            case 907135006:
				break;
            case 907135700:
				break;
            case 907135701:
				break;
            case 907135702:
				break;
            case 907135703:
				break;
        }
        return errText;
    }
}
