/*
 * Maps SDK login and error codes to user-facing messages in four language tables: English,
 * simplified Chinese, traditional Chinese and Turkish. A static initializer fills each table once,
 * when the class loads, with the same 34 keys. Callers get the shared instance from getInstance
 * and may add or replace entries in the English, simplified Chinese and Turkish tables. They then
 * call getErrMsgByErrCode, which picks a table from the device's default locale at call time. The
 * tables are static, so every instance sees the same data, and any override lasts for the life of
 * the process.
 */
package com.huawei.anyoffice.sdk;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Android UseSparseArrays lint warning is suppressed because the tables are Integer-keyed
 * HashMaps rather than SparseArray.
 */
@SuppressLint("UseSparseArrays") public class CommonErrorCode {
    /**
     * Created on the first getInstance call. It carries no data of its own, because every message
     * table is static.
     */
    private static CommonErrorCode myErrorCode = null;

    /**
     * English messages. getErrMsgByErrCode also returns from this table for any locale that is
     * neither Chinese nor Turkish.
     */
    private static HashMap<Integer, String> sdkErrorStrings_en = new HashMap();
    /**
     * Simplified Chinese messages, used for a zh locale whose country is not MO, TW or HK.
     */
    private static HashMap<Integer, String> sdkErrorStrings_cn = new HashMap();
    /**
     * Traditional Chinese messages, used for a zh locale with country MO, TW or HK. No method here
     * writes to this table after load.
     */
    private static HashMap<Integer, String> sdkErrorStrings_mo = new HashMap();
    /**
     * Turkish messages, chosen when the locale language contains tr.
     */
    private static HashMap<Integer, String> sdkErrorStrings_tr = new HashMap();
    
    /**
     * No table has key 0, so looking up this code returns null.
     */
    public static final int INIT_OK = 0;
    /**
     * The table entry at -7 is the text returned for this code.
     */
    public static final int SVN_USER_EXCEED_LIMIT = -7;
    /**
     * Codes -11 to -14 have no entry in any table, so getErrMsgByErrCode returns null for them.
     */
    public static final int SVN_TUNNEL_CLOSED = -11;
    public static final int SVN_UDPS_TUNNEL_BLOCK = -12;
    public static final int SVN_SERVER_VERIFY_FAILED = -13;
    public static final int SVN_VERIFY_CLIENT_CERT_ERR = -14;
    
