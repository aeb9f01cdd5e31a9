/*
 * Stand-in for jzxiang's TimePickerDialog library (com.jzxiang.pickerview, not served by any
 * registry): the wheels a dialog shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY, YEAR_MONTH
}
