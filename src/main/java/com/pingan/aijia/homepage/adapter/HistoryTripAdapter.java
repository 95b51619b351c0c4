/*
 * Binds trip records to rows showing the start time, start and end places, and distance.
 * HistoryTripItem holds one trip; convert multiplies its time by 1000 before formatting and
 * divides its mile by 1000 before rounding to two places.
 */
package com.pingan.aijia.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.aijia.R;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.NumberUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class HistoryTripAdapter extends CommonAdapter<HistoryTripAdapter.HistoryTripItem> {
    public HistoryTripAdapter(Context context, List<HistoryTripItem> historyTripItems) {
        super(context, R.layout.item_driver_history_trip, historyTripItems);
    }

    @Override
    public void convert(ViewHolder holder, HistoryTripItem historyTripItem) {
        // The multiply is done in long arithmetic, and the result is formatted as month, day, hour
        // and minute.
        holder.setText(R.id.tv_time, DateUtil.parse(historyTripItem.time * 1000, "MM月dd日 HH:mm"));
        holder.setText(R.id.tv_start, historyTripItem.tripStart);
        holder.setText(R.id.tv_end, historyTripItem.tripEnd);
        // Example: a mile of 12345 becomes 12.345, which is passed to parseHalfUp with 2 decimal
        // places.
        holder.setText(R.id.tv_mile_value, NumberUtil.parseHalfUp(historyTripItem.mile / 1000, 2));
    }

    public static class HistoryTripItem {
        public long time;
        public String tripStart;
        public String tripEnd;
        public double mile;

        /**
         * Leaves both place names null, so isEmpty is true for items built this way.
         */
        public HistoryTripItem(long time, double mile) {
            this.time = time;
            this.mile = mile;
        }

        public HistoryTripItem(long time, String tripStart, String tripEnd, double mile) {
            this.time = time;
            this.tripStart = tripStart;
            this.tripEnd = tripEnd;
            this.mile = mile;
        }

        public boolean isEmpty() {
            // Distance is not checked: an item with a time and both place names counts as
            // non-empty even when mile is 0.
            return time == 0 || TextUtils.isEmpty(tripStart) || TextUtils.isEmpty(tripEnd);
        }
    }
}
