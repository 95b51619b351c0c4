/*
 * Stand-in for com.aigestudio.wheelpicker.widgets.WheelDatePicker of the AigeStudio WheelPicker
 * library (not served by Maven Central). Written from the app's caller homepage/ChooseBirthdayDialog:
 * year, month and day wheels side by side, each followed by its label. The year wheel and its label
 * carry the ids wheel_date_picker_year and wheel_date_picker_year_tv of the app's resources, so the
 * caller can find and hide them. The day wheel follows the month's length.
 */
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelDatePicker extends LinearLayout implements WheelView.OnItemSelectedListener {

    private final WheelYearPicker mYearPicker;
    private final WheelView mMonthPicker;
    private final WheelView mDayPicker;
    private final List<TextView> mLabels = new ArrayList<>();

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        mYearPicker = new WheelYearPicker(context);
        mYearPicker.setId(idOf("wheel_date_picker_year"));
        addWheel(mYearPicker, "年", idOf("wheel_date_picker_year_tv"));

        mMonthPicker = new WheelView(context);
        List<String> months = new ArrayList<>();
        for (int m = 1; m <= 12; m++) {
            months.add(String.valueOf(m));
        }
        mMonthPicker.setData(months);
        addWheel(mMonthPicker, "月", NO_ID);

        mDayPicker = new WheelView(context);
        addWheel(mDayPicker, "日", NO_ID);

        mYearPicker.setOnItemSelectedListener(this);
        mMonthPicker.setOnItemSelectedListener(this);
        Calendar today = Calendar.getInstance();
        mMonthPicker.setSelectedItemPosition(today.get(Calendar.MONTH));
        updateDays();
        mDayPicker.setSelectedItemPosition(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /** Looks the id up by name in the app's resources; NO_ID when the app does not declare it. */
    private int idOf(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? NO_ID : id;
    }

    private void addWheel(WheelView wheel, String label, int labelId) {
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView tv = new TextView(getContext());
        tv.setId(labelId);
        tv.setText(label);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLabels.add(tv);
    }

    @Override
    public void onItemSelected(WheelView wheel, int position) {
        updateDays();
    }

    /** Fills the day wheel with the days of the selected month, keeping the day where it fits. */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYearPicker.getCurrentYear(), mMonthPicker.getCurrentItemPosition(), 1);
        int count = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (mDayPicker.getData().size() == count) {
            return;
        }
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            days.add(String.valueOf(d));
        }
        mDayPicker.setData(days);
    }

    public void setCyclic(boolean cyclic) {
        mYearPicker.setCyclic(cyclic);
        mMonthPicker.setCyclic(cyclic);
        mDayPicker.setCyclic(cyclic);
    }

    public void setYearStart(int start) {
        mYearPicker.setYearFrame(start, Math.max(start, mYearPicker.getYearStart() + mYearPicker.getData().size() - 1));
        updateDays();
    }

    public void setYearEnd(int end) {
        mYearPicker.setYearFrame(Math.min(end, mYearPicker.getYearStart()), end);
        updateDays();
    }

    public void setItemTextColor(int color) {
        mYearPicker.setItemTextColor(color);
        mMonthPicker.setItemTextColor(color);
        mDayPicker.setItemTextColor(color);
    }

    public void setSelectedItemTextColor(int color) {
        mYearPicker.setSelectedItemTextColor(color);
        mMonthPicker.setSelectedItemTextColor(color);
        mDayPicker.setSelectedItemTextColor(color);
        for (TextView label : mLabels) {
            label.setTextColor(color);
        }
    }

    public void setSelectedYear(int year) {
        mYearPicker.setSelectedYear(year);
        updateDays();
    }

    /** month runs from 1 (January) to 12. */
    public void setSelectedMonth(int month) {
        mMonthPicker.setSelectedItemPosition(month - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        mDayPicker.setSelectedItemPosition(day - 1);
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(mYearPicker.getCurrentYear(), mMonthPicker.getCurrentItemPosition(),
                mDayPicker.getCurrentItemPosition() + 1);
        return c.getTime();
    }
}
