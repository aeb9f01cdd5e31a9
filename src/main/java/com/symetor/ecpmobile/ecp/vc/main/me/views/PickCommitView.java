/*
 * Bottom-anchored popup with cancel and two commit actions (tijiao and zancun). The two action
 * buttons report to an optional OnCommitResultListener before the popup closes. The caller
 * constructs it, registers a listener, then calls show().
 */
package com.symetor.ecpmobile.ecp.vc.main.me.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.symetor.ecpmobile.ecp.R;

public class PickCommitView extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View parentView;
    private OnCommitResultListener onCommitResultListener;

    public PickCommitView(Activity context,View parentView) {
        this.context=context;
        this.parentView=parentView;
        // The size is taken from parentView's current size, so build the popup after parentView is
        // laid out; before layout both values are 0.
        setWidth( parentView.getWidth());
        setHeight(parentView.getHeight());
        View view= LayoutInflater.from(context).inflate(R.layout.pop_wode_commit, null);
        this.setContentView(view);
        view.findViewById(R.id.pop_cancel).setOnClickListener(this);
        view.findViewById(R.id.pop_tijiao).setOnClickListener(this);
        view.findViewById(R.id.pop_zancun).setOnClickListener(this);

        this.setAnimationStyle(R.style.pop_anim);
        this.setFocusable(true);
        this.setTouchable(true);
    }

    public void show(){
        showAtLocation(parentView,Gravity.BOTTOM,0,0);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Each button dismisses the popup, and the listener, if set, is called first, so it runs
        // while the popup is still showing.
        if(id==R.id.pop_cancel){
            dismiss();
        }else if(id==R.id.pop_tijiao){
            if(onCommitResultListener!=null){
                onCommitResultListener.onTijiaoResult();
            }
            dismiss();
        }else if(id==R.id.pop_zancun){
            if(onCommitResultListener!=null){
                onCommitResultListener.onZancunResult();
            }
            dismiss();
        }
    }

    /**
     * Callbacks for the two action buttons; cancel has no callback.
     */
    public interface OnCommitResultListener{
        void onTijiaoResult();
        void onZancunResult();
    }

    public void setOnCommitResultListener(OnCommitResultListener onCommitResultListener) {
        this.onCommitResultListener = onCommitResultListener;
    }
}
