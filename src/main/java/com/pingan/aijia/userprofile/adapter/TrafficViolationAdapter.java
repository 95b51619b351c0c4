/*
 * Renders each traffic-violation record as a row with its time, rule and place. Three amount lines
 * come from string resources, filled with String.format and parsed as HTML.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;
import android.text.Html;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.TrafficViolationResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

/**
 * 违章记录 Adapter
 */
public class TrafficViolationAdapter extends CommonAdapter<TrafficViolationResponse.TrafficViolationBean> {

	public TrafficViolationAdapter(Context context, List<TrafficViolationResponse.TrafficViolationBean> datas) {
		super(context, R.layout.item_driver_traffic_violation, datas);
	}

	@Override
	public void convert(ViewHolder holder, TrafficViolationResponse.TrafficViolationBean item) {
		holder.setText(R.id.tv_break_time, item.breakTime);
		holder.setText(R.id.tv_break_rule, item.breakrule);
		holder.setText(R.id.tv_break_place, item.breakAddress);
		// points and capital are parsed with Integer.valueOf, so they must be whole-number
		// strings; "3.5" would throw NumberFormatException.
		holder.setText(R.id.tv_point_deduction,
				Html.fromHtml(String.format(getString(R.string.point_deduction_example), Integer.valueOf(item.points))));
		holder.setText(R.id.tv_fine, Html.fromHtml(String.format(getString(R.string.fine_example), Integer.valueOf(item.capital))));
		// lateFee goes into the format string unparsed, so its text appears exactly as received.
		holder.setText(R.id.tv_late_fee,
				Html.fromHtml(String.format(getString(R.string.late_fee_example), item.lateFee)));
	}
}
