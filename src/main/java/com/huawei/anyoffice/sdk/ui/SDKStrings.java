/*
 * Holds the SDK's user-interface texts in one integer-keyed map per language and hands them out
 * through many small getters, with setters only for the web certificate and loading texts. The
 * static initializer fills the English map at class load and makes it current, while the
 * simplified Chinese, traditional Chinese and Turkish maps start empty and are filled by
 * intiStrings when needed. getInstance builds the single instance and fills the table for the
 * language reported by SDKContext. switchLanguage repoints the shared current-table field,
 * building a table first when it is empty. Every getter and setter reads or writes whichever map
 * that field points to at the moment of the call, so results change as soon as the language is
 * switched.
 */
package com.huawei.anyoffice.sdk.ui;

import com.huawei.anyoffice.sdk.SDKContext;

import java.util.HashMap;

public class SDKStrings {
    /**
     * Single lazily created instance. It is null until the first getInstance call, and that first
     * call is also where the table for the context language gets filled.
     */
    private static SDKStrings myStrings;
    /**
     * English table, filled once by the static block and never cleared by this class, so switching
     * back to English always finds it populated; setters applied while it is current stay in it
     * for the life of the process.
     */
    private static HashMap<Integer,String> sdkStrings_en;
    /**
     * Simplified Chinese table. It is empty until intiStrings runs for LANGUAGE_TYPE_ZH_HANS, and
     * switchLanguage clears it before building the traditional Chinese table.
     */
    private static HashMap<Integer,String> sdkStrings_cn;
    /**
     * Traditional Chinese table. It is filled by intiStrings for LANGUAGE_TYPE_ZH_HANT, and
     * switchLanguage clears it before building the simplified Chinese table.
     */
    private static HashMap<Integer,String> sdkStrings_mo;
    
    /**
     * Turkish table. It is filled by intiStrings for LANGUAGE_TYPE_TR and, unlike the two Chinese
     * tables, no other language switch clears it.
     */
    private static HashMap<Integer,String> sdkStrings_tr;
    /**
     * Current table, read by every getter and written by every setter. It is an alias for one of
     * the four language maps, not a copy, so a setter call changes that language's own map. The
     * empty map created for it in the static block is replaced before the block ends.
     */
    private static HashMap<Integer,String> sdkStrings;
    
    /**
     * Returns the shared instance and creates it on first use. The first call asks SDKContext for
     * the language and runs intiStrings with it, which fills and selects that language's table;
     * for LANGUAGE_TYPE_EN intiStrings has no branch, so the English table chosen by the static
     * block stays current. Later calls return the same object without touching any table, so a
     * later change of the context language only takes effect through switchLanguage.
     */
    public static SDKStrings getInstance(){
        if (myStrings == null) {
            myStrings = new SDKStrings();
            // Runs before the instance is returned, so the first caller receives an object whose
            // table selection has already happened. A null language here throws
            // NullPointerException from type.equals inside intiStrings, and myStrings is then left
            // set but with no table built for the context language.
            myStrings.intiStrings(SDKContext.getInstance().getLanguageType());
        }
        return myStrings;
    }

