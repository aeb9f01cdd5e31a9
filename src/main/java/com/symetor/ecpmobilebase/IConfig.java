/*
 * Holds shared constants: timeouts in milliseconds, keys for values kept in GlobalDataHelper,
 * handler message codes, and activity request and result codes.
 */
package com.symetor.ecpmobilebase;

public class IConfig {
    /**
     * 20000 ms is 20 seconds; the read timeout below is 60 seconds.
     */
    public static final int REQUESTTIMEOUT = 20000;//请求等待时间20s
    public static final int HTTP_READTIMEOUT = 60000;//HTTP 请求READ等待时间
    public static final String WEI_XIN_APP_Key = "YOUR_WEIXIN_APP_ID";
    public static final String WEI_XIN_APP_ID = "WEI_XIN_APP_ID";
    public static final String KEY_OEMCODE = "KEY_OEMCODE";

    /**
     * JSDebugUtil looks up the current WebView's tag under this key, and BaseWebActivity reads the
     * camera event id and photo path under p_cameraData below.
     */
    public static final String p_current_webview_tag = "pcurrentwebviewTag";

    //Global_Data
    public static final String p_cameraData = "I_cameraData";
    public static final String p_cameraObj = "I_cameraObj";
    public static final String p_AlbumObj = "I_AlbumObj";

    public static final String p_useAnyOffice = "useAnyOffice";

    public static final String _org_db_name = "orgDB";

    /**
     * The bridge and webview message codes run downward from -2343 to -2358, one per message,
     * while the last two codes are positive.
     */
    public static final int
    H_birdge_envent0 = -2343,
    H_birdge_envent1 = -2344,
    H_bridge_callJS3Params = -2345,
    H_bridge_callJS4Params = -2346,
    H_bridge_noteALL_callJS4Params = -2347, H_bridge_noteOne_callJS4Params = -2348, H_ADD_WEBVIEW_LOAD_ERROR = -2349,
            H_REMOE_WEBVIEW_LOAD_ERROR = -2350,
            H_WEBVIEW_RELOAD = -2351,
            H_anyOffice_login_ok = -2352,
            H_TAKE_MORE_PIC = -2353,
            H_LOCALTION = -2354,
            H_MDM_UUID = -2355,
            H_Permission_init_OK = -2356,
            H_openRN = -2357,    //打开RN
            H_closeRN = -2358,   //关闭RN
            AnyofficeInitOK = 0x101, UpdateZipDone = 0x102;

    public static final int REQUEST_CODE_CAMERA = 235;
    public static final int REQUEST_CODE_PICTURE = 236;
    /**
     * BaseWebActivity compares this against the activity result code, not the request code.
     */
    public static final int RESULT_CODE_PICTURE = 237;
    public static final int REQUEST_CODE_SHUIIYIN_CAMERRA = 238;
}
