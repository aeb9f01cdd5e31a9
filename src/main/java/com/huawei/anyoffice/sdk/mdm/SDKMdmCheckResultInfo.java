/*
 * Holds one security-check violation: its item id, a policy bit mask and a message localized when
 * the object is created. The id selects a row of descriptionTable, and the default locale selects
 * its column among English, Simplified Chinese, Traditional Chinese and Turkish.
 * refreshDescription can later replace the message for id 11 with one of two location messages,
 * and getViolationPolicy tests single bits of the mask.
 */
package com.huawei.anyoffice.sdk.mdm;

import com.huawei.anyoffice.sdk.log.Log;

import java.util.Locale;

/**
 * Security check result information.
 */
public class SDKMdmCheckResultInfo {
    /**
     * control policy warn
     */
    public static final int CONTROL_POLICY_WARN = 1;

    /**
     * control policy forbid login
     */
    public static final int CONTROL_POLICY_FORBID_LOGIN = 2;

    /**
     * control policy forbid wifi
     */
    public static final int CONTROL_POLICY_FORBID_WIFI = 3;

    /**
     * control policy lock screen
     */
    public static final int CONTROL_POLICY_LOCK_SCREEN = 7;

    /**
     * control policy cleanalldata
     */
    public static final int CONTROL_POLICY_CLAENALLDATA = 8;

    /**
     * Indexed first by check id (rows 0 through 9) and then by language column; ids of 10 or more
     * get no text from this table.
     */
    private static final String[][] descriptionTable = {
            /** ITEM_ROOT */
            { "Your device has obtained root privileges and may carry risks.",
                    "您的设备已获得Root权限，存在安全风险",
                    "您的設備已獲得Root權限，存在安全風險",
                    "Cihazınız root yetkilerine sahiptir ve risk taşıyor olabilir." },
            /** ITEM_BLACKLIST */
            { "You have installed the blacklisted apps.", "您的设备存在不合规的应用",
                    "您的設備存在不合規的應用",
                    "Kara listeye alınan uygulamaları yüklediniz." },
            /** ITEM_WHITELIST */
            { "You do not install the necessary apps, please download in the app store",
                    "您没有安装必备应用，请到应用商店中下载",
                    "您沒有安裝必備應用，請到應用商店中下載",
                    "Gerekli uygulamaları yüklenmemiş, lütfen uygulama mağazasında indirin." },
            /** ITEM_IMEI */
            { "The SIM card is changed.", "您的设备SIM卡电话号码有更改", "您的設備SIM卡電話號碼有更改",
                    "SIM kart değiştirildi." },
            /** ITEM_OSVERSION */
            { "The OS version is lower than required", "该设备的系统版本号过低",
                    "該設備的系統版本號過低",
                    "OS sürümü gerekli olandan daha düşük." },
            /** ITEM_Wifi */
            { "The currently connected Wi-Fi network does not meet the requirements.",
                    "当前连接的Wi-Fi不符合要求", "當前連接的Wi-Fi不符合要求",
                    "Wi-Fi ağı gereksinimleri karşılamıyor." },
            /** ITEM_DEACTIVE */
            { "The application has not activated the device manager",
                    "已取消激活应用的设备管理员身份", "已取消激活應用的設備管理員身份",
                    "Uygulama cihaz yöneticisini etkinleştirmedi." },
            /** 7 ITEM_DEBUG */
            { "The USB debugging function is still enabled. Please choose \"System Settings -> Developer Options\" to disable it.",
                    "当前设备未关闭USB调试功能，请在“系统设置-->开发人员选项”页面关闭USB调试功能。",
                    "當前設備未關閉USB調試功能，請在“系統設置-->開發人員選項”頁面關閉USB調試功能。",
                    "USB hata ayıklama işlevi hala etkin durumdadır. Devre dışı bırakmak için lütfen \"Sistem Ayarları -> Geliştirici Seçenekleri \" seçeneğini seçin." },
            /** 8 ITEM_PASSWORD */
            { "The screen lock password does not meet requirements. Please choose \"System Settings -> Security\" to set another password.",
                    "当前设备锁屏密码不符合要求，请在“系统设置-->安全”页面根据引导设置一个符合要求的密码。",
                    "當前設備鎖屏密碼不符合要求，請在“系統設置-->安全”頁面根據引導設置壹個符合要求的密碼。",
                    "Ekran kilidi şifresi gereksinimleri karşılamıyor. Başka bir şifre belirlemek için lütfen \"Sistem Ayarları -> Güvenlik \" seçeneğini seçin." },
            /** 9 ITEM_ENCLYPT */
            { "The phone encryption function is disabled or does not exist. Please choose \"System Settings -> Security\" to check and enable it.",
                    "当前设备未开启或不具备手机加密功能，请在“系统设置-->安全”页面检查并启用该功能。",
                    "當前設備未開啟或不具備手機加密功能，請在“系統設置-->安全”頁面檢查並啟用該功能。",
                    "Telefon şifreleme işlevi devre dışı bırakılmıştır veya mevcut değildir. Bunu kontrol etmek ve etkinleştirmek için \"Sistem Ayarları -> Güvenlik \" seçeneğini seçin." },

    };

