/*
 * Shows a bottom-sheet-style dialog with a wheel date picker for choosing a birthday. The
 * constructor sets the year range and the starting day from a "yyyy-MM-dd" string and sizes the
 * window. Save and Cancel do nothing until setOnDateSelectedListener is called; Save then reports
 * the picked date, capped at the current moment, and closes the dialog.
 */
package com.pingan.aijia.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.DeviceUtil;

import java.util.Date;

public class ChooseBirthdayDialog extends Dialog {

    private WheelDatePicker mDatePicker;
    private TextView mTvCancel;
    private TextView mTvSave;

    /**
     * date must be a "yyyy-MM-dd" date; it sets the initially selected day.
     */
    public ChooseBirthdayDialog(Context context, String date) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_userprofile_birthday);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mDatePicker = (WheelDatePicker) findViewById(R.id.wdp_picker);

        // The separate year wheel and its label are hidden, while the year range and the selected
        // year are still set on mDatePicker below.
        WheelYearPicker pickerYear = (WheelYearPicker) findViewById(R.id.wheel_date_picker_year);
        pickerYear.setVisibility(View.GONE);

        TextView tvYear = (TextView) findViewById(R.id.wheel_date_picker_year_tv);
        tvYear.setVisibility(View.GONE);
        mDatePicker.setCyclic(false);
        mDatePicker.setYearStart(1900);
        // The range runs from 1900 to the current year, read as a "yyyy" string from DateUtil and
        // parsed with Integer.valueOf.
        mDatePicker.setYearEnd(Integer.valueOf(DateUtil.sysDate("yyyy")));
        mDatePicker.setItemTextColor(context.getResources().getColor(R.color.color_9c9c9c));
        mDatePicker.setSelectedItemTextColor(context.getResources().getColor(R.color.color_191919));
        // The same date string is split three times with one pattern, so each part relies on the
        // documented "yyyy-MM-dd" format.
        mDatePicker.setSelectedYear(DateUtil.splitYear(date, "yyyy-MM-dd"));
        mDatePicker.setSelectedMonth(DateUtil.splitMonth(date, "yyyy-MM-dd"));
        mDatePicker.setSelectedDay(DateUtil.splitDay(date, "yyyy-MM-dd"));
        setHeight(0.33f);
    }

    public void setOnDateSelectedListener(final OnDateSelectedListener listener) {
        mTvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date pickedDate = mDatePicker.getCurrentDate();
                Date currentDate = new Date();
                // A date later than now is swapped for the current Date, time of day included;
                // choosing tomorrow therefore reports this moment.
                listener.onDateSelected(pickedDate.after(currentDate) ? currentDate : pickedDate);
                dismiss();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date selectedDate);
    }

    /**
     * Spans the full window width and the given share of its height: in a 1920-pixel-tall window
     * with 0.33 the height is 633 and y is 1920 − 633 = 1287. The decor padding is cleared and the
     * background made transparent so that these sizes apply to the content itself.
     */
    private void setHeight(float percent) {
        int widthPixels = DeviceUtil.getWindowWidth(getContext());
        int heightPixels = DeviceUtil.getWindowHeight(getContext());
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.height = (int) (heightPixels * percent);
        lp.width = widthPixels;
        lp.y = heightPixels - lp.height;
        getWindow().setAttributes(lp);
    }
}
