/*
 * Builds a header bar from view_title with a left slot, a title and a right slot. The right slot
 * shows either an image or a text: setRightPicListener and setRightTextListener each show their
 * own view, hide the other and attach the click listener to the one shown.
 */
package com.symetor.ecpmobile.ecp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.ecpmobile.ecp.R;

public class TitleView extends RelativeLayout {

    private TextView mTvLeft;
    private TextView mTvTitle;
    private TextView mTvRight;
    private ImageView mIvLeft;
    private ImageView mIvRight;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated into this view so the children can be found; every setter depends on these
        // lookups.
        View mView = LayoutInflater.from(context).inflate(R.layout.view_title, this);
        mTvLeft = (TextView) mView.findViewById(R.id.headerBar_lefttext);
        mTvTitle = (TextView) mView.findViewById(R.id.headerBar_headertext);
        mTvRight = (TextView) mView.findViewById(R.id.headerBar_righttext);
        mIvLeft = (ImageView) mView.findViewById(R.id.headerBar_leftpic);
        mIvRight = (ImageView) mView.findViewById(R.id.headerBar_rightpic);
    }

    /**
     * Sets the left label and the title; the left click listener goes on the left image, not on
     * this label.
     */
    public void setTitle(String tvLeft, String tvTitle) {
        mTvLeft.setText(tvLeft);
        mTvTitle.setText(tvTitle);
    }

    public void setLeftClickListener(OnClickListener l) {
        mIvLeft.setOnClickListener(l);
    }

    /**
     * Swaps the right text for an image with the given drawable and makes only that image respond
     * to taps.
     */
    public void setRightPicListener(int resId,OnClickListener l) {
        mIvRight.setVisibility(View.VISIBLE);
        mTvRight.setVisibility(View.GONE);
        mIvRight.setImageResource(resId);
        mIvRight.setOnClickListener(l);
    }

    /**
     * Swaps the right image for text and makes only that text respond to taps.
     */
    public void setRightTextListener(String text,OnClickListener l) {
        mIvRight.setVisibility(View.GONE);
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(text);
        mTvRight.setOnClickListener(l);
    }

}
