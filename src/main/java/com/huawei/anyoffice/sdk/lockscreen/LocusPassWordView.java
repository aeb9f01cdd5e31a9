package com.huawei.anyoffice.sdk.lockscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The gesture grid: nine points, numbered "1" to "9" row by row. A finger joining points draws the
 * gesture; lifting it completes it, and the listener gets the points in order as the password. A
 * confirmed new gesture is kept as its SHA-256 digest (KeySpace GESTURE/password).
 */
public class LocusPassWordView extends View {
    private static final int SIZE_DP = 300;

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    private final List<Integer> selected = new ArrayList<Integer>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCompleteListener onCompleteListener;
    private boolean touchEnabled = true;
    private boolean error = false;
    private boolean isConfig = false;
    private float touchX;
    private float touchY;
    private boolean drawing = false;

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearPassword();
        }
    };

    public LocusPassWordView(Context context) {
        super(context);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * true while a new gesture is recorded: the joining lines are shown; when unlocking only the
     * touched points are.
     */
    public void setIsConfig(boolean isConfig) {
        this.isConfig = isConfig;
    }

    public void disableTouch() {
        touchEnabled = false;
    }

    public String selectedPoints() {
        StringBuilder sb = new StringBuilder();
        for (int index : selected) {
            sb.append((char) ('1' + index));
        }
        return sb.toString();
    }

    public int settingPoints() {
        return selected.size();
    }

    /**
     * Shows the drawing as wrong, then clears it after the given milliseconds.
     */
    public void markError(long time) {
        error = true;
        invalidate();
        removeCallbacks(clearTask);
        postDelayed(clearTask, time);
    }

    public void clearPassword() {
        removeCallbacks(clearTask);
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    /**
     * Keeps the gesture as the one to unlock with.
     */
    public void resetPassWord(String password) {
        KeySpace.setGroupItemPrivate("GESTURE", "password", EncryptTool.digestSHA256(password));
        KeySpace.setGroupItemPrivate("GESTURE", "isConfigGesture", "1");
    }

    private float cell() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / 3f;
    }

    private float centerX(int index) {
        float cell = cell();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - cell * 3) / 2;
        return left + cell * (index % 3) + cell / 2;
    }

    private float centerY(int index) {
        return getPaddingTop() + cell() * (index / 3) + cell() / 2;
    }

    private int pointAt(float x, float y) {
        float radius = cell() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return true;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPassword();
                drawing = true;
                // fall through: the first point may be under the finger
            case MotionEvent.ACTION_MOVE:
                int index = pointAt(touchX, touchY);
                if (drawing && index >= 0 && !selected.contains(index)) {
                    selected.add(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!selected.isEmpty() && onCompleteListener != null) {
                    onCompleteListener.onComplete(selectedPoints());
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = error ? Color.RED : Color.rgb(66, 152, 253);
        float radius = cell() / 6;
        paint.setStrokeWidth(radius / 3);
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(on ? color : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), radius, paint);
        }
        if (!isConfig && !error) {
            return;
        }
        paint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), paint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
