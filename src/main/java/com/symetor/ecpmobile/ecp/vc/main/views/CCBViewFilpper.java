/*
 * A FrameLayout used as a stack of pages: each added child becomes current and plays the
 * in-animation, and removing a child makes the one below it current and visible while the
 * out-animation plays, with the detach usually deferred by a posted ViewRemove. Two indices,
 * currentDisplayIndex and lastDisplayIndex, are shared by addView, setDisplayedChild, the remove
 * methods and the animation callbacks. The callbacks show the current page when the in-animation
 * starts and hide the previous page when an animation ends. Because the same two Animation objects
 * are reused for every transition, setInAnimation and setOutAnimation need to be called before
 * changes are to animate.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

/*** 仿ViewFlipper,支持加入多个View,
 * 加入的View之间可倒退，倒退会移除之前加入的View
 */
public class CCBViewFilpper extends FrameLayout implements Animation.AnimationListener, Runnable {
    /**
     * The callbacks tell the two animations apart by comparing against these fields, and both
     * setters register this view as their listener.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    private int currentDisplayIndex = -1;
    /**
     * Index of the child shown before the most recent change; the end of an animation hides it,
     * and run() detaches it.
     */
    private int lastDisplayIndex = -1;

    public CCBViewFilpper(@NonNull Context context) {
        super(context);
    }

    public CCBViewFilpper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CCBViewFilpper(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInAnimation(int inorsright) {
        inAnimation = AnimationUtils.loadAnimation(getContext(), inorsright);
        inAnimation.setAnimationListener(this);
    }

    public void setOutAnimation(int oorsleft) {
        outAnimation = AnimationUtils.loadAnimation(getContext(), oorsleft);
        outAnimation.setAnimationListener(this);
    }

    @Override
    public void addView(View child) {
        // size is read before super.addView, so it equals the new child's index: with two children
        // present the new one gets index 2 and lastDisplayIndex takes the old current index. For
        // the very first child both indices end up 0 and no animation runs.
        int size = getChildCount();
        if (size == 0) {
            currentDisplayIndex = 0;
        }
        super.addView(child);
        lastDisplayIndex = currentDisplayIndex;
        currentDisplayIndex = size;
        if (size > 0) {
            if (inAnimation != null)
                child.startAnimation(inAnimation);
        }
    }

    public void setDisplayedChild(int childIndex) {
        int size = getChildCount();
        View outView = null, inView = null;
        if (childIndex < size && childIndex != currentDisplayIndex) {
            for (int i = 0; i < size; i++) {
                if (i == childIndex) {
                    inView = getChildAt(i);
                } else if (currentDisplayIndex == i) {
                    outView = getChildAt(i);
                }
            }
        } else return;
        // Indices change before any animation starts because onAnimationStart reads
        // currentDisplayIndex to make the incoming child visible.
        lastDisplayIndex = currentDisplayIndex;
        currentDisplayIndex = childIndex;
        if (outView != null && outAnimation != null) {
            outView.clearAnimation();
            outView.startAnimation(outAnimation);
        }
        if (inView != null && inAnimation != null) {
            inView.clearAnimation();
            inView.startAnimation(inAnimation);
        }
    }

    public int getDisplayedChild() {
        return currentDisplayIndex;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == inAnimation) {
            View child = getChildAt(currentDisplayIndex);
            child.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After an out-animation the previous child is hidden only when its index is above 0, so
        // child 0 stays beneath. After an in-animation any previous index, 0 included, is hidden:
        // adding a second child leaves lastDisplayIndex 0, and child 0 goes GONE when the new
        // child finishes sliding in.
        if (animation == outAnimation && lastDisplayIndex > 0) {
            View child = getChildAt(lastDisplayIndex);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        } else if (animation == inAnimation && lastDisplayIndex >= 0) {
            View child = getChildAt(lastDisplayIndex);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void removeViewAt(int i) {
        int size = getChildCount();
        if (i >= size || i < 0) return;
        lastDisplayIndex = i;
        if (i - 1 >= 0) {
            currentDisplayIndex = i - 1;
            View child = getChildAt(currentDisplayIndex);
            child.setVisibility(View.VISIBLE);
        }
        View oldview = getChildAt(i);
        if (outAnimation != null) {
            oldview.clearAnimation();
            oldview.startAnimation(outAnimation);
            // The 400 ms delay is fixed, not read from the animation's duration; ViewRemove then
            // detaches the view through removeViewNow.
            postDelayed(new ViewRemove(this, oldview), 400);
        } else postDelayed(new ViewRemove(this, oldview), 100);
    }

    /**
     * View真实消失前消除动画
     */
    private class ViewRemove implements Runnable {
        private CCBViewFilpper parentView;
        private View currentView;

        public ViewRemove(CCBViewFilpper parentView, View currenView) {
            this.parentView = parentView;
            this.currentView = currenView;
        }

        @Override
        public void run() {
            if (currentView != null) {
                currentView.clearAnimation();
                parentView.removeViewNow(currentView);
            }
        }
    }

    /**
     * Returns without change when view is not a child. Without an out-animation the view is
     * detached at once through FrameLayout, and unlike the deferred path no child is re-selected
     * afterwards.
     */
    @Override
    public void removeView(View view) {
        int size = getChildCount();
        boolean flag = false;
        for (int i = 0; i < size; i++) {
            if (view == getChildAt(i)) {
                lastDisplayIndex = i;
                flag = true;
            }
        }
        if (!flag) return;
        if (lastDisplayIndex - 1 >= 0) {
            currentDisplayIndex = lastDisplayIndex - 1;
            View child = getChildAt(currentDisplayIndex);
            child.setVisibility(View.VISIBLE);
        }
        if (outAnimation != null) {
            view.clearAnimation();
            view.startAnimation(outAnimation);
            postDelayed(new ViewRemove(this, view), 400);
        } else {
            super.removeView(view);
        }

    }

    /**
     * Detaches without animation, then displays the last remaining child; if that index already
     * equals currentDisplayIndex, setDisplayedChild returns early and nothing animates.
     */
    public void removeViewNow(View view) {
        super.removeView(view);
        int size = getChildCount();
        if (size > 0)
            setDisplayedChild(size - 1);
    }

    /**
     * Detaches the child at lastDisplayIndex right away through FrameLayout, leaving the child at
     * index 0 in place.
     */
    @Override
    public void run() {
        // 移除中间栈的view
        if (lastDisplayIndex > 0) {
            View child = super.getChildAt(lastDisplayIndex);
            if (child != null) {
                child.clearAnimation();
                super.removeView(child);
            }
        }
    }


}
