/*
 * Profile panel that inflates its layout, fills four text fields through setInfo, and turns a back
 * tap into a HandlerHelper message that carries the fragment name given at construction.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobilecore.HandlerHelper;

public class WoDeInfoView extends LinearLayout implements View.OnClickListener {

    private String fragmentName;

    /**
     * Only this constructor inflates the layout and wires the back button; after the AttributeSet
     * constructors the view has no children, so findViewById in setInfo would return null.
     */
    public WoDeInfoView(Context context, String fragmenmtName) {
        super(context);
        this.fragmentName = fragmenmtName;
        init(context);
    }

    public WoDeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WoDeInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.wode_info, this);

        findViewById(R.id.back).setOnClickListener(this);
    }

    public void setInfo(String name, String sex, String phone, String jigou) {
        TextView mTv1 = findViewById(R.id.user_name);
        mTv1.setText(name);
        TextView mTv2 = findViewById(R.id.user_sex);
        mTv2.setText(sex);
        TextView mTv3 = findViewById(R.id.user_phone);
        mTv3.setText(phone);
        TextView mTv4 = findViewById(R.id.user_jigou);
        mTv4.setText(jigou);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The message carries fragmentName as its last argument; that is null when an
            // AttributeSet constructor was used.
            case R.id.back:
                // 通知页面执行回退
                HandlerHelper.getInstance().sendMessage(true, 0, 1009, 0, 0, fragmentName);
                break;
        }
    }
}
