package com.symetor.ecpmobile.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数字键盘层
 */
public class HKeyboardDigitView extends FrameLayout implements View.OnClickListener {

    private static final int[] KEY_IDS = {R.id.dig_1, R.id.dig_2, R.id.dig_3, R.id.dig_4, R.id.dig_5,
            R.id.dig_6, R.id.dig_7, R.id.dig_8, R.id.dig_9, R.id.dig_10, R.id.dig_11};

    private final List<TextView> keys = new ArrayList<TextView>();
    private HKeyboardClickListener listener;

    /**
     * @param space 键盘四周的间距（像素）
     */
    public HKeyboardDigitView(Context context, float space) {
        super(context);
        setPadding((int) space, (int) space, (int) space, (int) space);
        LayoutInflater.from(context).inflate(R.layout.keyboard_layer_digit, this);
        for (int id : KEY_IDS) {
            TextView key = (TextView) findViewById(id);
            key.setOnClickListener(this);
            keys.add(key);
        }
        findViewById(R.id.dig_12).setOnClickListener(this);
    }

    public void setKeyboardClickListener(HKeyboardClickListener listener) {
        this.listener = listener;
    }

    /** 打乱按键顺序：按键位置不变，交换显示的字符 */
    public void onKeyboardRandomKeys() {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        for (TextView key : keys) {
            texts.add(key.getText());
        }
        Collections.shuffle(texts);
        for (int i = 0; i < keys.size(); i++) {
            keys.get(i).setText(texts.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.dig_12) {
            listener.onKeyboardDelClick();
        } else {
            listener.onKeyboardCharClick(((TextView) v).getText().toString());
        }
    }
}
