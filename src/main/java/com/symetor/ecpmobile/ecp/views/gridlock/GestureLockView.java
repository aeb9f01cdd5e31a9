package com.symetor.ecpmobile.ecp.views.gridlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码：手指依次划过的点（1-9，按行从左到右）连成密码，抬起时回调
 */
public class GestureLockView extends View {

    public interface OnGestureFinishListener {
        /** 手势结束，有划过的点时为 true；校验模式（setKey）下为手势是否与 key 一致 */
        void OnGestureFinish(boolean success);

        /** 手势结束，password 为依次划过的点（校验模式下不回调） */
        void OnSettingFinish(String password);
    }

    private static final int COLOR_NORMAL = 0xFFB0BEC5;
    private static final int COLOR_SELECTED = 0xFF1565C0;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<Integer>();
    private OnGestureFinishListener listener;
    private boolean error = false;
    private boolean locked = false;
    private float moveX = -1, moveY = -1;
    private boolean setting = false;
    private String key = null;

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /** 设置模式：手势结束只回调 OnSettingFinish */
    public void setIsSetting(boolean setting) {
        this.setting = setting;
    }

    /** 校验模式：手势结束只回调 OnGestureFinish，与 key 一致时为 true */
    public void setKey(String key) {
        this.key = key;
    }

    /** 以错误颜色显示当前手势，直到 revert */
    public void error() {
        error = true;
        locked = true;
        invalidate();
    }

    /** 清除手势，恢复初始状态 */
    public void revert() {
        error = false;
        locked = false;
        selected.clear();
        moveX = moveY = -1;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (index / 3 + 0.5f);
    }

    /** 触点落在某个点的圆内时返回该点序号，否则 -1 */
    private int hit(float x, float y) {
        float r = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i), dy = y - centerY(i);
            if (dx * dx + dy * dy <= r * r) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
            case MotionEvent.ACTION_MOVE:
                int i = hit(event.getX(), event.getY());
                if (i >= 0 && !selected.contains(i)) {
                    selected.add(i);
                }
                moveX = event.getX();
                moveY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                moveX = moveY = -1;
                invalidate();
                if (listener != null && !selected.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (int index : selected) {
                        password.append(index + 1);
                    }
                    if (key != null && !setting) {
                        listener.OnGestureFinish(key.equals(password.toString()));
                    } else {
                        if (!setting) {
                            listener.OnGestureFinish(true);
                        }
                        listener.OnSettingFinish(password.toString());
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = cellSize() / 4;
        int lineColor = error ? COLOR_ERROR : COLOR_SELECTED;
        paint.setStrokeWidth(r / 4);
        for (int i = 0; i < 9; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selected.contains(i) ? lineColor : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), selected.contains(i) ? r : r / 2, paint);
        }
        paint.setColor(lineColor);
        for (int k = 1; k < selected.size(); k++) {
            int a = selected.get(k - 1), b = selected.get(k);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), paint);
        }
        if (!selected.isEmpty() && moveX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), moveX, moveY, paint);
        }
    }
}
