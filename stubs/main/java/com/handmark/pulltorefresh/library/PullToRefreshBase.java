/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library, not served by any
 * registry): only the members the search and query result screens call.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks its OnRefreshListener2 for fresh rows when pulled down at its top and for the
 * next rows when pulled up at its end, as its Mode allows; onRefreshComplete ends the request.
 */
public class PullToRefreshBase extends ListView {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V> {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2 listener;
    private boolean refreshing = false;
    private boolean enabled = true;
    private float downY = -1;
    private boolean atStart, atEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener2(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Shows the list as refreshing, as while its owner fetches the first rows. */
    public void setRefreshing() {
        refreshing = true;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                atStart = !canScrollVertically(-1);
                atEnd = !canScrollVertically(1);
                break;
            case MotionEvent.ACTION_UP:
                float dy = downY < 0 ? 0 : e.getY() - downY;
                downY = -1;
                if (!enabled || refreshing || listener == null || Math.abs(dy) < getHeight() / 5f) {
                    break;
                }
                if (dy > 0 && atStart && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH)) {
                    refreshing = true;
                    listener.onPullDownToRefresh(this);
                } else if (dy < 0 && atEnd && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH)) {
                    refreshing = true;
                    listener.onPullUpToRefresh(this);
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
