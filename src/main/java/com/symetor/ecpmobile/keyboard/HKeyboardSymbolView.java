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
 * 符号键盘层
 */
public class HKeyboardSymbolView extends FrameLayout implements View.OnClickListener {

    private final List<TextView> keys = new ArrayList<TextView>();
    private HKeyboardClickListener listener;

    /**
     * @param space 键盘四周的间距（像素）
     */
    public HKeyboardSymbolView(Context context, float space) {
        super(context);
        setPadding((int) space, (int) space, (int) space, (int) space);
        LayoutInflater.from(context).inflate(R.layout.keyboard_layer_symbol, this);
        collectKeys(this);
    }

    private void collectKeys(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectKeys((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(this);
                if (child.getId() != R.id.low_symbol_row_four_4) {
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

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.low_symbol_row_four_4) {
            listener.onKeyboardDelClick();
        } else {
            listener.onKeyboardCharClick(((TextView) v).getText().toString());
        }
    }
}
