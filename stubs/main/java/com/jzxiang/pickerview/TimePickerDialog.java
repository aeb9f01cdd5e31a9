/*
 * Stand-in for jzxiang's TimePickerDialog library (com.jzxiang.pickerview, not served by any
 * registry): only the members the personal-info screens call. The wheels are NumberPickers.
 */
package com.jzxiang.pickerview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.config.PickerConfig;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * A dialog of year, month (and day) wheels; its sure button hands the picked date, as
 * milliseconds, to the OnDateSetListener of the config.
 */
public class TimePickerDialog extends DialogFragment {
    private PickerConfig mPickerConfig = new PickerConfig();
    private NumberPicker year, month, day;

    public PickerConfig getmPickerConfig() {
        return mPickerConfig;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(getActivity());
        TextView cancel = text(mPickerConfig.mCancelString);
        TextView title = text(mPickerConfig.mTitleString);
        TextView sure = text(mPickerConfig.mSureString);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(getActivity());
        wheels.setGravity(Gravity.CENTER);
        year = wheel(wheels, 1900, 2100, mPickerConfig.mCurrentCalendar.year);
        month = wheel(wheels, 1, 12, mPickerConfig.mCurrentCalendar.month);
        day = wheel(wheels, 1, 31, mPickerConfig.mCurrentCalendar.day);
        day.setVisibility(mPickerConfig.mType == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE);
        root.addView(wheels);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mPickerConfig.mCallBack != null) {
                    mPickerConfig.mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
                }
            }
        });
        return root;
    }

    /** The picked date; the day is 1 when the dialog has no day wheel. */
    public long getCurrentMillSeconds() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year.getValue());
        c.set(Calendar.MONTH, month.getValue() - 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, mPickerConfig.mType == Type.YEAR_MONTH_DAY ? Math.min(day.getValue(), max) : 1);
        return c.getTimeInMillis();
    }

    private TextView text(String s) {
        TextView t = new TextView(getActivity());
        t.setText(s);
        t.setGravity(Gravity.CENTER);
        t.setPadding(24, 24, 24, 24);
        return t;
    }

    private NumberPicker wheel(LinearLayout parent, int min, int max, int value) {
        NumberPicker p = new NumberPicker(getActivity());
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setValue(Math.max(min, Math.min(max, value)));
        parent.addView(p);
        return p;
    }

    public static class Builder {
        private final PickerConfig config = new PickerConfig();

        public Builder setCallBack(OnDateSetListener listener) {
            config.mCallBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            config.mCancelString = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            config.mSureString = text;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mPickerConfig = config;
            return dialog;
        }
    }
}
