/*
 * Builds the keyboard as a full-width PopupWindow. It holds three switch buttons and a 'keys'
 * container, into which one of three key panels is swapped: letters, symbols or digits. Each panel
 * gets HKeyboardUtil's click listener and reports key presses straight to it, while the popup
 * handles only the switch buttons. show optionally reshuffles every panel, resets to the letter
 * panel, and places the popup at the bottom of parentView.
 */
package com.symetor.ecpmobile.keyboard;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 相当于View
 */
public class HKeyboardView extends PopupWindow implements View.OnClickListener {

    private RelativeLayout keys;
    private TextView button0;
    private TextView button1;
    private TextView button2;
    private HKeyboardCharView charView;
    private HKeyboardDigitView digitView;
    private HKeyboardSymbolView symbolView;
    /**
     * This is the view that showAtLocation anchors to.
     */
    private View parentView;

    private boolean randomKeys = false; // 是否打乱键盘
    /**
     * A y offset for showAtLocation. It is nonzero only when attached to the decor view on a
     * device without a Back key.
     */
    private int offset = 0; //偏移量

    public HKeyboardView(Context context, View attachView, boolean randomKey, HKeyboardClickListener clickListener) {
        super(context);

        // The context is cast to Activity here and below, so it must be an Activity.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        //注册到哪个根view上
        if (attachView == null) {
            parentView = ((Activity) context).getWindow().getDecorView();
            // 设备没有实体返回键时，键盘向上偏移
            if (!KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)) {
                // Example: scaledDensity 2.0 gives an offset of -84 px.
                offset = -(int) ((42 * dm.scaledDensity));
            }
        } else {
            //在给定的view上
            parentView = attachView;
        }

        View vKeyboard = LayoutInflater.from(context).inflate(R.layout.keyboard_layers, null);
        button0 = (TextView) vKeyboard.findViewById(R.id.key_0);
        button1 = (TextView) vKeyboard.findViewById(R.id.key_1);
        button2 = (TextView) vKeyboard.findViewById(R.id.key_2);
        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        keys = (RelativeLayout) vKeyboard.findViewById(R.id.keys);

        // Each panel gets 3 * density. For example, density 2.0 passes 6.0.
        charView = new HKeyboardCharView(context, 3 * dm.density);
        digitView = new HKeyboardDigitView(context, 3 * dm.density);
        symbolView = new HKeyboardSymbolView(context, 3 * dm.density);
        charView.setKeyboardClickListener(clickListener);
        digitView.setKeyboardClickListener(clickListener);
        symbolView.setKeyboardClickListener(clickListener);

        this.randomKeys = randomKey;

        int width = dm.widthPixels;
        // Example: scaledDensity 3.0 gives a height of 750 px, with the width set to the full
        // screen width.
        int height = (int) (250 * dm.scaledDensity);
        this.setWidth(width);
        this.setHeight(height);
        this.setContentView(vKeyboard);
        this.setAnimationStyle(R.style.pop_anim);
    }

    public void show() {
        // The panels are reshuffled on every show, not once, when randomKeys is set.
        if (randomKeys) {
            charView.onKeyboardRandomKeys();
            digitView.onKeyboardRandomKeys();
            symbolView.onKeyboardRandomKeys();
        }
        // Every show reopens on the letter panel, whatever panel was last used.
        changeStatus(0);
        showAtLocation(parentView, Gravity.BOTTOM, 0, offset);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by their current label, not by id, because changeStatus relabels
        // them for each panel. Any label not matched here has no effect.
        String tag = ((TextView) v).getText().toString();
        if ("\u7b26".equals(tag)) {
            changeStatus(1);
        } else if ("abc".equals(tag)) {
            changeStatus(0);
        } else if ("123".equals(tag)) {
            changeStatus(2);
        } else if ("完成".equals(tag)) {
            this.dismiss();
        }
    }

    /**
     * 切换按键的状态，按钮不变，只替换keys中的键盘View
     *
     * @param status 0为字母，1为符号，2为数字
     */
    private void changeStatus(int status) {
        // Each status labels the two buttons with the other two panels. removeAllViews runs first
        // so that 'keys' holds only one panel, and an unknown status changes nothing.
        if (status == 0) {
            button0.setText("\u7b26");
            button1.setText("123");
            keys.removeAllViews();
            keys.addView(charView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (status == 1) {
            button0.setText("abc");
            button1.setText("123");
            keys.removeAllViews();
            keys.addView(symbolView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (status == 2) {
            button0.setText("\u7b26");
            button1.setText("abc");
            keys.removeAllViews();
            keys.addView(digitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
