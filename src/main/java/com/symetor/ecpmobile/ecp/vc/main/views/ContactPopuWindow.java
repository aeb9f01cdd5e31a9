/*
 * Popup with three text options: two report through ContactPopuWindowListener and the third
 * dismisses the window. init inflates the layout and sets a full-width, wrap-height, focusable
 * window with a custom animation style.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

/**
 * desc 通讯录查询范围切换PopuWindow
 */
public class ContactPopuWindow extends PopupWindow implements View.OnClickListener{

    //按二级机构查询通讯录
    private TextView mTvBase;
    //查询全行通讯录
    private TextView mTvAll;
    //取消
    private TextView mTvCancle;

    private ContactPopuWindowListener onClicklistener;


    public void setOnClicklistener(ContactPopuWindowListener listener){
        onClicklistener = listener;
    }

    public ContactPopuWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.view_contact_popu, null);
        setContentView(mView);
        mTvBase = mView.findViewById(R.id.tv_contact_base);
        mTvAll = mView.findViewById(R.id.tv_contact_all);
        mTvCancle = mView.findViewById(R.id.tv_contact_cancle);

        mTvCancle.setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        mTvBase.setOnClickListener(this);


        // A transparent ColorDrawable background together with setFocusable(true) lets the popup
        // close on an outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.winow);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The option names and callbacks cross: tv_contact_all calls onTopClickListener and
     * tv_contact_base calls onButtomClickListener. Neither option dismisses the popup, so the
     * listener must call dismiss if the popup should close.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //查询所有通讯录
            case R.id.tv_contact_all:
                if(onClicklistener != null) onClicklistener.onTopClickListener();
                break;
            //按二级机构查询
            case R.id.tv_contact_base:
                if(onClicklistener != null) onClicklistener.onButtomClickListener();
                break;
            //取消
            case R.id.tv_contact_cancle:
                dismiss();
                break;
        }
    }



    /**
     * Callbacks for the two scope options; which option calls which method is fixed in onClick.
     */
    public interface ContactPopuWindowListener{
        void onTopClickListener();
        void onButtomClickListener();
    }
}
