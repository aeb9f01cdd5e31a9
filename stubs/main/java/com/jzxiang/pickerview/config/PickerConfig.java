/*
 * Stand-in for jzxiang's TimePickerDialog library (not served by any registry): what a dialog
 * shows, set by its Builder and changed by its callers before each show.
 */
package com.jzxiang.pickerview.config;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.data.WheelCalendar;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class PickerConfig {
    public Type mType = Type.YEAR_MONTH_DAY;
    public String mTitleString = "";
    public String mTag;
    public WheelCalendar mCurrentCalendar = new WheelCalendar(System.currentTimeMillis());
    public String mCancelString = "";
    public String mSureString = "";
    public OnDateSetListener mCallBack;
}