    static {
    	// en
    	sdkErrorStrings_en.put(-1, "Sorry, an error occurred in the login process. If the login still fails after your restart the software, feed the problem back to us, and we will handle it as soon as possible.");
        // Most keys are negative, but 60 and 20000 are positive. Lookups use the exact int, so the
        // sign matters.
        sdkErrorStrings_en.put(-2, "Your IP address is forbidden to access the server. Failed to log in");
        sdkErrorStrings_en.put(-3, "The system is busy. Please log in later");
        sdkErrorStrings_en.put(-4, "Server connection failed. Please check the network connection.");
        sdkErrorStrings_en.put(-5, "Login failed, possibly because incorrect user name or password,password expiration or account locked");
        sdkErrorStrings_en.put(-7, "User certificate error");
        sdkErrorStrings_en.put(-8, "The user name and password cannot be empty");
        // -8, -9 and -10 share the same text in every table.
        sdkErrorStrings_en.put(-9, "The user name and password cannot be empty");
        sdkErrorStrings_en.put(-10, "The user name and password cannot be empty");
        sdkErrorStrings_en.put(-15, "The use of your account on multiple devices has reached the upper limit.");
        sdkErrorStrings_en.put(-16, "Incorrect password attempts exceed the limit. The account is locked");
        sdkErrorStrings_en.put(-17, "Login failed because you are not in a valid user group");
        sdkErrorStrings_en.put(-20, "Login is not allowed during this period");
        sdkErrorStrings_en.put(-30, "Account attributes invalid");
        // Positive key matching ANYOFFICE_ERROR_LOGIN_CERTIFICATE_CHECK_ERROR.
        sdkErrorStrings_en.put(60, "Server certificate security check failed");
        sdkErrorStrings_en.put(-90, "You have not logged in to the application for a long time. Please contact the administrator");
        sdkErrorStrings_en.put(-97,"Port is empty" );
        sdkErrorStrings_en.put(-98, "Gateway address is empty");
        sdkErrorStrings_en.put(-99, "Failed to connect to the mail server");
        sdkErrorStrings_en.put(-100, "Failed to obtain the policy. Please contact the administrator");
        sdkErrorStrings_en.put(-101, "Failed to log in. Please contact the administrator");
        sdkErrorStrings_en.put(-102, "The number of users exceeds the licensed capacity. Please contact the administrator");
        sdkErrorStrings_en.put(-105, "Configuration changed, exit and re-login");
        sdkErrorStrings_en.put(-1002, "Failed to verify the app. Please download it from a formal way.");
        sdkErrorStrings_en.put(-1008, "The user does not have the permission temporarily. Please try again later.");
        // Stored as a format template with two positional placeholders, and returned unformatted.
        // The caller must supply both arguments, for example String.format(msg,
        // registeringAccount, otherArg). With only one argument, String.format throws
        // MissingFormatArgumentException.
        sdkErrorStrings_en.put(-5003, "This device is registered by the account (%1$s). Contact the original account user and deregister the device in \"Terminal Manager\" using %2$s.");
        sdkErrorStrings_en.put(-5005, "Failed to log in. Your device is not registered.");
        sdkErrorStrings_en.put(-5015, "Failed to log in. Device registration check failed.");
        sdkErrorStrings_en.put(20000, "The system is busy. Try later");

        sdkErrorStrings_en.put(-20012, "Cannot log in on this device. Please contact the administrator.");
        // One positional placeholder, to be filled by the caller with String.format.
        sdkErrorStrings_en.put(-4302, "Login failed,you have not installed %1$s.");
        sdkErrorStrings_en.put(-1011, "Security check is not passed. The root device is prohibited to log on.");
        sdkErrorStrings_en.put(-20015, "Authentication failed. Please check your account or password, or contact the administrator.");
        sdkErrorStrings_en.put(-20016, "The certificate has been revoked. Please log in again.");
        // cn
        sdkErrorStrings_cn.put(-1, "抱歉，登录过程出错，如果您重启软件仍无法恢复，请将问题反馈给我们，我们将尽快处理");
        sdkErrorStrings_cn.put(-2, "IP地址受限，登录失败");
        sdkErrorStrings_cn.put(-3, "系统繁忙，请稍候再试");
        sdkErrorStrings_cn.put(-4, "服务器连接失败，请检查网络连接");
        sdkErrorStrings_cn.put(-5, "登录失败，可能原因是用户名或密码错误、密码过期或者帐号锁定");
        sdkErrorStrings_cn.put(-7, "证书验证失败");
        sdkErrorStrings_cn.put(-8, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(-9, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(-10, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(-15, "您的账号已在多台终端使用，达到上限");
        sdkErrorStrings_cn.put(-16, "输入错误次数超过限制，用户帐号被锁定 ");
        sdkErrorStrings_cn.put(-17, "登录失败，未找到您所在的用户组");
        sdkErrorStrings_cn.put(-30, "账号规格校验有误 ");
        sdkErrorStrings_cn.put(-20, "不在系统允许登录时间范围内");
        sdkErrorStrings_cn.put(60, "服务器证书安全校验失败");
        sdkErrorStrings_cn.put(-90, "您已经长时间没有登录，请联系管理员");
        sdkErrorStrings_cn.put(-97,"端口号为空" );
        sdkErrorStrings_cn.put(-98, "网关地址为空");
        sdkErrorStrings_cn.put(-99, "邮箱服务器连接失败");
        sdkErrorStrings_cn.put(-100, "获取策略异常，请联系管理员");
        sdkErrorStrings_cn.put(-101, "登录失败，请联系管理员");
        sdkErrorStrings_cn.put(-102, "license用户数量超过上限，请联系管理员");
        sdkErrorStrings_cn.put(-105, "配置更改，请退出并重新登录");
        sdkErrorStrings_cn.put(-1002, "应用校验失败，请从正规途径重新下载应用");
        sdkErrorStrings_cn.put(-1008, "用户暂无权限，请稍后重试");
        // The %1$s and %2$s placeholders keep the same positional indices as the English text. One
        // set of format arguments therefore works whichever table is chosen.
        sdkErrorStrings_cn.put(-5003, "该设备已被帐号(%1$s)注册，请联系原帐号使用人通过%2$s的“终端管理”解绑本设备");
        sdkErrorStrings_cn.put(-5005, "登录失败，您的设备尚未注册");
        sdkErrorStrings_cn.put(-5015, "登录失败，设备注册检查未通过");
        sdkErrorStrings_cn.put(20000, "系统繁忙，请稍后再试");

        sdkErrorStrings_cn.put(-20012, "终端已停用，请联系管理员");
        sdkErrorStrings_cn.put(-4302, "登录失败，您尚未安装%1$s。");
        sdkErrorStrings_cn.put(-1011, "不符合安全策略，root设备禁止登录。");
        sdkErrorStrings_cn.put(-20015, "认证失败，请确认用户名密码是否正确，或联系管理员");
        sdkErrorStrings_cn.put(-20016, "证书已被吊销，请重新登录。");

        // mo
    	
    	sdkErrorStrings_mo.put(-1, "抱歉，登錄過程出錯，如果您重啓軟件仍無法恢復，請將問題反饋給我們，我們將盡快處理");
        sdkErrorStrings_mo.put(-2, "IP地址受限，登錄失敗");
        sdkErrorStrings_mo.put(-3, "系統繁忙，請稍候再試");
        sdkErrorStrings_mo.put(-4, "服務器連接失敗，請檢查網絡連接");
        sdkErrorStrings_mo.put(-5, "登錄失敗，可能原因是用戶名或密碼錯誤、密碼過期或者帳號鎖定");
        sdkErrorStrings_mo.put(-7, "證書驗證失敗");
        sdkErrorStrings_mo.put(-8, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(-9, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(-10, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(-15, "您的賬號已在多台終端使用，達到上限");
        sdkErrorStrings_mo.put(-16, "輸入錯誤次數超過限制，用戶帳號被鎖定 ");
        sdkErrorStrings_mo.put(-17, "登錄失敗，未找到您所在的用戶組");
        sdkErrorStrings_mo.put(-30, "賬號規格校驗有誤 ");
        sdkErrorStrings_mo.put(-20, "不在系統允許登錄時間範圍內");
        sdkErrorStrings_mo.put(60, "服務器證書安全校驗失敗");
        sdkErrorStrings_mo.put(-90, "您已經長時間沒有登錄，請聯系管理員");
        sdkErrorStrings_mo.put(-97,"端口號爲空" );
        sdkErrorStrings_mo.put(-98, "網關地址爲空");
        sdkErrorStrings_mo.put(-99, "郵箱服務器連接失敗");
        sdkErrorStrings_mo.put(-100, "獲取策略異常，請聯系管理員");
        sdkErrorStrings_mo.put(-101, "登錄失敗，請聯系管理員");
        sdkErrorStrings_mo.put(-102, "license用戶數量超過上限，請聯系管理員");
        sdkErrorStrings_mo.put(-105, "配置更改，請退出並重新登錄");
        sdkErrorStrings_mo.put(-1002, "應用校驗失敗，請從正規途徑重新下載應用");
        sdkErrorStrings_mo.put(-1008, "用戶暫無權限，請稍後重試");
        // Same two positional placeholders as the other -5003 templates.
        sdkErrorStrings_mo.put(-5003, "該設備已被帳號(%1$s)註冊，請聯系原帳號使用人通過%2$s的“終端管理”註銷本設備");
        sdkErrorStrings_mo.put(-5005, "登錄失敗，您的設備未註冊");
        sdkErrorStrings_mo.put(-5015, "登錄失敗，設備註冊檢查未通過");
        sdkErrorStrings_mo.put(20000, "系統繁忙，請稍後再試");
        
        sdkErrorStrings_mo.put(-20012, "終端已停用，請聯系管理員");
        sdkErrorStrings_mo.put(-4302, "登錄失敗，您尚未安裝%1$s。");
        sdkErrorStrings_mo.put(-1011, "不符合安全性原則，root設備禁止登錄。");
        sdkErrorStrings_mo.put(-20015, "認證失敗，請確認用戶名密碼是否正確，或聯系管理員");
        sdkErrorStrings_mo.put(-20016, "證書已被吊銷，請重新登錄。");
        
        // tr
        sdkErrorStrings_tr.put(-1, "Üzgünüz, oturum açma işlemi sırasında bir hata oluştu. Yazılımı yeniden başlattıktan sonra giriş hala başarısız olursa, sorunu bize geri bildiriniz, en kısa zamanda çözüm bulacaz.");
        sdkErrorStrings_tr.put(-2, "IP adresinizin sunucuya erişimi yasaktır. Giriş yapılamadı");
        sdkErrorStrings_tr.put(-3, "Sistem meşgul. Lütfen daha sonra giriş yap");
        sdkErrorStrings_tr.put(-4, "Sunucu bağlantısı başarısız oldu. Lütfen ağ bağlantısını kontrol edin.");
        sdkErrorStrings_tr.put(-5, "Oturum açma başarısız oldu, muhtemelen yanlış kullanıcı adı veya şifresi, şifre kullan süresi dolmuş veya hesap kilitli");
        sdkErrorStrings_tr.put(-7, "Kullanıcı sertifikası hatası");
        sdkErrorStrings_tr.put(-8, "Kullanıcı adı ve şifre boş olamaz");
        sdkErrorStrings_tr.put(-9, "Kullanıcı adı ve şifre boş olamaz");
        sdkErrorStrings_tr.put(-10, "Kullanıcı adı ve şifre boş olamaz");
        sdkErrorStrings_tr.put(-15, "Hesabınızın birden çok cihazda kullanımı, üst sınıra ulaştı.");
        sdkErrorStrings_tr.put(-16, "Yanlış parola denemeleri sınırı aşıldı. Bu hesap kilitli");
        sdkErrorStrings_tr.put(-17, "Geçerli bir kullanıcı grubunda olmadığınız için giriş başarısız oldu");
        sdkErrorStrings_tr.put(-20, "Bu süre zarfında giriş yapamazsınız");
        sdkErrorStrings_tr.put(-30, "Hesap nitelikleri geçersiz");
        sdkErrorStrings_tr.put(60, "Sunucu sertifikası güvenlik kontrolü başarısız oldu");
        sdkErrorStrings_tr.put(-90, "Uygulamaya uzun süre girmediniz. Lütfen yönetici ile iletişime geçin");
        sdkErrorStrings_tr.put(-97,"Port boş" );
        sdkErrorStrings_tr.put(-98, "Ağ geçidi adresi boş");
        sdkErrorStrings_tr.put(-99, "E-Posta sunucusuna bağlanılamadı");
        sdkErrorStrings_tr.put(-100, "İlke edinilemedi. Lütfen yönetici ile iletişime geçin");
        sdkErrorStrings_tr.put(-1002, "Uygulamanın doğrulanması başarısız oldu. Lütfen resmi bir şekilde indirin.");
        sdkErrorStrings_tr.put(-101, "Oturum açamadı. Lütfen yöneticiyle iletişime geçin.");
        sdkErrorStrings_tr.put(-102, "Kullanıcı sayısı lisanslı kapasiteyi aşıyor. Lütfen yönetici ile iletişime geçin");
        sdkErrorStrings_tr.put(-105, "Yapılandırma değişti, çıkış ve yeniden giriş yap");
        sdkErrorStrings_tr.put(-1008, "Kullanıcının geçici olarak izni yok. Lütfen daha sonra tekrar deneyiniz.");
        // Uses the same %1$s and %2$s indices as the other locales, so formatting arguments need
        // no reordering.
        sdkErrorStrings_tr.put(-5003, "Bu cihaz hesap (%1$s)tarafından kaydedildi. Orijinal hesap kullanıcısıyla iletişime geçin ve \"Terminal Manager \" da %2$s kullanarak cihazın kaydını iptal edin.");
        sdkErrorStrings_tr.put(-5005, "Oturum açılamadı. Cihazınız kayıtlı değil.");
        sdkErrorStrings_tr.put(-5015, "Oturum açılamadı. Cihaz kayıt denetimi başarısız oldu.");
        sdkErrorStrings_tr.put(20000, "Sistem meşgul. Daha sonra tekrar deneyin");
        
        sdkErrorStrings_tr.put(-20012, "Bu cihazda oturum açılamıyor. Lütfen yönetici ile iletişime geçin.");
        sdkErrorStrings_tr.put(-4302, "Giriş başarısız oldu,%1$s yüklememiş.");
        sdkErrorStrings_tr.put(-1011, "Güvenlik kontrolü geçmedi. rootlu cihazın oturum açması yasaktır.");
        sdkErrorStrings_tr.put(-20015, "Kimlik doğrulama başarısız oldu. Lütfen hesabınızı veya şifrenizi kontrol edin veya yönetici ile iletişime geçin.");
        sdkErrorStrings_tr.put(-20016, "Sertifika iptal edildi. Lütfen tekrar giriş yapın.");
    }
      
    /**
     * Looks up the generic login-process error message.
     */
    public static final int ANYOFFICE_ERROR_LOGIN_MISTAKE_ERR = -1;
    public static final int ANYOFFICE_ERROR_LOGIN_RELOGINCAUSE_HIWORK_IPDENY  = -2;
    public static final int ANYOFFICE_ERROR_COMMON_INVALID_PROXY = -3;
    public static final int ANYOFFICE_ERROR_CONMON_TLS_SHAKEHAND_FAILED = -4;
    public static final int ANYOFFICE_ERROR_LOGIN_USERINFO_ERR = -5;
    /**
     * Shares its message with -8 and -10.
     */
    public static final int ANYOFFICE_ERROR_LOGIN_NO_PASSWD = -9; //the username and password cannot be empty
    // error code for anyoffice
    public static final int ANYOFFICE_ERROR_COMMON_UNINITIALIZED = -1001;
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_APPAUTHEN = -1002;
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_USERAUTHEN = -1003;
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_GET_POLICY = -1004;
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_LOGIN = -1005;
    public static final int ANYOFFICE_ERROR_COMMON_VERSION_MISSMATCH = -1006;
    public static final int ANYOFFICE_ERROR_COMMON_INVALID_PARAMETER = -1007;
    public static final int ANYOFFICE_ERROR_COMMON_NOFUNCTION = -1008;
    public static final int ANYOFFICE_ERROR_ANYOFFICE_ROOT = -1011;
    // error code for gateway
    public static final int ANYOFFICE_ERROR_GATEWAY_INVALID_TOKEN = -3001;
    public static final int ANYOFFICE_ERROR_GATEWAY_REQUIRE_USER = -3006;
    public static final int ANYOFFICE_ERROR_GATEWAY_REQUIRE_CONFIG = -3007;    
    // error code for app
    public static final int ANYOFFICE_ERROR_APP_INVALID_APPID = -2001;
    public static final int ANYOFFICE_ERROR_APP_INVALID_SIGNATURE = -2002;
    // error code for sdk common
    public static final int ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION = -99;
    public static final int ANYOFFICE_ERROR_COMMON_INTERNAL_EXCEPTION = -100;
    //error for login
    public static final int ANYOFFICE_ERROR_LOGINE_OFFLINE = -95;
    public static final int ANYOFFICE_ERROR_LOGIN_CHANGE_ACCOUNT = -96;
    public static final int ANYOFFICE_ERROR_LOGIN_GATEWAY_PORT_ERR = -97;
    public static final int ANYOFFICE_ERROR_LOGIN_GATEWAY_ADDRESS_ERR = -98;
    public static final int ANYOFFICE_ERROR_LOGIN_EXCEPTION = -101;
    public static final int ANYOFFICE_ERROR_LOGIN_LICENSE_VISIT_LIMIT_ERR = -102;
    /**
     * -103 and -104 have no table entry. -105 returns the configuration-changed message.
     */
    public static final int ANYOFFICE_ERROR_LOGIN_POLICY_ENC_CHANGED = -103;
    public static final int ANYOFFICE_ERROR_LOGIN_DB_CORRUPT = -104;
    public static final int ANYOFFICE_ERROR_LOGIN_MAILISLOGIN_ANDCFGISCHANGED = -105;
    //error for hiwork
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME = -8;
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME_PASSWD = -10;
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_PUB_USEROVERTOP = -15;
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_USERLOCKED = -16;
    // device not registered
    public static final int ANYOFFICE_ERROR_LOGIN_IS_NOT_REGISTERED = -5005;
    // device registered by another account
    public static final int ANYOFFICE_ERROR_LOGIN_IS_REGISTERED_BY_OTHER = -5003;
    // server check device register failed
    public static final int ANYOFFICE_ERROR_LOGIN_CHECKBIND_ERROR = -5015;
    // device disabled
    public static final int ANYOFFICE_ERROR_ACCOUNT_FROZEN = -20012;
    // anyoffice not installed
    public static final int ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED = -4302;
    // authentication failed
    public static final int ANYOFFICE_ERROR_LOGIN_AUTH_FAILED = -20015;
    // certificate revoked
    public static final int ANYOFFICE_ERROR_LOGIN_CERT_REVOKED = -20016;
    // check certificate failed
    public static final int ANYOFFICE_ERROR_LOGIN_CERTIFICATE_CHECK_ERROR = 60;
    /**
     * Looks up the invalid-account-attributes message.
     */
    public static final int ANYOFFICE_ERROR_LOGIN_ACCOUNT_SPECIFICATION_ERROR = -30;
    
    /**
     * Lazily creates the instance on first call and returns it afterwards. Since all tables are
     * static, lookup results do not depend on which instance is used.
     */
    public static CommonErrorCode getInstance(){
        if(myErrorCode == null){
            myErrorCode = new CommonErrorCode();
        }
        return myErrorCode;
    }

    /**
     * Merges the given entries into the simplified Chinese table. A matching key is overwritten
     * and a new key is added, and a null map is ignored. For example, passing {-3: "X"} makes
     * zh_CN lookups of -3 return "X". The traditional Chinese table is not changed, so zh_TW,
     * zh_HK and zh_MO users still get the built-in text. A null value stored here makes that code
     * look up as null.
     */
    public void setChMsgByErrorCode(HashMap<Integer, String> errInfo){
        if(errInfo != null){
            for(Map.Entry<Integer, String> entry : errInfo.entrySet()) {
                sdkErrorStrings_cn.put(entry.getKey(), entry.getValue());
            }
        }
    }
    
    /**
     * Merges entries into the English table, overwriting matching keys. Because English is the
     * fallback table, this affects every locale other than Chinese and Turkish.
     */
    public void setEnMsgByErrorCode(HashMap<Integer, String> errInfo){
        if(errInfo != null){
            for(Map.Entry<Integer, String> entry : errInfo.entrySet()) {
                sdkErrorStrings_en.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Merges entries into the Turkish table, with the same overwrite and null-map behaviour as the
     * other setters.
     */
    public void setTrMsgByErrorCode(HashMap<Integer, String> errInfo){
        if(errInfo != null){
            for(Map.Entry<Integer, String> entry : errInfo.entrySet()) {
                sdkErrorStrings_tr.put(entry.getKey(), entry.getValue());
            }
        }
    }
    
    /**
     * Reads Locale.getDefault() on every call, so a locale change takes effect without reloading
     * anything. The checks use contains rather than equals. The result is the raw, unformatted
     * template, or null when the chosen table has no such key. There is no fallback to English for
     * a missing key.
     */
    public String getErrMsgByErrCode(int errCode){
    	if(Locale.getDefault().getLanguage().contains("zh")){
    		// Worked cases: zh_TW, zh_HK and zh_MO return from the traditional table. zh_CN
    		// returns from the simplified table, and so does a bare zh locale with an empty
    		// country, since an empty string contains none of the three codes.
    		if(Locale.getDefault().getCountry().contains("MO")
                || Locale.getDefault().getCountry().contains("TW")
                || Locale.getDefault().getCountry().contains("HK")){
    			return sdkErrorStrings_mo.get(errCode);
    		} else {
    			return sdkErrorStrings_cn.get(errCode);
    		}  		
    	} else if(Locale.getDefault().getLanguage().contains("tr")){
    	    return sdkErrorStrings_tr.get(errCode);
    	} else {
    		// Every other language, such as en, de or fr, falls through to the English table.
    		return sdkErrorStrings_en.get(errCode);
    	}    	
    }
}
