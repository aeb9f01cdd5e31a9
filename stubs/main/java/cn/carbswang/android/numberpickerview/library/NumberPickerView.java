/*
 * Stand-in for cn.carbswang.android:NumberPickerView, which no Maven registry serves. A View that
 * shows a list of displayed values with the picked one in the middle; a tap on the upper half picks
 * the previous value, on the lower half the next one, and the listener hears of each change.
 */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] mDisplayedValues = new String[0];
    private int mMinValue = 0;
    private int mValue = 0;
    private OnValueChangeListener mOnValueChangeListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void refreshByNewDisplayedValues(String[] display) {
        mDisplayedValues = display == null ? new String[0] : display;
        mValue = mMinValue;
        requestLayout();
        invalidate();
    }

    public String[] getDisplayedValues() {
        return mDisplayedValues;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mDisplayedValues.length > 0) {
            int step = event.getY() < getHeight() / 2f ? -1 : 1;
            int newVal = Math.max(mMinValue, Math.min(mMinValue + mDisplayedValues.length - 1, mValue + step));
            if (newVal != mValue) {
                int oldVal = mValue;
                mValue = newVal;
                invalidate();
                if (mOnValueChangeListener != null) {
                    mOnValueChangeListener.onValueChange(this, oldVal, newVal);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (mPaint.getFontSpacing() * 2);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / 3f;
        float baseline = rowHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
        for (int row = -1; row <= 1; row++) {
            int index = mValue - mMinValue + row;
            if (index < 0 || index >= mDisplayedValues.length) {
                continue;
            }
            mPaint.setColor(row == 0 ? Color.BLACK : Color.GRAY);
            mPaint.setFakeBoldText(row == 0);
            canvas.drawText(mDisplayedValues[index], getWidth() / 2f, rowHeight * (row + 1) + baseline, mPaint);
        }
    }
}
