package com.symetor.ecpmobile.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字母键盘层（含数字行），左下角切换大小写
 */
public class HKeyboardCharView extends FrameLayout implements View.OnClickListener {

    private final List<TextView> keys = new ArrayList<TextView>();
    private HKeyboardClickListener listener;
    private boolean upper = false;

    /**
     * @param space 键盘四周的间距（像素）
     */
    public HKeyboardCharView(Context context, float space) {
        super(context);
        setPadding((int) space, (int) space, (int) space, (int) space);
        LayoutInflater.from(context).inflate(R.layout.keyboard_layer_char_low, this);
        collectKeys(this);
    }

    private void collectKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectKeys((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(this);
                int id = child.getId();
                if (id != R.id.low_char_row_four_1 && id != R.id.low_char_row_four_9) {
                    keys.add((TextView) child);
                }
            }
        }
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

    /** 切换大小写 */
    private void switchCase() {
        upper = !upper;
        for (TextView key : keys) {
            String text = key.getText().toString();
            key.setText(upper ? text.toUpperCase() : text.toLowerCase());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.low_char_row_four_1) {
            switchCase();
            return;
        }
        if (listener == null) {
            return;
        }
        if (id == R.id.low_char_row_four_9) {
            listener.onKeyboardDelClick();
        } else {
            listener.onKeyboardCharClick(((TextView) v).getText().toString());
        }
    }
}
