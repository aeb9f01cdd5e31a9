/*
 * A password re-entry panel that inflates its own layout and is shown inside a given parent. On
 * submit it compares the typed text with userPass from the login user data and reports the outcome
 * to one listener. The back button, and a successful submit, each hide the keyboard, notify the
 * listener once, clear it and remove the panel from the parent. doBack reports false but leaves
 * the panel in place.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.symetor.ecpmobile.ecp.R;
import com.symetor.ecpmobile.ecp.utils.CommonUtil;
import com.symetor.ecpmobile.ecp.views.ClearEditText;
import com.symetor.ecpmobilecore.json.JSONObject;
import com.symetor.ecpmobilecore.util.CommHelper;

/**
 * 密码验证输入框
 */
public class WoDePasswdCheck extends LinearLayout implements BackClickView , View.OnClickListener{

    /**
     * Receives true after a matching password, or false when the user backs out.
     */
    public interface OnWoDePasswdCheckListener{
        public void onCheckPasswordResult(boolean success);
    }

    /**
     * The container this panel removes itself from when it closes.
     */
    private ViewGroup parent;
    private ClearEditText input;
    private OnWoDePasswdCheckListener listener;

    public WoDePasswdCheck(Context context, ViewGroup parent) {
        super(context);

        this.parent = parent;
        LayoutInflater.from(context).inflate(R.layout.wodepasswordcheck,this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.input_submit).setOnClickListener(this);

        input = findViewById(R.id.input_pass);
    }

    public void setListener(OnWoDePasswdCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void doBack() {

        // Reports a failed check but keeps the listener and leaves the view attached, so a later
        // back or submit click can notify it again.
        if(listener!=null){
            listener.onCheckPasswordResult(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back:
                CommHelper.hideKeyBord(getContext(),input);
                if(listener!=null){
                    listener.onCheckPasswordResult(false);
                    // Cleared so a second click arriving before removal cannot deliver another
                    // result.
                    listener = null;
                }
                parent.removeView(this);
                break;

            case R.id.input_submit:
                String pass = input.getText().toString();

                // An empty entry only shows a toast asking for the login password; nothing is
                // reported and the panel stays open.
                if(pass.length()==0){
                    Toast.makeText(getContext(),"请输入登录密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject user = CommonUtil.loginGetUserData(getContext());
                String savedpass = user.optString("userPass");

                if(pass.equals(savedpass)){
                    Toast.makeText(getContext(),"密码验证成功",Toast.LENGTH_SHORT).show();
                    CommHelper.hideKeyBord(getContext(),input);
                    if(listener!=null){
                        listener.onCheckPasswordResult(true);
                        listener = null;
                    }
                    parent.removeView(this);
                }else{
                    // A mismatch only shows a toast and keeps both the panel and the listener, so
                    // the user can retry.
                    Toast.makeText(getContext(),"密码验证失败",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
