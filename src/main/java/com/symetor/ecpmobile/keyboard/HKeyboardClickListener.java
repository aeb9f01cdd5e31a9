package com.symetor.ecpmobile.keyboard;

/**
 * 键盘按键的回调
 */
public interface HKeyboardClickListener {

    /** 输入一个字符 */
    void onKeyboardCharClick(String text);

    /** 删除光标前的一个字符 */
    void onKeyboardDelClick();
}