    /**
     * The location-type's description
     */
    private static final String[][] descriptionTableLocation = { { "Device not in the specified area.",
            "设备位置不在规定的区域",
            "設備位置不在規定的區域",
            "Aygıt belirtilen alanda değil."},
            { "Failed to obtain location information.", "获取位置信息失败",
            "獲取位置信息失敗",
            "Konum bilgisi alınamadı." }, };

    private int id = 0;

    /**
     * Stays null for ids without a table row, unless refreshDescription fills it.
     */
    private String description = null;

    /**
     * Bit mask tested by getViolationPolicy, one bit per policy code.
     */
    private int policy = 0;

    /**
     * Violation Check Result info
     *
     * @param id the check result id code
     * @param policy the violation policy id code
     */
    public SDKMdmCheckResultInfo(int id, int policy) {
        this.id = id;
        this.policy = policy;

        // The table has ten rows, so negative ids and ids of 10 and up (including location id 11)
        // keep a null description here.
        if (id >= descriptionTable.length || id < 0) {
            /* Invalid id */
            description = null;
        } else {
            // Matching uses contains on the language and country. zh with MO, TW or HK picks
            // column 2, other zh picks column 1, tr picks column 3, and any other locale picks
            // English column 0. The text is fixed at construction, so a later locale change does
            // not update it.
            if (Locale.getDefault().getLanguage().contains("zh")) {
                if (Locale.getDefault().getCountry().contains("MO")
                        || Locale.getDefault().getCountry().contains("TW")
                        || Locale.getDefault().getCountry().contains("HK"))
                    description = descriptionTable[id][2];
                else
                    description = descriptionTable[id][1];
            } else if (Locale.getDefault().getLanguage().contains("tr")) {
                description = descriptionTable[id][3];
            } else {
                description = descriptionTable[id][0];
            }
        }
    }

    /**
     * refresh the item's desc if it has subtype; just the location item
     * needs refresh
     *
     * @param type subtype
     */
    protected void refreshDescription(int type) {
        // Only id 11 has sub-types; for any other id the call changes nothing. Type 0 selects the
        // out-of-area message and type 1 the location-failure message.
        if(id == 11){
            // A type at or past the two-row table is logged and leaves the current description
            // unchanged.
            if (type >= descriptionTableLocation.length){
                Log.e("SDK","sdk mdm refresh desc failed type is " + type
                        + " lenth is " + descriptionTableLocation.length);
                return;
            }
            // Uses the same locale-to-column mapping as the constructor.
            if (Locale.getDefault().getLanguage().contains("zh")) {
                if (Locale.getDefault().getCountry().contains("MO")
                        || Locale.getDefault().getCountry().contains("TW")
                        || Locale.getDefault().getCountry().contains("HK"))
                    description = descriptionTableLocation[type][2];
                else
                    description = descriptionTableLocation[type][1];
            } else if (Locale.getDefault().getLanguage().contains("tr")) {
                description = descriptionTableLocation[type][3];
            } else {
                description = descriptionTableLocation[type][0];
            }
        }
    }

    /**
     * get ID
     *
     * @return return ID
     */
    public int getID() {
        return id;
    }

    /**
     * get ViolationPolicy
     *
     * @param policyCode the policy id code
     * @return return true if violated, false otherwise
     */
    public boolean getViolationPolicy(int policyCode) {
        boolean result = false;
        // policyCode is a bit position. With policy 6 (binary 110), code 2 tests mask 4 and gives
        // true, while code 0 tests mask 1 and gives false.
        if ((policy & (1 << policyCode)) != 0) {
            result = true;
        }

        return result;
    }

    /**
     * get increasing information.
     *
     * @return desc info
     */
    public String getDescription() {
        // Null when the id had no table row and no valid location sub-type was applied.
        return description;
    }
}
