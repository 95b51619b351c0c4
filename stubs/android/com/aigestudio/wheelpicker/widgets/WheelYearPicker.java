/*
 * Stand-in for com.aigestudio.wheelpicker.widgets.WheelYearPicker of the AigeStudio WheelPicker
 * library (not served by Maven Central). Written from the app's callers: it is the year wheel inside
 * WheelDatePicker (id wheel_date_picker_year), which ChooseBirthdayDialog finds and hides.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelView {

    private int mYearStart = 1900;
    private int mYearEnd = 2100;

    public WheelYearPicker(Context context) {
        this(context, null);
    }

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateYears();
        setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** Keeps the selected year when it is still inside the new range. */
    void setYearFrame(int start, int end) {
        int year = getCurrentYear();
        mYearStart = start;
        mYearEnd = end;
        updateYears();
        setSelectedYear(year);
    }

    int getYearStart() {
        return mYearStart;
    }

    void setSelectedYear(int year) {
        setSelectedItemPosition(year - mYearStart);
    }

    int getCurrentYear() {
        return mYearStart + getCurrentItemPosition();
    }

    private void updateYears() {
        List<String> years = new ArrayList<>();
        for (int y = mYearStart; y <= mYearEnd; y++) {
            years.add(String.valueOf(y));
        }
        setData(years);
    }
}
