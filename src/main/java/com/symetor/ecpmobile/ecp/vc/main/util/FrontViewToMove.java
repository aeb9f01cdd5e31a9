package com.symetor.ecpmobile.ecp.vc.main.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 列表项左滑：前景视图随手指在 [-offset, 0] 内横向移动，松手时滑到最近的一端，
 * 露出其下的删除按钮；横向拖动时不让列表滚动
 */
public class FrontViewToMove implements View.OnTouchListener {

    public interface MoveListener {
        /** moveRadio 为前景视图的位移与 offset 之比，-1 为完全打开，0 为关闭 */
        void onMove(float moveRadio);
    }

    private final View frontView;
    private final AbsListView listView;
    private final int offset;
    private MoveListener moveListener;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public FrontViewToMove(View frontView, AbsListView listView, int offset) {
        this.frontView = frontView;
        this.listView = listView;
        this.offset = offset;
        frontView.setOnTouchListener(this);
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /** 前景视图滑到 moveRadio * offset 的位置 */
    public void generateRevealAnimate(View view, float moveRadio) {
        view.animate().translationX(moveRadio * offset).setDuration(200).start();
        if (moveListener != null) {
            moveListener.onMove(moveRadio);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                startTranslation = frontView.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                if (!dragging && Math.abs(dx) > 10) {
                    dragging = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float t = Math.max(-offset, Math.min(0, startTranslation + dx));
                    frontView.setTranslationX(t);
                    if (moveListener != null) {
                        moveListener.onMove(t / offset);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    listView.requestDisallowInterceptTouchEvent(false);
                    generateRevealAnimate(frontView, frontView.getTranslationX() < -offset / 2f ? -1f : 0f);
                    return true;
                }
                return false;
        }
        return false;
    }
}