    static{
        // Runs once when the class is loaded, before any static or instance method can execute, so
        // the English table and the current-table field are already non-null when the first getter
        // runs.
        sdkStrings_en = new HashMap<Integer, String>();
        sdkStrings_cn = new HashMap<Integer, String>();
        sdkStrings_mo = new HashMap<Integer, String>();
        
        sdkStrings_tr = new HashMap<Integer, String>();
        // Throwaway map; the block ends by pointing sdkStrings at the English table, so nothing
        // ever reads this one.
        sdkStrings = new HashMap<Integer, String>();
        
        // 设置内容为英文
        sdkStrings_en.put(Id.SETTING_FORMAT_ERROR, "Wrong internet address and intranet address");
        // Each put stores one text under an Id constant. The other three tables are filled under
        // the same Id keys, which is how one getter returns the matching text for whichever
        // language is current.
        sdkStrings_en.put(Id.NOTICE_TITLE_PROMPT, "Prompt");
        sdkStrings_en.put(Id.LOGIN_USERNAME, "User name");
        sdkStrings_en.put(Id.LOGIN_PASSWORD, "Password");
        sdkStrings_en.put(Id.LOGIN_AUTO, "Auto login");
        sdkStrings_en.put(Id.LOGIN_LOGIN, "Login");
        sdkStrings_en.put(Id.LOGIN_SETTINGS, "Settings");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_SAVE, "Save");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_ADDRESS, "Address");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_INTERNET, "Internet");
        // The placeholder host text for this key and for the intranet key two lines down is the
        // same literal in all four tables, so switching language does not change it.
        sdkStrings_en.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER, "mdm.company.com:443");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_INTRANET, "Intranet");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER, "mdm.company.com:443");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE, "Diagnose");
        // The default file name for the web view header is likewise identical in every table.
        sdkStrings_en.put(Id.WEBVIEW_HEAD_FILE_NAME, "sample.docx");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL, "Open diagnosis log");
        sdkStrings_en.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG, "Submit diagnostic log");
        sdkStrings_en.put(Id.MSG_LOGIN_SETTINGS_ADDRESS, "Configure the login information in the System Settings");
        sdkStrings_en.put(Id.DIALOG_YES, "Yes");
        sdkStrings_en.put(Id.DIALOG_NO, "No");
        sdkStrings_en.put(Id.DIALOG_CONFIRM, "OK");
        sdkStrings_en.put(Id.DIALOG_CANCEL, "Cancel");
        sdkStrings_en.put(Id.MSG_LOGIN_SETTINGS_QUIT, "Are you sure you want to save the modifications");
        sdkStrings_en.put(Id.MSG_LOGIN_USERNAMEPASSWORD, "User name and password cannot be empty");
        // The limits 63 and 64 appear only inside this text and the next one; nothing in this
        // class checks any length.
        sdkStrings_en.put(Id.MSG_LOGIN_USERNAME_MAXLEN, "The user name length exceeds the upper limit (63 characters)");
        sdkStrings_en.put(Id.MSG_LOGIN_PASSWORD_MAXLEN, "The password length exceeds the upper limit (64 characters)");
        sdkStrings_en.put(Id.MSG_LOGIN_LOGGING, "Logging in ...");
        // Contains two %s slots. java.util.Formatter fills them from the arguments in order, so
        // String.format(text, a, b) puts a in the first slot and b in the second.
        sdkStrings_en.put(Id.MSG_DOC_OFFICE_TYPE, "Please install a specific version of %s from %s workshop");
        sdkStrings_en.put(Id.MSG_INSTALL_LATER, "Install later");
        sdkStrings_en.put(Id.MSG_INSTALL_NOW, "Install now");
        sdkStrings_en.put(Id.MSG_APP_STORE_NOT_INSTALLED, "no app store installed");
        sdkStrings_en.put(Id.MSG_APP_STORE_START_UPDATE, "Preparing to Upgrade ...");
        sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_START_FAILED,"Unable to update, please try again later");
        sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_RATE, "Upgrading ...");
        sdkStrings_en.put(Id.MSG_APP_STORE_UPDATE_FAILED,"Upgrade failed, please retry in a stable network");
        sdkStrings_en.put(Id.MSG_OPENFILE_FAILED, "The corresponding software is not installed, you can not open it");
        sdkStrings_en.put(Id.MSG_GIGATRUST_NOT_INSTALLED,"you need to install GigaTrust form the app store, if you want to check this file");
        // The 5MB figure is part of the message only; this class measures no document.
        sdkStrings_en.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE,"Since the mobile terminal capacity constraints, open rms-encrypted attachments larger than 5MB may be fail.");
        sdkStrings_en.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY,"Internet address and intranet address must be specified");
        sdkStrings_en.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES,"Log in password error count to limit,you can manually clear the configuration");
        
        // The web certificate texts from here to WEBAPP_FILECHOOSER are the only entries that also
        // have setters further down, so their English values can be replaced at run time.
        sdkStrings_en.put(Id.WEBAPP_VIEW_CERTIFICATE, "View certificate");
        sdkStrings_en.put(Id.WEBAPP_SSL_CONTINUE, "Continue");
        sdkStrings_en.put(Id.WEBAPP_SSL_WARNINGS_HEADER, "There are problems with the security certificate for this site.");
        sdkStrings_en.put(Id.WEBAPP_SECURITY_WARNING, "Security warning");
        sdkStrings_en.put(Id.WEBAPP_LOADING_INFO, "loading...");
        
        sdkStrings_en.put(Id.WEBAPP_SSL_UNKNOWN, "Unknown certificate error.");
        sdkStrings_en.put(Id.WEBAPP_SSL_INVALID, "This certificate is invalid.");
        sdkStrings_en.put(Id.WEBAPP_SSL_DATE_INVALID, "This certificate has an invalid date.");
        sdkStrings_en.put(Id.WEBAPP_SSL_CERTIFICATE, "Security certificate");
        sdkStrings_en.put(Id.WEBAPP_SSL_NOT_YET_VALID, "This certificate isn't valid yet.");
        sdkStrings_en.put(Id.WEBAPP_SSL_EXPIRED, "This certificate has expired.");
        sdkStrings_en.put(Id.WEBAPP_SSL_MISMATCH, "The name of the site doesn't match the name on the certificate.");
        sdkStrings_en.put(Id.WEBAPP_SSL_UNTRUSTED, "This certificate isn't from a trusted authority.");
        sdkStrings_en.put(Id.WEBAPP_EXPIRES_ON, "Expires on:");
        sdkStrings_en.put(Id.WEBAPP_ISSUED_ON, "Issued on:");
        sdkStrings_en.put(Id.WEBAPP_VALIDITY_PERIOD, "Validity:");
        sdkStrings_en.put(Id.WEBAPP_ISSUED_BY, "Issued by:");
        sdkStrings_en.put(Id.WEBAPP_ORG_UNIT, "Organizational unit:");
        sdkStrings_en.put(Id.WEBAPP_ORG_NAME, "Organization:");
        sdkStrings_en.put(Id.WEBAPP_COMMON_NAME, "Common name:");
        sdkStrings_en.put(Id.WEBAPP_ISSUED_TO, "Issued to:");
        sdkStrings_en.put(Id.WEBAPP_SSL_GO_BACK, "Go back");
        sdkStrings_en.put(Id.WEBAPP_FILECHOOSER, "File Chooser");

        // Uses the indexed form %1$s. String.format(text, name) puts name where the slot stands,
        // and each translated text may place that slot anywhere in its sentence while callers pass
        // the same single argument.
        sdkStrings_en.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP,"you need to update %1$s from the app store, if you want to check this file");
        sdkStrings_en.put(Id.MSG_UPDATE_NOW,"Update now");
        sdkStrings_en.put(Id.MSG_UPDATE_LATER,"Update later");
        sdkStrings_en.put(Id.DOC_SIZE_INFO,"AnyOffice Not perfect large attachments online preview, whether to continue ?");
        sdkStrings_en.put(Id.DOC_NULL_INFO,"The file does not contain any contents !");
        sdkStrings_en.put(Id.DOC_SUPPLY_INFO,"This type of file is not supported temporarily by AnyOffice !");
        sdkStrings_en.put(Id.DOC_OPEN_FAILED,"Failed to open the file !");
        // This loading text is the same English literal in the English table and in both Chinese
        // tables; only the Turkish table holds a different text.
        sdkStrings_en.put(Id.DOC_LOADING_TEXT,"Enjoy Reading");
        sdkStrings_en.put(Id.DOC_LOADING_HINT,"Now loading , please wait...");
        
        
        //手势密码
        sdkStrings_en.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"Unlock");
        // Gesture keys are put in a different order in each table. HashMap lookup does not depend
        // on insertion order, so reordering these lines has no effect on any getter.
        sdkStrings_en.put(Id.GESTURE_TRY_TIMES_LIMIT,"You have no attempts remaining.");
        // Worked example: String.format(text, 3) gives "Invalid gesture pattern,3 attempts
        // remaining.". The other three tables hold the same %1$s slot under this key, so one
        // argument works in every language.
        sdkStrings_en.put(Id.GESTURE_INPUT_ERROR,"Invalid gesture pattern,%1$s attempts remaining.");
        
        // Has no slot, so it can be shown exactly as returned, unlike the key above.
        sdkStrings_en.put(Id.GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT,"Login password error.");
        sdkStrings_en.put(Id.GESTURE_PLEASE_SET_PASSWORD,"choose your pattern");
        sdkStrings_en.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"Login Password Required");
        sdkStrings_en.put(Id.GESTURE_SET_AGAIN,"confirm pattern");
        sdkStrings_en.put(Id.GESTURE_SET_AGAIN_ERROR,"The two gesture pattern inconsistent. Please re-enter.");
        sdkStrings_en.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"Success.");
        sdkStrings_en.put(Id.GESTURE_FORGET_PASSWORD,"Forgot Gesture Pattern？");
        sdkStrings_en.put(Id.GESTURE_RESTE_PASSWORD,"reset");
        sdkStrings_en.put(Id.GESTURE_WAITING_FOR_VERIFY,"waiting for verify...");
        sdkStrings_en.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"No attempts remaining.You will be logout.");
        sdkStrings_en.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"password can't be empty");
        sdkStrings_en.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"No network.Try again later.");
        sdkStrings_en.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"account locked!");
        sdkStrings_en.put(Id.GESTURE_PAINT_LOCK_PICTURE,"Draw an unlock pattern");
        sdkStrings_en.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"Connect at least four circles!");
        
        //文件下载及下载按钮
        sdkStrings_en.put(Id.DOWNLOAD_FILE,"File Download");
        sdkStrings_en.put(Id.DOWNLOAD_OPEN,"open");
        sdkStrings_en.put(Id.DOWNLOAD_FAILED,"download failed");
        sdkStrings_en.put(Id.LOGOUT_SUCCESS,"logout success");
        sdkStrings_en.put(Id.LOGOUT_FAILED,"logout failed");
        
        sdkStrings_en.put(Id.PASSWORD_WILL_OVERDUE,"Your password will be expired, and should be changed.");
        sdkStrings_en.put(Id.PASSWORD_OVERDUE,"Your password is expired, and should be changed.");
        // The 20MB figure is text only; nothing here looks at a file size.
        sdkStrings_en.put(Id.ANYOFFICE_SDK_RAROPEN,"The size of this file is more than 20MB.It is too large to open.");
        
        sdkStrings_en.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORD,"Enter Password");
        sdkStrings_en.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR,"Enter the Correct Password");
        sdkStrings_en.put(Id.ANYOFFICE_SECEDITTEXT_LOGIN,"Log In");
        sdkStrings_en.put(Id.ANYOFFICE_SECEDITTEXT_NOTLOGIN,"Done");
        sdkStrings_en.put(Id.ANYOFFICE_SECEDITTEXT_TITLE,"Password settings");
        sdkStrings_en.put(Id.ANYOFFICE_RELOGINTEXT_TITLE,"Login Page");
        sdkStrings_en.put(Id.SDK_NOT_SUPPORT_HTTPS,"Sorry,now does not support https types of download.");
        // The five fingerprint keys 343 to 347 are put in a different order here than in the
        // simplified Chinese table; as with the other groups, lookups are unaffected.
        sdkStrings_en.put(Id.SDK_TOUCH_USETOUCH,"Please use fingerprint verification");
        sdkStrings_en.put(Id.SDK_TOUCH_TRYONEMORE,"Try again");
        sdkStrings_en.put(Id.SDK_TOUCH_TOUCHLOCKED,"Touch ID locked. Please use the gesture password for unlocking");
        sdkStrings_en.put(Id.SDK_TOUCH_TRYLIMIT,"The number of attempts exceeds the specified value. Please use the gesture password for unlocking");
        // One %s slot wrapped in escaped quotes; String.format(text, "Demo") returns the text with
        // Demo between the two quote characters.
        sdkStrings_en.put(Id.SDK_TOUCH_TOUCHID,"Touch ID for \"%s\"");
        // Makes English current at class load. From here on only switchLanguage and intiStrings
        // assign sdkStrings.
        sdkStrings = sdkStrings_en;
    }

    /**
     * Selects the current table for the given language and builds it first if it is empty. Through
     * this path the Chinese branches clear the other Chinese table before building, so switching
     * back rebuilds that table and discards any values the setters had put into it.
     * LANGUAGE_TYPE_EN, and any constant not named in the branches, selects the English table. A
     * null type throws NullPointerException at the first equals call.
     */
    public static void switchLanguage(LANGUAGE_TYPE type) {
        if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANS)){
            // Empty means this table has not been built yet, or was cleared by the traditional
            // Chinese branch.
            if(sdkStrings_cn.isEmpty()){
                // Drops the traditional Chinese entries before building this table, which makes
                // sdkStrings_mo.isEmpty() true and forces a rebuild the next time
                // LANGUAGE_TYPE_ZH_HANT is chosen.
                sdkStrings_mo.clear();
                // On its first call getInstance runs intiStrings for the context language before
                // this call fills the simplified table. Trace with context LANGUAGE_TYPE_ZH_HANT
                // and no instance yet: the line above clears sdkStrings_mo, getInstance fills it
                // again, this call fills sdkStrings_cn, and both tables stay filled.
                getInstance().intiStrings(type);
            }
            // Repeats the assignment intiStrings has just made, and is the only assignment when
            // the table was already filled.
            sdkStrings = sdkStrings_cn;
        }else if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANT)) {
            // Mirror of the simplified branch: an empty traditional table is built after the
            // simplified table is cleared.
            if(sdkStrings_mo.isEmpty()){
                // Clearing here means the next switch to LANGUAGE_TYPE_ZH_HANS rebuilds the
                // simplified table. Worked sequence with English context: HANS, HANT, HANS builds
                // the simplified table twice and the traditional table once.
                sdkStrings_cn.clear();
                getInstance().intiStrings(type);
            }
            sdkStrings = sdkStrings_mo;
        }else if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_TR)) {
            // The Turkish table is only built when empty, and no other branch clears it, so once
            // filled it is reused on every later switch to Turkish, including any setter changes
            // made while it was current.
            if(sdkStrings_tr.isEmpty()){
                // The map is empty on this path, so clear() leaves it unchanged; no other table is
                // touched, unlike in the Chinese branches.
                sdkStrings_tr.clear();
                getInstance().intiStrings(type);
            }
            // Points the getters at the Turkish table, whether it was just built or kept from an
            // earlier switch.
            sdkStrings = sdkStrings_tr;
        }else{
            // English needs no building because the static block filled it at class load.
            sdkStrings = sdkStrings_en;
        }
    }

    // 按语言填充对应的字符串表并设为当前表；英文已在静态块中加载
    private void intiStrings(LANGUAGE_TYPE type) {
        // Each branch puts its language's texts under the Id keys and then selects that table. put
        // replaces existing values, so rerunning a branch on an already filled table restores the
        // built-in texts over any setter changes. A type with no branch, such as LANGUAGE_TYPE_EN,
        // returns without touching sdkStrings, and a null type throws NullPointerException from
        // equals.
        if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANS)){
            sdkStrings_cn.put(Id.SETTING_FORMAT_ERROR,"\u5916\u7f51\u6216\u5185\u7f51\u7f51\u5173\u5730\u5740\u683c\u5f0f\u9519\u8bef");
            sdkStrings_cn.put(Id.NOTICE_TITLE_PROMPT,"\u63d0\u793a");
            sdkStrings_cn.put(Id.LOGIN_USERNAME,"\u7528\u6237\u540d");
            sdkStrings_cn.put(Id.LOGIN_PASSWORD,"\u5bc6\u7801");
            sdkStrings_cn.put(Id.LOGIN_AUTO,"\u81ea\u52a8\u767b\u5f55");
            sdkStrings_cn.put(Id.LOGIN_LOGIN,"\u767b\u5f55");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS,"\u8bbe\u7f6e");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_SAVE,"\u4fdd\u5b58");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_ADDRESS,"\u63a5\u5165\u5730\u5740");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTERNET,"\u5916\u7f51");
            // Same placeholder literal as in the English table; the intranet key two lines down
            // holds it too.
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER,"mdm.company.com:443");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTRANET,"\u5185\u7f51");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER,"mdm.company.com:443");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE,"\u8bca\u65ad");
            sdkStrings_cn.put(Id.WEBVIEW_HEAD_FILE_NAME,"sample.docx");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL,"\u5f00\u542f\u8bca\u65ad\u65e5\u5fd7");
            sdkStrings_cn.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG,"\u53d1\u9001\u8bca\u65ad\u65e5\u5fd7");
            sdkStrings_cn.put(Id.MSG_LOGIN_SETTINGS_ADDRESS,"\u8bf7\u5728\u7cfb\u7edf\u8bbe\u7f6e\u4e2d\u914d\u7f6e\u767b\u5f55\u4fe1\u606f");
            sdkStrings_cn.put(Id.DIALOG_YES,"\u662f");
            sdkStrings_cn.put(Id.DIALOG_NO,"\u5426");
            sdkStrings_cn.put(Id.DIALOG_CONFIRM,"\u786e\u5b9a");
            sdkStrings_cn.put(Id.DIALOG_CANCEL,"\u53d6\u6d88");
            sdkStrings_cn.put(Id.MSG_LOGIN_SETTINGS_QUIT,"\u662f\u5426\u4fdd\u5b58\u914d\u7f6e\u4fee\u6539\uff1f");
            sdkStrings_cn.put(Id.MSG_LOGIN_USERNAMEPASSWORD,"\u7528\u6237\u540d\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            sdkStrings_cn.put(Id.MSG_LOGIN_USERNAME_MAXLEN,"\u7528\u6237\u540d\u957f\u5ea6\u8d85\u8fc7\u4e0a\u9650\uff1a63");
            sdkStrings_cn.put(Id.MSG_LOGIN_PASSWORD_MAXLEN,"\u5bc6\u7801\u957f\u5ea6\u8d85\u8fc7\u4e0a\u9650\uff1a64");
            sdkStrings_cn.put(Id.MSG_LOGIN_LOGGING,"\u767b\u5f55\u4e2d...");
            // Two %s slots, like the English text for this key, so String.format fills them from
            // two arguments in order.
            sdkStrings_cn.put(Id.MSG_DOC_OFFICE_TYPE,"\u8bf7\u4ece%s\u5e94\u7528\u5546\u5e97\u4e0b\u8f7d\u7279\u5b9a\u7248\u672c%s");
            sdkStrings_cn.put(Id.MSG_INSTALL_LATER,"\u7a0d\u540e\u5b89\u88c5");
            sdkStrings_cn.put(Id.MSG_INSTALL_NOW,"\u73b0\u5728\u5b89\u88c5");
            sdkStrings_cn.put(Id.MSG_APP_STORE_NOT_INSTALLED,"\u672a\u5b89\u88c5\u5e94\u7528\u5546\u5e97");
            sdkStrings_cn.put(Id.MSG_APP_STORE_START_UPDATE,"\u5347\u7ea7\u51c6\u5907\u4e2d...");
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_START_FAILED,"\u6682\u65f6\u65e0\u6cd5\u66f4\u65b0\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_RATE,"\u66f4\u65b0\u4e2d... ");
            sdkStrings_cn.put(Id.MSG_APP_STORE_UPDATE_FAILED,"\u66f4\u65b0\u5931\u8d25\uff0c\u8bf7\u5728\u7a33\u5b9a\u7684\u7f51\u7edc\u73af\u5883\u4e0b\u91cd\u8bd5");
            sdkStrings_cn.put(Id.MSG_OPENFILE_FAILED,"\u672a\u5b89\u88c5\u76f8\u5e94\u8f6f\u4ef6\uff0c\u65e0\u6cd5\u6253\u5f00");
            sdkStrings_cn.put(Id.MSG_GIGATRUST_NOT_INSTALLED,"\u60a8\u9700\u8981\u4ece\u5e94\u7528\u5546\u5e97\u4e2d\u5b89\u88c5GigaTrust,\u624d\u80fd\u67e5\u770b\u8be5\u6587\u4ef6.");
            sdkStrings_cn.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE,"\u7531\u4e8e\u79fb\u52a8\u7aef\u80fd\u529b\u9650\u5236\uff0cRMS\u53ea\u80fd\u6253\u5f005M\u5185\u9644\u4ef6\uff0c\u8d85\u8fc75M\u6709\u53ef\u80fd\u5931\u8d25");
            sdkStrings_cn.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY,"\u5916\u7f51\u63a5\u5165\u5730\u5740\u3001\u5185\u7f51\u63a5\u5165\u5730\u5740\u4e0d\u80fd\u540c\u65f6\u4e3a\u7a7a");
            sdkStrings_cn.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES,"\u767b\u5f55\u5bc6\u7801\u8f93\u9519\u6b21\u6570\u8fbe\u5230\u4e0a\u9650\uff0c\u60a8\u53ef\u4ee5\u624b\u52a8\u6e05\u7a7a\u914d\u7f6e");

            sdkStrings_cn.put(Id.WEBAPP_VIEW_CERTIFICATE,"\u67e5\u770b\u8bc1\u4e66");
            sdkStrings_cn.put(Id.WEBAPP_SSL_CONTINUE,"\u7ee7\u7eed");
            sdkStrings_cn.put(Id.WEBAPP_SSL_WARNINGS_HEADER,"\u8be5\u7f51\u7ad9\u7684\u5b89\u5168\u8bc1\u4e66\u6709\u95ee\u9898");
            sdkStrings_cn.put(Id.WEBAPP_SECURITY_WARNING,"\u5b89\u5168\u8b66\u544a");
            sdkStrings_cn.put(Id.WEBAPP_LOADING_INFO,"\u52aa\u529b\u52a0\u8f7d\u4e2d...");

            sdkStrings_cn.put(Id.WEBAPP_SSL_UNKNOWN,"\u672a\u77e5\u8bc1\u4e66\u9519\u8bef\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_INVALID,"\u8be5\u8bc1\u4e66\u65e0\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_DATE_INVALID,"\u8be5\u8bc1\u4e66\u7684\u65e5\u671f\u65e0\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_CERTIFICATE,"\u5b89\u5168\u8bc1\u4e66");
            sdkStrings_cn.put(Id.WEBAPP_SSL_NOT_YET_VALID,"\u8be5\u8bc1\u4e66\u5c1a\u672a\u751f\u6548\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_EXPIRED,"\u8be5\u8bc1\u4e66\u5df2\u8fc7\u671f\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_MISMATCH,"\u7f51\u7ad9\u7684\u540d\u79f0\u4e0e\u8bc1\u4e66\u4e0a\u7684\u540d\u79f0\u4e0d\u4e00\u81f4\u3002");
            sdkStrings_cn.put(Id.WEBAPP_SSL_UNTRUSTED,"\u8be5\u8bc1\u4e66\u5e76\u975e\u6765\u81ea\u53ef\u4fe1\u7684\u6388\u6743\u4e2d\u5fc3\u3002");
            sdkStrings_cn.put(Id.WEBAPP_EXPIRES_ON,"\u6709\u6548\u671f\u81f3\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_ON,"\u9881\u53d1\u65f6\u95f4\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_VALIDITY_PERIOD,"\u6709\u6548\u671f\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_BY,"\u9881\u53d1\u8005\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ORG_UNIT,"\u7ec4\u7ec7\u5355\u4f4d\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ORG_NAME,"\u7ec4\u7ec7\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_COMMON_NAME,"\u5e38\u7528\u540d\u79f0\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_ISSUED_TO,"\u9881\u53d1\u7ed9\uff1a");
            sdkStrings_cn.put(Id.WEBAPP_SSL_GO_BACK,"\u8fd4\u56de");
            sdkStrings_cn.put(Id.WEBAPP_FILECHOOSER,"\u6587\u4ef6\u9009\u62e9");

            // Keeps the indexed %1$s slot, so one argument fills it as in the English text.
            sdkStrings_cn.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP,"\u60a8\u9700\u8981\u4ece\u5e94\u7528\u5546\u5e97\u4e2d\u66f4\u65b0%1$s\u624d\u80fd\u67e5\u770b\u8be5\u6587\u4ef6");
            sdkStrings_cn.put(Id.MSG_UPDATE_NOW,"\u73b0\u5728\u66f4\u65b0");
            sdkStrings_cn.put(Id.MSG_UPDATE_LATER,"\u7a0d\u540e\u66f4\u65b0");
            sdkStrings_cn.put(Id.DOC_SIZE_INFO,"\u6682\u672a\u5b8c\u5584\u5927\u9644\u4ef6\u5728\u7ebf\u9884\u89c8\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
            sdkStrings_cn.put(Id.DOC_NULL_INFO,"\u8be5\u6587\u6863\u4e3a\u7a7a\uff01");
            sdkStrings_cn.put(Id.DOC_SUPPLY_INFO,"\u6682\u4e0d\u63d0\u4f9b\u8be5\u7c7b\u578b\u6587\u4ef6\u6253\u5f00\uff01");
            sdkStrings_cn.put(Id.DOC_OPEN_FAILED,"\u6587\u6863\u6253\u5f00\u5931\u8d25\uff01");
            // Holds the English literal, not a translation; this getter returns the same text as
            // under English.
            sdkStrings_cn.put(Id.DOC_LOADING_TEXT,"Enjoy Reading");
            sdkStrings_cn.put(Id.DOC_LOADING_HINT,"\u6b63\u5728\u52a0\u8f7d\uff0c\u8bf7\u7a0d\u540e...");

            //手势密码
            sdkStrings_cn.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"\u7b49\u5f85\u89e3\u9501");
            sdkStrings_cn.put(Id.GESTURE_PLEASE_SET_PASSWORD,"\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801");
            sdkStrings_cn.put(Id.GESTURE_SET_AGAIN,"\u786e\u8ba4\u89e3\u9501\u56fe\u6848");
            sdkStrings_cn.put(Id.GESTURE_SET_AGAIN_ERROR,"\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
            sdkStrings_cn.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"\u8bbe\u7f6e\u6210\u529f");
            sdkStrings_cn.put(Id.GESTURE_TRY_TIMES_LIMIT,"\u8f93\u5165\u9519\u8bef\u6b21\u6570\u5df2\u8d85\u8fc7\u4e94\u6b21");
            // Carries the same %1$s count slot as the English text, so the same single argument
            // formats it.
            sdkStrings_cn.put(Id.GESTURE_INPUT_ERROR,"\u5bc6\u7801\u9519\u8bef\uff0c\u8fd8\u53ef\u4ee5\u518d\u8f93\u5165%1$s\u6b21");
            sdkStrings_cn.put(Id.GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT,"\u767b\u5f55\u5bc6\u7801\u9519\u8bef");
            sdkStrings_cn.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"\u8bf7\u8f93\u5165\u767b\u5f55\u5bc6\u7801");
            sdkStrings_cn.put(Id.GESTURE_FORGET_PASSWORD,"\u5fd8\u8bb0\u624b\u52bf\u5bc6\u7801\uff1f");
            sdkStrings_cn.put(Id.GESTURE_RESTE_PASSWORD,"\u91cd\u7f6e\u624b\u52bf\u5bc6\u7801");
            sdkStrings_cn.put(Id.GESTURE_WAITING_FOR_VERIFY,"\u6b63\u5728\u9a8c\u8bc1...");
            sdkStrings_cn.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"\u9519\u8bef\u6b21\u6570\u5df2\u8d85\u4e0a\u9650\uff0c\u5e94\u7528\u5373\u5c06\u9000\u51fa!");
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002");
            sdkStrings_cn.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"\u8d26\u53f7\u5df2\u88ab\u9501\u5b9a\uff01");
            sdkStrings_cn.put(Id.GESTURE_PAINT_LOCK_PICTURE,"\u7ed8\u5236\u89e3\u9501\u56fe\u6848");
            sdkStrings_cn.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"\u81f3\u5c11\u8fde\u63a5\u56db\u4e2a\u70b9\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");

            //文件下载及下载按钮
            sdkStrings_cn.put(Id.DOWNLOAD_FILE,"\u6587\u4ef6\u4e0b\u8f7d");
            sdkStrings_cn.put(Id.DOWNLOAD_OPEN,"\u6253\u5f00");
            sdkStrings_cn.put(Id.DOWNLOAD_FAILED,"\u4e0b\u8f7d\u5931\u8d25\uff01");
            sdkStrings_cn.put(Id.LOGOUT_SUCCESS,"\u6ce8\u9500\u6210\u529f");
            sdkStrings_cn.put(Id.LOGOUT_FAILED,"\u6ce8\u9500\u5931\u8d25");

            sdkStrings_cn.put(Id.PASSWORD_WILL_OVERDUE,"\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u7801\u5c06\u8981\u5230\u671f\uff0c\u8bf7\u4fee\u6539\u5bc6\u7801\u3002");
            sdkStrings_cn.put(Id.PASSWORD_OVERDUE,"\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u7801\u5df2\u7ecf\u8d85\u8fc7\u6700\u957f\u4f7f\u7528\u671f\u9650\uff0c\u9700\u4fee\u6539\u5bc6\u7801\u3002");
            sdkStrings_cn.put(Id.ANYOFFICE_SDK_RAROPEN,"\u8be5\u6587\u4ef6\u7684\u6587\u4ef6\u5927\u5c0f\u8d85\u8fc7\u4e0a\u965020M\uff0c\u65e0\u6cd5\u6253\u5f00\u3002");

            sdkStrings_cn.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORD,"\u8bf7\u8f93\u5165\u89e3\u538b\u5bc6\u7801");
            sdkStrings_cn.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR,"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u89e3\u538b\u5bc6\u7801");
            sdkStrings_cn.put(Id.ANYOFFICE_SECEDITTEXT_LOGIN,"\u767b\u5f55");
            sdkStrings_cn.put(Id.ANYOFFICE_SECEDITTEXT_NOTLOGIN,"\u5b8c\u6210");
            sdkStrings_cn.put(Id.ANYOFFICE_SECEDITTEXT_TITLE,"\u5bc6\u7801\u8bbe\u7f6e");
            sdkStrings_cn.put(Id.ANYOFFICE_RELOGINTEXT_TITLE,"\u767b\u5f55\u9875\u9762");
            sdkStrings_cn.put(Id.SDK_NOT_SUPPORT_HTTPS,"\u6682\u4e0d\u652f\u6301https\u7c7b\u578b\u7684\u4e0b\u8f7d");
            sdkStrings_cn.put(Id.SDK_TOUCH_USETOUCH,"\u8bf7\u4f7f\u7528\u6307\u7eb9\u9a8c\u8bc1");
            sdkStrings_cn.put(Id.SDK_TOUCH_TRYONEMORE,"\u518d\u8bd5\u4e00\u6b21");
            sdkStrings_cn.put(Id.SDK_TOUCH_TRYLIMIT,"\u5c1d\u8bd5\u6b21\u6570\u8fc7\u591a\uff0c\u8bf7\u4f7f\u7528\u624b\u52bf\u5bc6\u7801\u89e3\u9501");
            sdkStrings_cn.put(Id.SDK_TOUCH_TOUCHLOCKED,"Touch ID\u5df2\u9501\u5b9a\uff0c\u8bf7\u4f7f\u7528\u624b\u52bf\u5bc6\u7801\u89e3\u9501");
            // Single quoted %s slot, as in the English entry.
            sdkStrings_cn.put(Id.SDK_TOUCH_TOUCHID,"\"%s\"\u7684Touch ID");
            // The table becomes current only after its last put, so while it is being filled the
            // getters still read the previously current table.
            sdkStrings = sdkStrings_cn;
        }else if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_ZH_HANT)) {
            sdkStrings_mo.put(Id.SETTING_FORMAT_ERROR,"\u5916\u7db2\u6216\u5167\u7db2\u7db2\u95dc\u5730\u5740\u683c\u5f0f\u932f\u8aa4");
            sdkStrings_mo.put(Id.NOTICE_TITLE_PROMPT,"\u63d0\u793a");
            sdkStrings_mo.put(Id.LOGIN_USERNAME,"\u7528\u6236\u540d");
            sdkStrings_mo.put(Id.LOGIN_PASSWORD,"\u5bc6\u78bc");
            sdkStrings_mo.put(Id.LOGIN_AUTO,"\u81ea\u52d5\u767b\u9304");
            sdkStrings_mo.put(Id.LOGIN_LOGIN,"\u767b\u9304");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS,"\u8a2d\u7f6e");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_SAVE,"\u4fdd\u5b58");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_ADDRESS,"\u63a5\u5165\u5730\u5740");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTERNET,"\u5916\u7db2");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER,"mdm.company.com:443");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTRANET,"\u5167\u7db2");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER,"mdm.company.com:443");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE,"\u8a3a\u65b7");
            sdkStrings_mo.put(Id.WEBVIEW_HEAD_FILE_NAME,"sample.docx");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL,"\u958b\u5553\u8a3a\u65b7\u65e5\u5fd7");
            sdkStrings_mo.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG,"\u767c\u9001\u8a3a\u65b7\u65e5\u5fd7");
            sdkStrings_mo.put(Id.MSG_LOGIN_SETTINGS_ADDRESS,"\u8acb\u5728\u7cfb\u7d71\u8a2d\u7f6e\u4e2d\u914d\u7f6e\u767b\u9304\u4fe1\u606f");
            sdkStrings_mo.put(Id.DIALOG_YES,"\u662f");
            sdkStrings_mo.put(Id.DIALOG_NO,"\u5426");
            sdkStrings_mo.put(Id.DIALOG_CONFIRM,"\u78ba\u5b9a");
            sdkStrings_mo.put(Id.DIALOG_CANCEL,"\u53d6\u6d88");
            sdkStrings_mo.put(Id.MSG_LOGIN_SETTINGS_QUIT,"\u662f\u5426\u4fdd\u5b58\u914d\u7f6e\u4fee\u6539\uff1f");
            sdkStrings_mo.put(Id.MSG_LOGIN_USERNAMEPASSWORD,"\u7528\u6236\u540d\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a");
            sdkStrings_mo.put(Id.MSG_LOGIN_USERNAME_MAXLEN,"\u7528\u6236\u540d\u9577\u5ea6\u8d85\u904e\u4e0a\u9650\uff1a63");
            sdkStrings_mo.put(Id.MSG_LOGIN_PASSWORD_MAXLEN,"\u5bc6\u78bc\u9577\u5ea6\u8d85\u904e\u4e0a\u9650\uff1a64");
            sdkStrings_mo.put(Id.MSG_LOGIN_LOGGING,"\u767b\u9304\u4e2d...");
            // Two %s slots, formatted from two arguments as in the other Chinese table.
            sdkStrings_mo.put(Id.MSG_DOC_OFFICE_TYPE,"\u8acb\u4ece%s\u61c9\u7528\u5546\u5e97\u4e0b\u8f09\u7279\u5b9a\u7248\u672c%s");
            sdkStrings_mo.put(Id.MSG_INSTALL_LATER,"\u7a0d\u5f8c\u5b89\u88dd");
            sdkStrings_mo.put(Id.MSG_INSTALL_NOW,"\u73fe\u5728\u5b89\u88dd");
            sdkStrings_mo.put(Id.MSG_APP_STORE_NOT_INSTALLED,"\u672a\u5b89\u88dd\u61c9\u7528\u5546\u5e97");
            sdkStrings_mo.put(Id.MSG_APP_STORE_START_UPDATE,"\u5347\u7d1a\u51c6\u5099\u4e2d...");
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_START_FAILED,"\u66ab\u6642\u7121\u6cd5\u66f4\u65b0\uff0c\u8acb\u7a0d\u5f8c\u91cd\u8a66");
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_RATE,"\u66f4\u65b0\u4e2d... ");
            sdkStrings_mo.put(Id.MSG_APP_STORE_UPDATE_FAILED,"\u66f4\u65b0\u5931\u6557\uff0c\u8acb\u5728\u7a69\u5b9a\u7684\u7db2\u7d61\u74b0\u5883\u4e0b\u91cd\u8a66");
            sdkStrings_mo.put(Id.MSG_OPENFILE_FAILED,"\u672a\u5b89\u88dd\u76f8\u61c9\u8edf\u4ef6\uff0c\u7121\u6cd5\u6253\u958b");
            sdkStrings_mo.put(Id.MSG_GIGATRUST_NOT_INSTALLED,"\u60a8\u9700\u8981\u5f9e\u61c9\u7528\u5546\u5e97\u4e2d\u5b89\u88ddGigaTrust,\u624d\u80fd\u67e5\u770b\u8a72\u6587\u4ef6.");
            sdkStrings_mo.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE,"\u7531\u4e8e\u79fb\u52d5\u7aef\u80fd\u529b\u9650\u5236\uff0cRMS\u53ea\u80fd\u6253\u958b5M\u5167\u9644\u4ef6\uff0c\u8d85\u904e5M\u6709\u53ef\u80fd\u5931\u6557");
            sdkStrings_mo.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY,"\u5916\u7db2\u63a5\u5165\u5730\u5740\u3001\u5167\u7db2\u63a5\u5165\u5730\u5740\u4e0d\u80fd\u540c\u6642\u7232\u7a7a");
            sdkStrings_mo.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES,"\u767b\u9304\u5bc6\u78bc\u8f38\u932f\u6b21\u6578\u9054\u5230\u4e0a\u9650\uff0c\u60a8\u53ef\u4ee5\u624b\u52d5\u6e05\u7a7a\u914d\u7f6e");

            sdkStrings_mo.put(Id.WEBAPP_VIEW_CERTIFICATE,"\u67e5\u770b\u8b49\u66f8");
            sdkStrings_mo.put(Id.WEBAPP_SSL_CONTINUE,"\u7e7c\u7e8c");
            sdkStrings_mo.put(Id.WEBAPP_SSL_WARNINGS_HEADER,"\u8a72\u7db2\u7ad9\u7684\u5b89\u5168\u8b49\u66f8\u6709\u554f\u984c");
            sdkStrings_mo.put(Id.WEBAPP_SECURITY_WARNING,"\u5b89\u5168\u8b66\u544a");
            sdkStrings_mo.put(Id.WEBAPP_LOADING_INFO,"\u52aa\u529b\u52a0\u8f09\u4e2d...");

            sdkStrings_mo.put(Id.WEBAPP_SSL_UNKNOWN,"\u672a\u77e5\u8b49\u66f8\u932f\u8aa4\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_INVALID,"\u8a72\u8b49\u66f8\u7121\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_DATE_INVALID,"\u8a72\u8b49\u66f8\u7684\u65e5\u671f\u7121\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_CERTIFICATE,"\u5b89\u5168\u8b49\u66f8");
            sdkStrings_mo.put(Id.WEBAPP_SSL_NOT_YET_VALID,"\u8a72\u8b49\u66f8\u5c1a\u672a\u751f\u6548\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_EXPIRED,"\u8a72\u8b49\u66f8\u5df2\u904e\u671f\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_MISMATCH,"\u7db2\u7ad9\u7684\u540d\u7a31\u8207\u8b49\u66f8\u4e0a\u7684\u540d\u7a31\u4e0d\u4e00\u81f4\u3002");
            sdkStrings_mo.put(Id.WEBAPP_SSL_UNTRUSTED,"\u8a72\u8b49\u66f8\u4e26\u975e\u4f86\u81ea\u53ef\u4fe1\u7684\u6388\u6b0a\u4e2d\u5fc3\u3002");
            sdkStrings_mo.put(Id.WEBAPP_EXPIRES_ON,"\u6709\u6548\u671f\u81f3\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_ON,"\u9812\u767c\u6642\u9593\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_VALIDITY_PERIOD,"\u6709\u6548\u671f\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_BY,"\u9812\u767c\u8005\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ORG_UNIT,"\u7d44\u7e54\u55ae\u4f4d\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ORG_NAME,"\u7d44\u7e54\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_COMMON_NAME,"\u5e38\u7528\u540d\u7a31\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_ISSUED_TO,"\u9812\u767c\u7d66\uff1a");
            sdkStrings_mo.put(Id.WEBAPP_SSL_GO_BACK,"\u8fd4\u56de");
            sdkStrings_mo.put(Id.WEBAPP_FILECHOOSER,"\u6587\u4ef6\u9078\u64c7");

            // One indexed %1$s slot, like the other tables.
            sdkStrings_mo.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP,"\u60a8\u9700\u8981\u5f9e\u61c9\u7528\u5546\u5e97\u4e2d\u66f4\u65b0%1$s\u624d\u80fd\u67e5\u770b\u8a72\u6587\u4ef6");
            sdkStrings_mo.put(Id.MSG_UPDATE_NOW,"\u73fe\u5728\u66f4\u65b0");
            sdkStrings_mo.put(Id.MSG_UPDATE_LATER,"\u7a0d\u5f8c\u66f4\u65b0");
            sdkStrings_mo.put(Id.DOC_SIZE_INFO,"\u66ab\u672a\u5b8c\u5584\u5927\u9644\u4ef6\u5728\u7dda\u9810\u89bd\uff0c\u662f\u5426\u7e7c\u7e8c\uff1f");
            sdkStrings_mo.put(Id.DOC_NULL_INFO,"\u8a72\u6587\u6a94\u7232\u7a7a\uff01");
            sdkStrings_mo.put(Id.DOC_SUPPLY_INFO,"\u66ab\u4e0d\u63d0\u4f9b\u8a72\u985e\u578b\u6587\u4ef6\u6253\u958b\uff01");
            sdkStrings_mo.put(Id.DOC_OPEN_FAILED,"\u6587\u6a94\u6253\u958b\u5931\u6557\uff01");
            // English literal again, as in the simplified table.
            sdkStrings_mo.put(Id.DOC_LOADING_TEXT,"Enjoy Reading");
            sdkStrings_mo.put(Id.DOC_LOADING_HINT,"\u6b63\u5728\u52a0\u8f09\uff0c\u8acb\u7a0d\u5f8c...");

            //手势密码
            sdkStrings_mo.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"\u7b49\u5f85\u89e3\u9396");
            sdkStrings_mo.put(Id.GESTURE_PLEASE_SET_PASSWORD,"\u8a2d\u7f6e\u624b\u52e2\u5bc6\u78bc");
            sdkStrings_mo.put(Id.GESTURE_SET_AGAIN,"\u518d\u6b21\u8f38\u5165\u78ba\u8a8d\u5bc6\u78bc");
            sdkStrings_mo.put(Id.GESTURE_SET_AGAIN_ERROR,"\u5bc6\u78bc\u8f38\u5165\u4e0d\u4e00\u81f4\uff0c\u8acb\u91cd\u65b0\u8f38\u5165");
            sdkStrings_mo.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"\u8a2d\u7f6e\u6210\u529f");
            sdkStrings_mo.put(Id.GESTURE_TRY_TIMES_LIMIT,"\u8f38\u5165\u932f\u8aa4\u6b21\u6578\u5df2\u8d85\u904e\u4e94\u6b21");
            // Same %1$s count slot as in the other tables.
            sdkStrings_mo.put(Id.GESTURE_INPUT_ERROR,"\u5bc6\u78bc\u932f\u8aa4\uff0c\u9084\u53ef\u4ee5\u518d\u8f38\u5165%1$s\u6b21");
            sdkStrings_mo.put(Id.GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT,"\u767b\u9304\u5bc6\u78bc\u932f\u8aa4");
            sdkStrings_mo.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"\u8acb\u8f38\u5165\u767b\u9304\u5bc6\u78bc");
            sdkStrings_mo.put(Id.GESTURE_FORGET_PASSWORD,"\u5fd8\u8a18\u624b\u52e2\u5bc6\u78bc\uff1f");
            sdkStrings_mo.put(Id.GESTURE_RESTE_PASSWORD,"\u91cd\u7f6e\u624b\u52e2\u5bc6\u78bc");
            sdkStrings_mo.put(Id.GESTURE_WAITING_FOR_VERIFY,"\u6b63\u5728\u9a57\u8b49...");
            sdkStrings_mo.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"\u932f\u8aa4\u6b21\u6578\u5df2\u8d85\u4e0a\u9650\uff0c\u61c9\u7528\u5373\u5c07\u9000\u51fa!");
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"\u5bc6\u78bc\u4e0d\u80fd\u7232\u7a7a");
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"\u7db2\u7d61\u9023\u63a5\u5931\u6557\uff0c\u8acb\u7a0d\u5f8c\u518d\u8a66\u3002");
            sdkStrings_mo.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"\u8cec\u865f\u5df2\u88ab\u9396\u5b9a\uff01");
            sdkStrings_mo.put(Id.GESTURE_PAINT_LOCK_PICTURE,"\u7e6a\u5236\u89e3\u9396\u5716\u6848");
            sdkStrings_mo.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"\u81f3\u5c11\u9023\u63a5\u56db\u500b\u9ede\uff0c\u8acb\u91cd\u65b0\u8f38\u5165");

            //文件下载及下载按钮
            sdkStrings_mo.put(Id.DOWNLOAD_FILE,"\u6587\u4ef6\u4e0b\u8f09");
            sdkStrings_mo.put(Id.DOWNLOAD_OPEN,"\u6253\u958b");
            sdkStrings_mo.put(Id.DOWNLOAD_FAILED,"\u4e0b\u8f09\u5931\u6557\uff01");
            sdkStrings_mo.put(Id.LOGOUT_SUCCESS,"\u8a3b\u92b7\u6210\u529f");
            sdkStrings_mo.put(Id.LOGOUT_FAILED,"\u8a3b\u92b7\u5931\u6557");

            sdkStrings_mo.put(Id.PASSWORD_WILL_OVERDUE,"\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u78bc\u5c07\u8981\u5230\u671f\uff0c\u8acb\u4fee\u6539\u5bc6\u78bc\u3002");
            sdkStrings_mo.put(Id.PASSWORD_OVERDUE,"\u63d0\u793a\uff1a\u60a8\u7684\u5bc6\u78bc\u5df2\u7d93\u8d85\u904e\u6700\u9577\u4f7f\u7528\u671f\u9650\uff0c\u9700\u4fee\u6539\u5bc6\u78bc\u3002");
            sdkStrings_mo.put(Id.ANYOFFICE_SDK_RAROPEN,"\u8a72\u6587\u4ef6\u7684\u6587\u4ef6\u5927\u5c0f\u8d85\u904e\u4e0a\u965020M\uff0c\u7121\u6cd5\u6253\u958b\u3002");

            sdkStrings_mo.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORD,"\u8acb\u8f38\u5165\u89e3\u58d3\u5bc6\u78bc");
            sdkStrings_mo.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR,"\u8acb\u8f38\u5165\u6b63\u78ba\u7684\u89e3\u58d3\u5bc6\u78bc");
            sdkStrings_mo.put(Id.ANYOFFICE_SECEDITTEXT_LOGIN,"\u767b\u9678");
            sdkStrings_mo.put(Id.ANYOFFICE_SECEDITTEXT_NOTLOGIN,"\u5b8c\u6210");
            sdkStrings_mo.put(Id.ANYOFFICE_SECEDITTEXT_TITLE,"\u5bc6\u78bc\u8a2d\u7f6e");
            sdkStrings_mo.put(Id.ANYOFFICE_RELOGINTEXT_TITLE,"\u767b\u9304\u9801\u9762");
            sdkStrings_mo.put(Id.SDK_NOT_SUPPORT_HTTPS,"\u66ab\u4e0d\u652f\u6301HTTPS\u985e\u578b\u7684\u4e0b\u8f09");
            sdkStrings_mo.put(Id.SDK_TOUCH_USETOUCH,"\u8acb\u4f7f\u7528\u6307\u7d0b\u9a57\u8b49");
            sdkStrings_mo.put(Id.SDK_TOUCH_TRYONEMORE,"\u518d\u8a66\u4e00\u6b21");
            sdkStrings_mo.put(Id.SDK_TOUCH_TRYLIMIT,"\u5617\u8a66\u6b21\u6578\u592a\u591a\uff0c\u8acb\u4f7f\u7528\u624b\u52e2\u5bc6\u78bc\u89e3\u9396");
            sdkStrings_mo.put(Id.SDK_TOUCH_TOUCHLOCKED,"Touch ID\u5df2\u9396\u5b9a\uff0c\u8acb\u4f7f\u7528\u624b\u52e2\u5bc6\u78bc\u89e3\u9396");
            // Quoted %s slot, one argument.
            sdkStrings_mo.put(Id.SDK_TOUCH_TOUCHID,"\"%s\"\u7684Touch ID");
            // As in the simplified branch, the table is selected only after it is complete.
            sdkStrings = sdkStrings_mo;
        }else if(type.equals(LANGUAGE_TYPE.LANGUAGE_TYPE_TR)) {
            sdkStrings_tr.put(Id.SETTING_FORMAT_ERROR,"Yanl\u0131\u015f internet adresi ve intranet adresi");
            sdkStrings_tr.put(Id.NOTICE_TITLE_PROMPT,"Komut istemi");
            sdkStrings_tr.put(Id.LOGIN_USERNAME,"Kullan\u0131c\u0131 ad\u0131");
            sdkStrings_tr.put(Id.LOGIN_PASSWORD,"Parola");
            sdkStrings_tr.put(Id.LOGIN_AUTO,"Otomatik giri\u015f");
            sdkStrings_tr.put(Id.LOGIN_LOGIN,"Giri\u015f");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS,"Ayarlar");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_SAVE,"Kaydet");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_ADDRESS,"Adres");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_INTERNET,"Internet");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_INTERNET_HOLDER,"mdm.company.com:443");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_INTRANET,"Intranet");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_INTRANET_HOLDER,"mdm.company.com:443");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_DIAGNOSE,"Tan\u0131");
            sdkStrings_tr.put(Id.WEBVIEW_HEAD_FILE_NAME,"sample.docx");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL,"Tan\u0131 g\u00fcnl\u00fc\u011f\u00fcn\u00fc a\u00e7");
            sdkStrings_tr.put(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG,"Tan\u0131 g\u00fcnl\u00fc\u011f\u00fcn\u00fc g\u00f6nder");
            sdkStrings_tr.put(Id.MSG_LOGIN_SETTINGS_ADDRESS,"Oturum A\u00e7ma Bilgisini Sistem Ayarlar\u0131'nda yap\u0131land\u0131r\u0131n");
            sdkStrings_tr.put(Id.DIALOG_YES,"Evet");
            sdkStrings_tr.put(Id.DIALOG_NO,"Hay\u0131r");
            sdkStrings_tr.put(Id.DIALOG_CONFIRM,"Tamam");
            sdkStrings_tr.put(Id.DIALOG_CANCEL,"\u0130ptal");
            sdkStrings_tr.put(Id.MSG_LOGIN_SETTINGS_QUIT,"De\u011fi\u015fiklikleri kaydetmek istedi\u011finizden emin misiniz");
            sdkStrings_tr.put(Id.MSG_LOGIN_USERNAMEPASSWORD,"Kullan\u0131c\u0131 ad\u0131 ve \u015fifre bo\u015f olamaz");
            sdkStrings_tr.put(Id.MSG_LOGIN_USERNAME_MAXLEN,"Kullan\u0131c\u0131 ad\u0131 uzunlu\u011fu \u00fcst s\u0131n\u0131r\u0131 a\u015f\u0131yor (63 karakter)");
            sdkStrings_tr.put(Id.MSG_LOGIN_PASSWORD_MAXLEN,"\u015eifre uzunlu\u011fu \u00fcst s\u0131n\u0131r\u0131 a\u015f\u0131yor (64 karakter) ");
            sdkStrings_tr.put(Id.MSG_LOGIN_LOGGING,"Giri\u015f sa\u011flan\u0131yor ...");
            // Holds one %s slot. String.format fills it from the first argument and ignores any
            // further arguments without raising an error.
            sdkStrings_tr.put(Id.MSG_DOC_OFFICE_TYPE,"L\u00fctfen %s'nin belirli bir s\u00fcr\u00fcm\u00fcn\u00fc y\u00fckleyin");
            sdkStrings_tr.put(Id.MSG_INSTALL_LATER,"Daha sonra y\u00fckle");
            sdkStrings_tr.put(Id.MSG_INSTALL_NOW,"\u015eimdi kur");
            sdkStrings_tr.put(Id.MSG_APP_STORE_NOT_INSTALLED,"y\u00fcklenmi\u015f bir uygulama ma\u011fazas\u0131 yok");
            sdkStrings_tr.put(Id.MSG_APP_STORE_START_UPDATE,"Y\u00fckseltmeye Haz\u0131rlan\u0131yor ...");
            sdkStrings_tr.put(Id.MSG_APP_STORE_UPDATE_START_FAILED,"G\u00fcncelleme yap\u0131lamad\u0131, l\u00fctfen daha sonra tekrar deneyin");
            sdkStrings_tr.put(Id.MSG_APP_STORE_UPDATE_RATE,"Y\u00fckseltiliyor ...");
            sdkStrings_tr.put(Id.MSG_APP_STORE_UPDATE_FAILED,"Y\u00fckseltme ba\u015far\u0131s\u0131z oldu, l\u00fctfen kararl\u0131 bir a\u011fda yeniden deneyin.");
            sdkStrings_tr.put(Id.MSG_OPENFILE_FAILED,"\u0130lgili yaz\u0131l\u0131m y\u00fckl\u00fc de\u011fil, a\u00e7amazs\u0131n\u0131z");
            sdkStrings_tr.put(Id.MSG_GIGATRUST_NOT_INSTALLED,"bu dosyay\u0131 kontrol etmek isterseniz uygulama ma\u011fazas\u0131ndan GigaTrust kurman\u0131z gerekir.");
            sdkStrings_tr.put(Id.MSG_RMS_DOCSIZE_TOO_LARGE,"Mobil terminal kapasite k\u0131s\u0131tlamalar\u0131 oldu\u011fundan, a\u00e7\u0131k rms \u015fifreli ekleri 5MB'den b\u00fcy\u00fck ba\u015far\u0131s\u0131z olabilir.");
            sdkStrings_tr.put(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY,"\u0130nternet adresi ve intranet adresi belirtilmelidir");
            sdkStrings_tr.put(Id.MSG_OVERSTEP_LOGINWRONGTIMES,"Giri\u015f \u015fifre hata say\u0131s\u0131 s\u0131n\u0131r\u0131na ula\u015f\u0131ld\u0131, yap\u0131land\u0131rmay\u0131 manuel olarak silebilirsiniz");

            sdkStrings_tr.put(Id.WEBAPP_VIEW_CERTIFICATE,"Sertifikay\u0131 G\u00f6r\u00fcnt\u00fcle");
            sdkStrings_tr.put(Id.WEBAPP_SSL_CONTINUE,"Devam et");
            sdkStrings_tr.put(Id.WEBAPP_SSL_WARNINGS_HEADER,"Bu sitenin g\u00fcvenlik sertifikas\u0131yla ilgili sorunlar var.");
            sdkStrings_tr.put(Id.WEBAPP_SECURITY_WARNING,"G\u00fcvenlik uyar\u0131s\u0131");
            sdkStrings_tr.put(Id.WEBAPP_LOADING_INFO,"y\u00fckleniyor...");

            sdkStrings_tr.put(Id.WEBAPP_SSL_UNKNOWN,"Bilinmeyen sertifika hatas\u0131.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_INVALID,"Bu sertifika ge\u00e7ersiz.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_DATE_INVALID,"Bu sertifikan\u0131n ge\u00e7ersiz bir tarihi var.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_CERTIFICATE,"G\u00fcvenlik sertifikas\u0131");
            sdkStrings_tr.put(Id.WEBAPP_SSL_NOT_YET_VALID,"Bu sertifika hen\u00fcz ge\u00e7erli de\u011fil.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_EXPIRED,"Bu sertifika s\u00fcresi doldu.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_MISMATCH,"Sitenin ad\u0131 sertifika \u00fczerindeki ad\u0131 ile e\u015fle\u015fmiyor.");
            sdkStrings_tr.put(Id.WEBAPP_SSL_UNTRUSTED,"Bu sertifika g\u00fcvenilir bir kaynakdan de\u011fil.");
            sdkStrings_tr.put(Id.WEBAPP_EXPIRES_ON,"Son kullan\u0131m:");
            sdkStrings_tr.put(Id.WEBAPP_ISSUED_ON,"Yay\u0131nlanma:");
            sdkStrings_tr.put(Id.WEBAPP_VALIDITY_PERIOD,"Ge\u00e7erlilik:");
            sdkStrings_tr.put(Id.WEBAPP_ISSUED_BY,"Sa\u011flay\u0131c\u0131:");
            sdkStrings_tr.put(Id.WEBAPP_ORG_UNIT,"Kurulu\u015f birimi:");
            sdkStrings_tr.put(Id.WEBAPP_ORG_NAME,"Organizasyon:");
            sdkStrings_tr.put(Id.WEBAPP_COMMON_NAME,"Yayg\u0131n isim:");
            sdkStrings_tr.put(Id.WEBAPP_ISSUED_TO,"Ad\u0131na yay\u0131nlanan:");
            sdkStrings_tr.put(Id.WEBAPP_SSL_GO_BACK,"Geri d\u00f6n");
            sdkStrings_tr.put(Id.WEBAPP_FILECHOOSER,"Dosya Se\u00e7ici");

            // The indexed %1$s slot sits mid-sentence in this text; one argument fills it wherever
            // it is placed.
            sdkStrings_tr.put(Id.MSG_NEED_UPDATE_RECOMMEND_APP,"Bu dosyay\u0131 kontrol etmek isterseniz %1$s'yi uygulama ma\u011fazas\u0131ndan g\u00fcncellemeniz gerekir");
            sdkStrings_tr.put(Id.MSG_UPDATE_NOW,"\u015eimdi g\u00fcncelle");
            sdkStrings_tr.put(Id.MSG_UPDATE_LATER,"Sonra g\u00fcncelle");
            sdkStrings_tr.put(Id.DOC_SIZE_INFO,"AnyOffice M\u00fckemmel de\u011fil b\u00fcy\u00fck eklentileri \u00e7evrimi\u00e7i \u00f6nizleme devam etsin mi?");
            sdkStrings_tr.put(Id.DOC_NULL_INFO,"Dosya i\u00e7eri\u011fi i\u00e7ermiyor!");
            sdkStrings_tr.put(Id.DOC_SUPPLY_INFO,"Bu dosya t\u00fcr\u00fc, AnyOffice taraf\u0131ndan ge\u00e7ici olarak desteklenmiyor!");
            sdkStrings_tr.put(Id.DOC_OPEN_FAILED,"Dosya a\u00e7\u0131lamad\u0131!");
            // The only table whose text for DOC_LOADING_TEXT differs from the English literal.
            sdkStrings_tr.put(Id.DOC_LOADING_TEXT,"Okuman\u0131n tad\u0131n\u0131 \u00e7\u0131kar");
            sdkStrings_tr.put(Id.DOC_LOADING_HINT,"\u015eimdi y\u00fckleniyor, l\u00fctfen bekleyin ...");

            //手势密码
            sdkStrings_tr.put(Id.GESTURE_PLEASE_INPUT_UNLOCK,"Kilidini a\u00e7");
            // Same %1$s slot as in the other tables; String.format(text, 2) puts 2 directly after
            // the comma.
            sdkStrings_tr.put(Id.GESTURE_INPUT_ERROR,"Ge\u00e7ersiz desen kal\u0131b\u0131,%1$s deneme hakk\u0131n kald\u0131.");
            sdkStrings_tr.put(Id.GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT,"Giri\u015f \u015fifresi hatas\u0131.");
            sdkStrings_tr.put(Id.GESTURE_TRY_TIMES_LIMIT,"Kalan giri\u015f deneme hakk\u0131n kalmad\u0131.");
            sdkStrings_tr.put(Id.GESTURE_PLEASE_SET_PASSWORD,"Desen Belirle");
            sdkStrings_tr.put(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD,"Giri\u015f \u015eifre Gerekli");
            sdkStrings_tr.put(Id.GESTURE_SET_AGAIN,"Deseni onayla");
            sdkStrings_tr.put(Id.GESTURE_SET_AGAIN_ERROR,"\u0130ki hareket \u015fekli tutars\u0131z. L\u00fctfen tekrar girin.");
            sdkStrings_tr.put(Id.GESTURE_SET_PASSWOR_SUCCESS,"Ba\u015far\u0131l\u0131.");
            sdkStrings_tr.put(Id.GESTURE_FORGET_PASSWORD,"Hareket Desenini mi unuttunuz?");
            sdkStrings_tr.put(Id.GESTURE_RESTE_PASSWORD,"S\u0131f\u0131rla");
            sdkStrings_tr.put(Id.GESTURE_WAITING_FOR_VERIFY,"Do\u011frulama bekleniyor...");
            sdkStrings_tr.put(Id.GESTURE_CLICK_FORGET_TO_RELOGIN,"Hi\u00e7bir deneme kalmad\u0131. \u00c7\u0131k\u0131\u015f yap\u0131l\u0131yor.");
            sdkStrings_tr.put(Id.GESTURE_PASSWORD_NOT_BE_EMPTY,"\u015eifre bo\u015f olamaz");
            sdkStrings_tr.put(Id.GESTURE_PASSWORD_NETWORK_ERROR,"A\u011f yok. Daha sonra tekrar deneyin.");
            sdkStrings_tr.put(Id.GESTURE_PASSWORD_ACCOUNT_LOCK,"Hesap kilitlendi!");
            sdkStrings_tr.put(Id.GESTURE_PAINT_LOCK_PICTURE,"Kilit a\u00e7ma deseni \u00e7iz");
            sdkStrings_tr.put(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH,"En az d\u00f6rt daireyi ba\u011flay\u0131n!");

            //文件下载及下载按钮
            sdkStrings_tr.put(Id.DOWNLOAD_FILE,"Dosya \u0130ndir");
            sdkStrings_tr.put(Id.DOWNLOAD_OPEN,"A\u00e7");
            sdkStrings_tr.put(Id.DOWNLOAD_FAILED,"Y\u00fckleme ba\u015far\u0131s\u0131z");
            sdkStrings_tr.put(Id.LOGOUT_SUCCESS,"\u00c7\u0131k\u0131\u015f ba\u015far\u0131l\u0131");
            sdkStrings_tr.put(Id.LOGOUT_FAILED,"\u00c7\u0131k\u0131\u015f ba\u015far\u0131s\u0131z");

            sdkStrings_tr.put(Id.PASSWORD_WILL_OVERDUE,"\u015eifrenizin s\u00fcresi dolmak \u00fczere, de\u011fi\u015ftirilmelidir.");
            sdkStrings_tr.put(Id.PASSWORD_OVERDUE,"\u015eifrenizin s\u00fcresi doldu ve de\u011fi\u015ftirilmesi gerekiyor.");
            sdkStrings_tr.put(Id.ANYOFFICE_SDK_RAROPEN,"Bu dosyan\u0131n boyutu 20MB'den fazlad\u0131r. A\u00e7mak i\u00e7in dosya b\u00fcy\u00fck.");

            sdkStrings_tr.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORD,"Parolan\u0131 Gir");
            sdkStrings_tr.put(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR,"Do\u011fru \u015eifreyi Girin");
            sdkStrings_tr.put(Id.ANYOFFICE_SECEDITTEXT_LOGIN,"Oturum a\u00e7");
            sdkStrings_tr.put(Id.ANYOFFICE_SECEDITTEXT_NOTLOGIN,"Tamam");
            sdkStrings_tr.put(Id.ANYOFFICE_SECEDITTEXT_TITLE,"\u015eifre ayarlar\u0131");
            sdkStrings_tr.put(Id.ANYOFFICE_RELOGINTEXT_TITLE,"Giri\u015f Sayfas\u0131");
            sdkStrings_tr.put(Id.SDK_NOT_SUPPORT_HTTPS,"\u00dczg\u00fcn\u00fcz, \u015fimdi https indirme t\u00fcrlerini desteklemez.");
            sdkStrings_tr.put(Id.SDK_TOUCH_USETOUCH,"L\u00fctfen parmak izi do\u011frulamay\u0131 kullan");
            sdkStrings_tr.put(Id.SDK_TOUCH_TRYONEMORE,"Tekrar deneyin");
            sdkStrings_tr.put(Id.SDK_TOUCH_TOUCHLOCKED,"Kilitli dokunma. L\u00fctfen kilidini a\u00e7mak i\u00e7in haraket parolas\u0131n\u0131 kullan\u0131n");
            sdkStrings_tr.put(Id.SDK_TOUCH_TRYLIMIT,"Deneme say\u0131s\u0131 belirtilen de\u011feri a\u015f\u0131yor. L\u00fctfen kilidini a\u00e7mak i\u00e7in haraket parolas\u0131n\u0131 kullan\u0131n");
            // Quoted %s slot at the start of the text.
            sdkStrings_tr.put(Id.SDK_TOUCH_TOUCHID,"\"%s\" i\u00e7in dokunma kimli\u011fi");
            // Turkish becomes current once its table is complete. Because no branch clears it,
            // later switches to LANGUAGE_TYPE_TR reuse these entries, including any setter changes
            // made while it was current.
            sdkStrings = sdkStrings_tr;
        }
    }

    /**
     * Languages understood by switchLanguage and intiStrings. LANGUAGE_TYPE_EN has no branch in
     * intiStrings, since its table is filled at class load, and switchLanguage reaches it through
     * its final else. Both methods compare with equals, so adding a constant without a branch
     * leaves the current table unchanged in intiStrings and selects English in switchLanguage.
     */
    public enum LANGUAGE_TYPE{
        LANGUAGE_TYPE_ZH_HANS,
        LANGUAGE_TYPE_ZH_HANT,
        LANGUAGE_TYPE_EN,
        LANGUAGE_TYPE_TR,
    }

    /**
     * Integer keys shared by all four tables. Every value below is distinct, and each table
     * depends on that: two constants with one value would make the later put replace the earlier
     * text in every language. Values are grouped by range rather than by declaration order: 1 to
     * 21 for login and dialog labels, 100 to 123 for messages, 200 to 222 for web certificate
     * texts, and 300 upward for document, gesture, download, password and fingerprint texts.
     */
    public static class Id {
        public static final int SETTING_FORMAT_ERROR = 1;
        public static final int NOTICE_TITLE_PROMPT = 2;
        public static final int LOGIN_USERNAME = 3;
        public static final int LOGIN_PASSWORD = 4;
        public static final int LOGIN_AUTO = 5;
        public static final int LOGIN_LOGIN = 6;
        public static final int LOGIN_SETTINGS = 7;
        public static final int LOGIN_SETTINGS_SAVE = 8;
        public static final int LOGIN_SETTINGS_ADDRESS = 9;
        public static final int LOGIN_SETTINGS_INTERNET = 10;
        public static final int LOGIN_SETTINGS_INTERNET_HOLDER = 11;
        public static final int LOGIN_SETTINGS_INTRANET = 12;
        public static final int LOGIN_SETTINGS_INTRANET_HOLDER = 13;
        public static final int LOGIN_SETTINGS_DIAGNOSE = 14;
        /**
         * Value 21 is declared between 14 and 15; lookups use only the value, so declaration order
         * has no effect.
         */
        public static final int WEBVIEW_HEAD_FILE_NAME = 21;
        public static final int LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL = 15;
        public static final int LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG = 16;
        public static final int DIALOG_YES = 17;
        public static final int DIALOG_NO = 18;
        public static final int DIALOG_CONFIRM = 19;
        public static final int DIALOG_CANCEL = 20;
        public static final int MSG_LOGIN_SETTINGS_ADDRESS = 100;
        public static final int MSG_LOGIN_SETTINGS_QUIT = 101;
        public static final int MSG_LOGIN_USERNAMEPASSWORD = 102;
        public static final int MSG_LOGIN_USERNAME_MAXLEN = 103;
        public static final int MSG_LOGIN_PASSWORD_MAXLEN = 104;
        public static final int MSG_LOGIN_LOGGING = 105;
        public static final int MSG_DOC_OFFICE_TYPE = 106;
        public static final int MSG_INSTALL_LATER = 107;
        public static final int MSG_INSTALL_NOW = 108;
        public static final int MSG_APP_STORE_NOT_INSTALLED = 109;
        /**
         * The app-store update keys use 120 to 123 and are declared before 110 to 117. Any new key
         * must avoid every value already used in this class, whichever group it is declared in.
         */
        public static final int MSG_APP_STORE_START_UPDATE = 120;
        public static final int MSG_APP_STORE_UPDATE_START_FAILED = 121;
        public static final int MSG_APP_STORE_UPDATE_RATE = 122;
        public static final int MSG_APP_STORE_UPDATE_FAILED = 123;
        public static final int MSG_OPENFILE_FAILED = 110;
        public static final int MSG_GIGATRUST_NOT_INSTALLED = 111;
        public static final int MSG_RMS_DOCSIZE_TOO_LARGE = 112;
        public static final int MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY = 113;
        public static final int MSG_OVERSTEP_LOGINWRONGTIMES = 114;
        public static final int MSG_NEED_UPDATE_RECOMMEND_APP = 115;
        public static final int MSG_UPDATE_NOW = 116;
        public static final int MSG_UPDATE_LATER = 117;
        
        
        public static final int WEBAPP_VIEW_CERTIFICATE = 201;
        public static final int WEBAPP_SSL_CONTINUE = 202;
        public static final int WEBAPP_SSL_WARNINGS_HEADER = 203;
        public static final int WEBAPP_SECURITY_WARNING = 204;
        /**
         * 200 is the lowest web key, though it is declared fifth in its group.
         */
        public static final int WEBAPP_LOADING_INFO = 200;
        public static final int WEBAPP_SSL_UNKNOWN = 205;
        public static final int WEBAPP_SSL_INVALID = 206;
        public static final int WEBAPP_SSL_DATE_INVALID = 207;
        public static final int WEBAPP_SSL_CERTIFICATE = 208;
        public static final int WEBAPP_SSL_NOT_YET_VALID = 209;
        public static final int WEBAPP_SSL_EXPIRED = 210;
        public static final int WEBAPP_SSL_MISMATCH = 211;
        public static final int WEBAPP_SSL_UNTRUSTED = 212;
        public static final int WEBAPP_EXPIRES_ON = 213;
        public static final int WEBAPP_ISSUED_ON = 214;
        public static final int WEBAPP_VALIDITY_PERIOD = 215;
        public static final int WEBAPP_ISSUED_BY = 216;
        public static final int WEBAPP_ORG_UNIT = 217;
        public static final int WEBAPP_ORG_NAME = 218;
        public static final int WEBAPP_COMMON_NAME = 219;
        public static final int WEBAPP_ISSUED_TO = 220;
        public static final int WEBAPP_SSL_GO_BACK = 221;
        public static final int WEBAPP_FILECHOOSER = 222;
        
        public static final int DOC_SIZE_INFO = 300;
        public static final int DOC_NULL_INFO = 301;
        public static final int DOC_SUPPLY_INFO = 302;
        public static final int DOC_OPEN_FAILED = 303;
        public static final int DOC_LOADING_TEXT = 304;
        public static final int DOC_LOADING_HINT = 305;
        
       //手势密码
        public static final int GESTURE_TRY_TIMES_LIMIT = 308;
        public static final int GESTURE_INPUT_ERROR = 309;
        public static final int GESTURE_SET_AGAIN = 310;
        public static final int GESTURE_SET_AGAIN_ERROR = 311;
        public static final int GESTURE_SET_PASSWOR_SUCCESS = 313;
        public static final int GESTURE_PLEASE_INPUT_UNLOCK = 314;
        public static final int GESTURE_PLEASE_SET_PASSWORD = 315;
        public static final int GESTURE_PLEASE_INPUT_LOGINPASSWORD = 316;
        public static final int GESTURE_FORGET_PASSWORD = 317;
        public static final int GESTURE_WAITING_FOR_VERIFY =318;
        public static final int GESTURE_CLICK_FORGET_TO_RELOGIN = 319; 
        public static final int GESTURE_PASSWORD_NOT_BE_EMPTY = 320;
        public static final int GESTURE_PASSWORD_NETWORK_ERROR = 321;
        public static final int GESTURE_PASSWORD_ACCOUNT_LOCK = 322;
        public static final int GESTURE_PAINT_LOCK_PICTURE = 323;
        public static final int GESTURE_PLEASE_SELECT_LIMTTFOURTH = 325;
        /**
         * Declared with the gesture keys, but 333 falls numerically between PASSWORD_WILL_OVERDUE
         * (332) and ANYOFFICE_SDK_RAROPEN (334).
         */
        public static final int GESTURE_RESTE_PASSWORD = 333;
        //文件下载及下载按钮
        public static final int DOWNLOAD_FILE = 326;
        public static final int DOWNLOAD_OPEN = 327;
        public static final int DOWNLOAD_FAILED = 328;
        /**
         * LOGOUT_SUCCESS takes 330 and LOGOUT_FAILED 329, the reverse of declaration order; only
         * the pairing between value and table entry matters.
         */
        public static final int LOGOUT_SUCCESS = 330;
        public static final int LOGOUT_FAILED = 329;
        public static final int PASSWORD_WILL_OVERDUE = 332;
        /**
         * PASSWORD_OVERDUE is 331, one below PASSWORD_WILL_OVERDUE at 332.
         */
        public static final int PASSWORD_OVERDUE = 331;
        public static final int ANYOFFICE_SDK_RAROPEN = 334;
        
        public static final int ANYOFFICE_COMPRESSPROCESSOR_PASSWORD = 335;
        public static final int ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR = 336;
        public static final int ANYOFFICE_SECEDITTEXT_LOGIN = 337;
        public static final int ANYOFFICE_SECEDITTEXT_NOTLOGIN = 338;
        public static final int ANYOFFICE_SECEDITTEXT_TITLE = 339;
        /**
         * 348 is the highest key, though it is declared between 339 and 340.
         */
        public static final int ANYOFFICE_RELOGINTEXT_TITLE = 348;
        /**
         * 340 belongs to the gesture texts even though it is declared here; 341 is not assigned to
         * any constant.
         */
        public static final int GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT = 340;
        //https文件下载
        public static final int SDK_NOT_SUPPORT_HTTPS = 342;
        //指纹解锁相关ui

        public static final int SDK_TOUCH_USETOUCH = 343;
        public static final int SDK_TOUCH_TRYONEMORE = 344;
        public static final int SDK_TOUCH_TRYLIMIT = 345;
        public static final int SDK_TOUCH_TOUCHLOCKED = 346;
        /**
         * The only fingerprint key whose texts contain a %s slot.
         */
        public static final int SDK_TOUCH_TOUCHID = 347;
    }

    //=========TOUCH START====================
    public String anyoffice_touch_touchid(){
        // Returns the fingerprint prompt template from the current table. The result still holds
        // its %s slot and shows a literal %s unless it is passed through String.format. The cast
        // changes nothing because the map already holds Strings, and a key missing from the
        // current table would yield null.
        return (String)sdkStrings.get(Id.SDK_TOUCH_TOUCHID);
    }
    public String anyoffice_touch_usetouch(){
        // Like every getter here, reads the current table at call time, so a String fetched before
        // switchLanguage keeps the old language until it is fetched again.
        return (String)sdkStrings.get(Id.SDK_TOUCH_USETOUCH);
    }

    public String anyoffice_touch_tryonemore(){
        // The returned String is the map's own value; String is immutable, so a later setter or
        // rebuild does not alter a copy a caller already holds.
        return (String)sdkStrings.get(Id.SDK_TOUCH_TRYONEMORE);
    }
    public String anyoffice_touch_trylimit(){
        // Plain lookup of key 345; no slots to fill.
        return (String)sdkStrings.get(Id.SDK_TOUCH_TRYLIMIT);
    }
    public String anyoffice_touch_touchlocked(){
        // Plain lookup of key 346; no slots to fill.
        return (String)sdkStrings.get(Id.SDK_TOUCH_TOUCHLOCKED);
    }


    //=========TOUCH END======================
    public String anyoffice_not_support_https_download() {
        // Plain lookup of key 342; no slots to fill.
        return (String)sdkStrings.get(Id.SDK_NOT_SUPPORT_HTTPS);
    }
    


    /**
     * Reads ANYOFFICE_SECEDITTEXT_TITLE (339) from the current table.
     */
    public String get_anyoffice_secedittext_title() {

        return (String)sdkStrings.get(Id.ANYOFFICE_SECEDITTEXT_TITLE);
    }

    /**
     * Reads key 348, the highest Id value.
     */
    public String get_anyoffice_relogintext_title() {
        return (String)sdkStrings.get(Id.ANYOFFICE_RELOGINTEXT_TITLE);
    }

    /**
     * Reads key 335; its partner error text is key 336 in the next getter.
     */
    public String get_anyoffice_compress_password() {
        return (String)sdkStrings.get(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORD);
    }

    /**
     * Reads key 336, separate from the prompt text above.
     */
    public String get_anyoffice_compress_passworderror() {

        return (String)sdkStrings.get(Id.ANYOFFICE_COMPRESSPROCESSOR_PASSWORDERROR);
    }
    /**
     * Reads key 338. In the English table it holds "Done", while key 337 in the next getter holds
     * "Log In", so swapping the two keys swaps the button labels.
     */
    public String get_anyoffice_secedittext_notLogin() {
        return (String)sdkStrings.get(Id.ANYOFFICE_SECEDITTEXT_NOTLOGIN);
    }

    /**
     * Reads key 337.
     */
    public String get_anyoffice_secedittext_login() {
        return (String)sdkStrings.get(Id.ANYOFFICE_SECEDITTEXT_LOGIN);
    }

    /**
     * Returns only the text that mentions a 20MB size; the comparison with any file happens
     * outside this class.
     */
    public String get_anyoffice_sdk_raropen(){
        return (String)sdkStrings.get(Id.ANYOFFICE_SDK_RAROPEN);
    }
    
    /**
     * The key constant is spelled GESTURE_RESTE_PASSWORD; the getter reads entry 333 under that
     * spelling.
     */
    public String get_anyoffice_gesture_reset_password(){
        return (String)sdkStrings.get(Id.GESTURE_RESTE_PASSWORD);
        
    }
    
    /**
     * Reads 332, the warning before expiry; the next getter reads 331, the expired message, so
     * mixing the two keys swaps the messages.
     */
    public String get_anyoffice_password_will_overdue(){
        return (String)sdkStrings.get(Id.PASSWORD_WILL_OVERDUE);
        
    }
    
    /**
     * Reads 331, the expired message.
     */
    public String get_anyoffice_password_overdue(){
        return (String)sdkStrings.get(Id.PASSWORD_OVERDUE);
        
    }
    
    /**
     * Reads 330; its failure counterpart is 329.
     */
    public String get_anyoffice_logout_success() {
        return (String)sdkStrings.get(Id.LOGOUT_SUCCESS);
    }

    /**
     * Reads 329.
     */
    public String get_anyoffice_logout_failed() {
        return (String)sdkStrings.get(Id.LOGOUT_FAILED);
    }
    
    /**
     * The key constant is spelled LIMTTFOURTH; its value is 325.
     */
    public String get_anyoffice_gesture_please_select_limit_fourth(){
        return (String)sdkStrings.get(Id.GESTURE_PLEASE_SELECT_LIMTTFOURTH);
        
    }
    /**
     * Reads key 323.
     */
    public String get_anyoffice_gesture_paint_lock_picture(){
        return (String)sdkStrings.get(Id.GESTURE_PAINT_LOCK_PICTURE);
        
    }
    
    /**
     * Reads key 322.
     */
    public String get_anyoffice_gesture_account_lock(){
        return (String)sdkStrings.get(Id.GESTURE_PASSWORD_ACCOUNT_LOCK);   
    }
    
    /**
     * Reads key 321.
     */
    public String get_anyoffice_gesture_network_error(){
        return (String)sdkStrings.get(Id.GESTURE_PASSWORD_NETWORK_ERROR);   
    }
    
    /**
     * Reads key 320.
     */
    public String get_anyoffice_gesture_password_not_be_empty(){
        return (String)sdkStrings.get(Id.GESTURE_PASSWORD_NOT_BE_EMPTY);
        
    }
    
    /**
     * Reads key 319; the English text says the user will be logged out, but the logout itself is
     * not done here.
     */
    public String get_anyoffice_gesture_click_forget_to_relogin() {
        return (String)sdkStrings.get(Id.GESTURE_CLICK_FORGET_TO_RELOGIN);
    }
    
    /**
     * Reads key 318.
     */
    public String get_anyoffice_gesture_waiting_for_verify() {
        return (String)sdkStrings.get(Id.GESTURE_WAITING_FOR_VERIFY);
    }
    
    /**
     * Reads key 317.
     */
    public String get_anyoffice_gesture_forget_password() {
        return (String)sdkStrings.get(Id.GESTURE_FORGET_PASSWORD);
    }
    
    /**
     * Reads key 316.
     */
    public String get_anyoffice_gesture_please_input_loginpassword() {
        return (String)sdkStrings.get(Id.GESTURE_PLEASE_INPUT_LOGINPASSWORD);
    }
    
    /**
     * Returns the template with its %1$s count slot unfilled; shown unformatted it would display
     * the literal %1$s.
     */
    public String get_anyoffice_gesture_input_error() {
        return (String)sdkStrings.get(Id.GESTURE_INPUT_ERROR);
    }
    
    /**
     * Counterpart without a count slot, so its result can be displayed as returned.
     */
    public String get_anyoffice_gesture_input_error_without_timecount() {
        return (String)sdkStrings.get(Id.GESTURE_INPUT_ERROR_WITHOUT_TIMECOUNT);
    }

    /**
     * Reads key 308, which has no slot.
     */
    public String get_anyoffice_gesture_try_times_limit() {
        return (String)sdkStrings.get(Id.GESTURE_TRY_TIMES_LIMIT);
    }
    
    /**
     * Reads key 313.
     */
    public String get_anyoffice_gesture_set_password_success() {
        return (String)sdkStrings.get(Id.GESTURE_SET_PASSWOR_SUCCESS);
    }
    
    /**
     * Reads key 311.
     */
    public String get_anyoffice_gesture_set_again_error() {
        return (String)sdkStrings.get(Id.GESTURE_SET_AGAIN_ERROR);
    }
    
    /**
     * Reads key 310.
     */
    public String get_anyoffice_gesture_set_again() {
        return (String)sdkStrings.get(Id.GESTURE_SET_AGAIN);
    }
    
    /**
     * Reads key 315.
     */
    public String get_anyoffice_gesture_please_set_password() {
        return (String)sdkStrings.get(Id.GESTURE_PLEASE_SET_PASSWORD);
    }
    
    /**
     * Reads key 314.
     */
    public String get_anyoffice_gesture_please_input_unlock() {
        return (String)sdkStrings.get(Id.GESTURE_PLEASE_INPUT_UNLOCK);
    }
    
    /**
     * Returns the built-in text, or the value last given to set_anyoffice_webapp_ssl_unknown while
     * this same table was current.
     */
    public String get_anyoffice_webapp_ssl_unknown() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_UNKNOWN);

    }
    
    /**
     * Puts into whatever table is current at the moment of the call. With English current the
     * change lasts for the life of the process; with a Chinese table current it is lost when
     * switchLanguage clears and rebuilds that table; rerunning intiStrings for a language restores
     * that language's built-in text. HashMap accepts null, so passing null makes the getter return
     * null.
     */
    public void set_anyoffice_webapp_ssl_unknown(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_UNKNOWN, info);
    }
    
    /**
     * Reads key 206 from the current table.
     */
    public String get_anyoffice_webapp_ssl_invalid() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_INVALID);
    }
    
    /**
     * Writes only the current table; the other three keep their own WEBAPP_SSL_INVALID text.
     */
    public void set_anyoffice_webapp_ssl_invalid(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_INVALID, info);
    }
    
    /**
     * Reads key 207.
     */
    public String get_anyoffice_webapp_ssl_date_invalid() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_DATE_INVALID);
    }
    
    /**
     * Same current-table rule as the other web setters, for key 207.
     */
    public void set_anyoffice_webapp_ssl_date_invalid(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_DATE_INVALID, info);
    }
    
    /**
     * Reads key 208.
     */
    public String get_anyoffice_webapp_ssl_certificate() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_CERTIFICATE);
    }
    
    /**
     * Replaces key 208 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_certificate(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_CERTIFICATE, info);
    }
    
    /**
     * Reads key 209.
     */
    public String get_anyoffice_webapp_ssl_not_yet_valid() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_NOT_YET_VALID);
    }
    
    /**
     * Replaces key 209 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_not_yet_valid(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_NOT_YET_VALID, info);
    }
    
    /**
     * Reads key 210.
     */
    public String get_anyoffice_webapp_ssl_expired() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_EXPIRED);
    }
    
    /**
     * Replaces key 210 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_expired(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_EXPIRED, info);
    }
    
    /**
     * Reads key 211.
     */
    public String get_anyoffice_webapp_ssl_mismatch() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_MISMATCH);
    }
    
    /**
     * Replaces key 211 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_mismatch(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_MISMATCH, info);
    }
    
    /**
     * Reads key 212.
     */
    public String get_anyoffice_webapp_ssl_untrusted() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_UNTRUSTED);
    }
    
    /**
     * Replaces key 212 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_untrusted(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_UNTRUSTED, info);
    }
    
    /**
     * Reads key 213; the English value ends with a colon, ready to be followed by a value.
     */
    public String get_anyoffice_webapp_expires_on() {
        return (String)sdkStrings.get(Id.WEBAPP_EXPIRES_ON);
    }
    
    /**
     * Replaces key 213 in the current table only.
     */
    public void set_anyoffice_webapp_expires_on(String info) {
        sdkStrings.put(Id.WEBAPP_EXPIRES_ON, info);
    }
    
    /**
     * Reads key 214, also a colon-terminated label in English.
     */
    public String get_anyoffice_webapp_issued_on() {
        return (String)sdkStrings.get(Id.WEBAPP_ISSUED_ON);
    }
    
    /**
     * Replaces key 214 in the current table only.
     */
    public void set_anyoffice_webapp_issued_on(String info) {
        sdkStrings.put(Id.WEBAPP_ISSUED_ON, info);
    }
    
    /**
     * Reads key 215.
     */
    public String get_anyoffice_webapp_validity_period() {
        return (String)sdkStrings.get(Id.WEBAPP_VALIDITY_PERIOD);

    }
    
    /**
     * Replaces key 215 in the current table only.
     */
    public void set_anyoffice_webapp_validity_period(String info) {
        sdkStrings.put(Id.WEBAPP_VALIDITY_PERIOD, info);
    }
    
    /**
     * Reads key 216.
     */
    public String get_anyoffice_webapp_issued_by() {
        return (String)sdkStrings.get(Id.WEBAPP_ISSUED_BY);
    }
    
    /**
     * Replaces key 216 in the current table only.
     */
    public void set_anyoffice_webapp_issued_by(String info) {
        sdkStrings.put(Id.WEBAPP_ISSUED_BY, info);
    }
    
    /**
     * Reads key 217.
     */
    public String get_anyoffice_webapp_org_unit() {
        return (String)sdkStrings.get(Id.WEBAPP_ORG_UNIT);
    }
    
    /**
     * Replaces key 217 in the current table only.
     */
    public void set_anyoffice_webapp_org_unit(String info) {
        sdkStrings.put(Id.WEBAPP_ORG_UNIT, info);
    }
    
    /**
     * Reads key 218.
     */
    public String get_anyoffice_webapp_org_name() {
        return (String)sdkStrings.get(Id.WEBAPP_ORG_NAME);
    }
    
    /**
     * Replaces key 218 in the current table only.
     */
    public void set_anyoffice_webapp_org_name(String info) {
        sdkStrings.put(Id.WEBAPP_ORG_NAME, info);
    }
    
    /**
     * Reads key 219.
     */
    public String get_anyoffice_webapp_common_name() {
        return (String)sdkStrings.get(Id.WEBAPP_COMMON_NAME);
    }
    
    /**
     * Replaces key 219 in the current table only.
     */
    public void set_anyoffice_webapp_common_name(String info) {
        sdkStrings.put(Id.WEBAPP_COMMON_NAME, info);
    }
    
    /**
     * Reads key 220.
     */
    public String get_anyoffice_webapp_issued_to() {
        return (String)sdkStrings.get(Id.WEBAPP_ISSUED_TO);
    }
    
    /**
     * Replaces key 220 in the current table only.
     */
    public void set_anyoffice_webapp_issued_to(String info) {
        sdkStrings.put(Id.WEBAPP_ISSUED_TO, info);
    }
    
    /**
     * Reads key 221.
     */
    public String get_anyoffice_webapp_ssl_go_back() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_GO_BACK);
    }
    
    /**
     * Replaces key 221 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_go_back(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_GO_BACK, info);
    }
    
    /**
     * Reads key 201.
     */
    public String get_anyoffice_webapp_view_certificate() {
        return (String)sdkStrings.get(Id.WEBAPP_VIEW_CERTIFICATE);
    }
    
    /**
     * Replaces key 201 in the current table only.
     */
    public void set_anyoffice_webapp_view_certificate(String info) {
        sdkStrings.put(Id.WEBAPP_VIEW_CERTIFICATE, info);
    }
    
    /**
     * Reads key 202.
     */
    public String get_anyoffice_webapp_ssl_continue() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_CONTINUE);
    }
    
    /**
     * Replaces key 202 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_continue(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_CONTINUE, info);
    }
    
    /**
     * Reads key 203.
     */
    public String get_anyoffice_webapp_ssl_warnings_header() {
        return (String)sdkStrings.get(Id.WEBAPP_SSL_WARNINGS_HEADER);
    }
    
    /**
     * Replaces key 203 in the current table only.
     */
    public void set_anyoffice_webapp_ssl_warnings_header(String info) {
        sdkStrings.put(Id.WEBAPP_SSL_WARNINGS_HEADER, info);
    }
    
    /**
     * Reads key 204.
     */
    public String get_anyoffice_webapp_security_warning() {
        return (String)sdkStrings.get(Id.WEBAPP_SECURITY_WARNING);
    }
    
    /**
     * Replaces key 204 in the current table only.
     */
    public void set_anyoffice_webapp_security_warning(String info) {
        sdkStrings.put(Id.WEBAPP_SECURITY_WARNING, info);
    }
    
    /**
     * Reads key 200, the lowest web key.
     */
    public String get_anyoffice_webapp_loading_info() {
        return (String)sdkStrings.get(Id.WEBAPP_LOADING_INFO);
    }
    
    /**
     * Replaces key 200 in the current table only; a later rebuild of that language restores the
     * built-in text.
     */
    public void set_anyoffice_webapp_loading_info(String info) {
        sdkStrings.put(Id.WEBAPP_LOADING_INFO, info);
    }
    
    /**
     * Reads key 222.
     */
    public String get_anyoffice_webapp_file_chooser() {
        return (String)sdkStrings.get(Id.WEBAPP_FILECHOOSER);
    }
    
    /**
     * Replaces key 222 in the current table only.
     */
    public void set_anyoffice_webapp_file_chooser(String info) {
        sdkStrings.put(Id.WEBAPP_FILECHOOSER, info);
    }
    
    // 正在登录
    public String get_amyoffice_msg_loging() {
        // Reads MSG_LOGIN_LOGGING (105).
        return (String)sdkStrings.get(Id.MSG_LOGIN_LOGGING);
    }

    // 内外网地址格式错误
    public String get_anyoffice_setting_sys_format_error() {
        // Reads SETTING_FORMAT_ERROR, key 1.
        return (String)sdkStrings.get(Id.SETTING_FORMAT_ERROR);

    }

    // 确定
    public String get_anyoffie_dialog_nomal_ok() {
        // Reads DIALOG_CONFIRM, the same entry as get_anyoffice_common_confirm, so both return
        // identical text in every language and a setter on that key would affect both.
        return (String)sdkStrings.get(Id.DIALOG_CONFIRM);
    }

    public String get_anyoffie_dialog_nomal_cancel() {
        // Reads DIALOG_CANCEL, key 20.
        return (String)sdkStrings.get(Id.DIALOG_CANCEL);

    }

    // 提示
    public String get_anyoffice_notice_title_prompt() {
        // Reads key 2.
        return (String)sdkStrings.get(Id.NOTICE_TITLE_PROMPT);
    }

    // 是否保存配置修改？
    public String get_anyoffice_setting_quit() {
        // Reads key 101.
        return (String)sdkStrings.get(Id.MSG_LOGIN_SETTINGS_QUIT);
    }

    public String get_anyoffice_common_no() {
        // Reads DIALOG_NO, key 18; get_anyoffice_common_yes reads its partner, key 17.
        return (String)sdkStrings.get(Id.DIALOG_NO);
    }

    // 用户名密码不能为空
    public String get_anyoffice_login_faillog_errorproof() {
        // Reads key 102.
        return (String)sdkStrings.get(Id.MSG_LOGIN_USERNAMEPASSWORD);
    }

    // 用户名长度超过上限：63
    public String get_anyoffice_login_faillog_anyoffice_username_maxlength() {
        // Reads key 103; the limit appears only in the text.
        return (String)sdkStrings.get(Id.MSG_LOGIN_USERNAME_MAXLEN);
    }

    // 密码长度超过上限：64
    public String get_anyoffice_login_faillog_anyoffice_password_maxlength() {
        // Reads key 104; the limit appears only in the text.
        return (String)sdkStrings.get(Id.MSG_LOGIN_PASSWORD_MAXLEN);
    }

    public String get_anyoffice_common_confirm() {
        // Same DIALOG_CONFIRM entry as get_anyoffie_dialog_nomal_ok.
        return (String)sdkStrings.get(Id.DIALOG_CONFIRM);
    }

    // 请在系统设置中配置登录信息
    public String get_anyoffice_setting_fill_emailaddr() {
        // Reads MSG_LOGIN_SETTINGS_ADDRESS, key 100.
        return (String)sdkStrings.get(Id.MSG_LOGIN_SETTINGS_ADDRESS);
    }

    // 用户名
    public String get_anyoffice_login_username() {
        // Reads key 3.
        return (String)sdkStrings.get(Id.LOGIN_USERNAME);
    }

    // 密码
    public String get_anyoffice_login_passward() {
        // Reads LOGIN_PASSWORD, key 4.
        return (String)sdkStrings.get(Id.LOGIN_PASSWORD);
    }

    // 自动登录
    public String get_anyoffice_login_autologin() {
        // Reads key 5.
        return (String)sdkStrings.get(Id.LOGIN_AUTO);
    }

    // 登录
    public String get_anyoffice_login_login() {
        // Reads LOGIN_LOGIN, the same entry as get_anyoffice_login_title, so the two return
        // identical text.
        return (String)sdkStrings.get(Id.LOGIN_LOGIN);
    }

    // 设置
    public String get_anyoffice_login_setting_system_set() {
        // Reads key 7.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS);
    }

    // 保存
    public String get_anyoffice_login_setting_system_save() {
        // Reads key 8.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_SAVE);
    }

    // 地址
    public String get_anyoffice_login_setting_addr() {
        // Reads key 9.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_ADDRESS);
    }

    // 外网
    public String get_anyoffice_login_setting_internetaddr() {
        // Reads key 10.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_INTERNET);
    }

    // 外网地址输入提示
    public String get_anyoffice_login_setting_internetaddr_holder() {
        // Reads key 11, which holds the same literal as key 13 in every table.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_INTERNET_HOLDER);
    }

    // 内网
    public String get_anyoffice_login_setting_intranetaddr() {
        // Reads key 12.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_INTRANET);
    }

    // 内网地址输入提示
    public String get_anyoffice_login_setting_intranetaddr_holder() {
        // Reads key 13; same value as the internet placeholder above in all four tables.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_INTRANET_HOLDER);
    }

    // 诊断
    public String get_anyoffice_login_setting_diagnose() {
        // Reads key 14.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE);
    }

    /**
     * 获取webview 默认文件名
     */
    public String get_anyoffice_webview_head_filename() {
        // Same literal in every table, so switching language does not change this result.
        return (String)sdkStrings.get(Id.WEBVIEW_HEAD_FILE_NAME);
    }

    // 开启诊断日志
    public String get_anyoffice_login_diagnose_loglevel() {
        // Reads key 15.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE_LOGLEVEL);
    }

    // 发送诊断日志
    public String get_anyoffice_login_diagnose_submitlog() {
        // Reads key 16.
        return (String)sdkStrings.get(Id.LOGIN_SETTINGS_DIAGNOSE_SUBMITLOG);
    }

    // 外网和内网地址同时为空
    public String get_anyoffice_login_setting_empty_alert() {
        // Reads key 113.
        return (String)sdkStrings.get(Id.MSG_LOGIN_SETTING_ADDRESS_ALL_EMPTY);
    }

    // 是
    public String get_anyoffice_common_yes() {
        // Reads DIALOG_YES, key 17.
        return (String)sdkStrings.get(Id.DIALOG_YES);
    }

    // 登录
    public String get_anyoffice_login_title() {
        // Same LOGIN_LOGIN entry as get_anyoffice_login_login.
        return (String)sdkStrings.get(Id.LOGIN_LOGIN);
    }

    public String get_anyoffice_msg_doc_office_Type() {
        // Returns the template unformatted; in English it has two %s slots that String.format
        // fills in argument order.
        return (String)sdkStrings.get(Id.MSG_DOC_OFFICE_TYPE);
    }

    public String get_anyoffice_msg_install_later() {
        // Reads key 107.
        return (String)sdkStrings.get(Id.MSG_INSTALL_LATER);
    }

    public String get_anyoffice_msg_install_now() {
        // Reads key 108.
        return (String)sdkStrings.get(Id.MSG_INSTALL_NOW);
    }

    public String get_anyoffice_msg_installer_bindfailed() {
        // Reads MSG_APP_STORE_NOT_INSTALLED, key 109; the key, not the method name, decides the
        // text.
        return (String)sdkStrings.get(Id.MSG_APP_STORE_NOT_INSTALLED);
    }

    /**
     * 请稍后，正在升级...
     */
    public String get_anyoffice_msg_app_store_start_update() {
        // Reads key 120.
        return (String)sdkStrings.get(Id.MSG_APP_STORE_START_UPDATE);
    }

    /**
     * 暂时无法更新，请稍后重试
     */
    public String get_anyoffice_msg_app_store_update_start_failed() {
        // Reads key 121.
        return (String)sdkStrings.get(Id.MSG_APP_STORE_UPDATE_START_FAILED);
    }

    /**
     * 正在升级...
     */
    public String get_anyoffice_msg_app_store_update_rate() {
        // Reads key 122.
        return (String)sdkStrings.get(Id.MSG_APP_STORE_UPDATE_RATE);
    }

    /**
     * 升级失败，请在稳定的网络环境下重试
     */
    public String get_anyoffice_msg_app_store_update_failed() {
        // Reads key 123.
        return (String)sdkStrings.get(Id.MSG_APP_STORE_UPDATE_FAILED);
    }

    /**
     * 未安装相应软件，无法打开
     */
    public String get_anyoffice_msg_openfile_failed() {
        // Reads key 110.
        return (String)sdkStrings.get(Id.MSG_OPENFILE_FAILED);
    }

    /**
     * 您需要从应用商店中安装GigaTrust，才能查看该文件
     */
    public String get_anyoffice_msg_need_install_gigatrust() {
        // Reads key 111.
        return (String)sdkStrings.get(Id.MSG_GIGATRUST_NOT_INSTALLED);
    }

    /**
     * 由于移动端能力限制，RMS只能打开5M内附件，超过5M有可能失败
     */
    public String get_anyoffice_dialog_rms_too_large() {
        // Reads key 112; the size limit is in the text only.
        return (String)sdkStrings.get(Id.MSG_RMS_DOCSIZE_TOO_LARGE);
    }

    /**
     * 登录密码输错次数达到上限，您可以手动清空配置
     */
    public String get_anyoffice_msg_overstep_loginwrongtimes() {
        // Reads key 114.
        return (String)sdkStrings.get(Id.MSG_OVERSTEP_LOGINWRONGTIMES);
    }

    /**
     * 您需要从应用商店中更新%1$s才能查看该文件
     */
    public String get_anyoffice_msg_need_update_recommend_app() {
        // Returns the template with its %1$s slot unfilled; one String.format argument completes
        // it in every table.
        return (String)sdkStrings.get(Id.MSG_NEED_UPDATE_RECOMMEND_APP);
    }

    public String get_anyoffice_msg_update_now() {
        // Reads key 116.
        return (String)sdkStrings.get(Id.MSG_UPDATE_NOW);
    }

    public String get_anyoffice_msg_update_later() {
        // Reads key 117.
        return (String)sdkStrings.get(Id.MSG_UPDATE_LATER);
    }

    /**
     * 暂未完善大附件在线预览，是否继续？
     * */
    public String get_anyoffice_doc_size_info() {
        // Reads key 300.
        return (String)sdkStrings.get(Id.DOC_SIZE_INFO);
    }

    /**
     * 该文档为空！
     * */
    public String get_anyoffice_doc_null_info() {
        // Reads key 301.
        return (String)sdkStrings.get(Id.DOC_NULL_INFO);
    }

    /**
     * 暂不提供该类型文件打开！
     * */
    public String get_anyoffice_doc_supply_info() {
        // Reads key 302.
        return (String)sdkStrings.get(Id.DOC_SUPPLY_INFO);
    }

    /**
     * 文档打开失败！
     * */
    public String get_anyoffice_doc_open_failed() {
        // Reads key 303.
        return (String)sdkStrings.get(Id.DOC_OPEN_FAILED);
    }

    /**
     * 好文共赏
     * */
    public String get_anyoffice_doc_loading_text() {
        // Both Chinese tables hold the English literal under this key, so the result is the same
        // under English and Chinese; only Turkish differs.
        return (String)sdkStrings.get(Id.DOC_LOADING_TEXT);
    }

    /**
     * 正在加载，请稍后...
     * */
    public String get_anyoffice_doc_loading_hint() {
        // Reads key 305.
        return (String)sdkStrings.get(Id.DOC_LOADING_HINT);
    }

    public String get_download_file() {
        // Reads key 326.
        return (String)sdkStrings.get(Id.DOWNLOAD_FILE);
    }

    public String get_download_open() {
        // Reads key 327.
        return (String)sdkStrings.get(Id.DOWNLOAD_OPEN);
    }

    public String get_download_failed() {
        // Reads key 328.
        return (String)sdkStrings.get(Id.DOWNLOAD_FAILED);
    }

    

}
