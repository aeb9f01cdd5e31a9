package com.huawei.anyoffice.sdk.ui;

import android.content.Context;

/**
 * Sizes of the SDK's screens: lengths in dp, text sizes in sp.
 */
public class SDKDimens {
    private static SDKDimens instance = null;

    public static synchronized SDKDimens getInstance(Context context) {
        if (instance == null) {
            instance = new SDKDimens();
        }
        return instance;
    }

    public float get_anyoffice_dialog_messsage_text_size() {
        return 16;
    }

    public float get_anyoffice_dialog_title_text_size() {
        return 18;
    }

    public float get_anyoffice_head_icon_area_width() {
        return 48;
    }

    public float get_anyoffice_login_body_textsize() {
        return 15;
    }

    public float get_anyoffice_login_button_textsize() {
        return 17;
    }

    public float get_anyoffice_login_version_textsize() {
        return 12;
    }

    public float get_anyoffice_login_clear_input_width_size() {
        return 20;
    }

    public float get_anyoffice_login_clear_input_height_size() {
        return 20;
    }

    public float get_anyoffice_login_clear_input_margin_right_size() {
        return 10;
    }

    public float get_anyoffice_login_loginsetting_width_size() {
        return 30;
    }

    public float get_anyoffice_login_loginsetting_height_size() {
        return 30;
    }

    public float get_anyoffice_login_setting_body_padding_size() {
        return 15;
    }

    public float get_anyoffice_login_setting_body_sapcebetweenbar_size() {
        return 15;
    }

    public float get_anyoffice_login_setting_diagnosebar_height_size() {
        return 45;
    }

    public float get_anyoffice_login_setting_inputbox_height_size() {
        return 45;
    }

    public float get_anyoffice_login_setting_toptoolbar_height_size() {
        return 48;
    }
}
