/*
 * Puts each string of the list, unchanged, into the tv_province text of the province item layout
 * used when adding a car, one row per string.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class ProvinceAdapter extends CommonAdapter<String> {
    public ProvinceAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_driver_add_car_province, datas);
    }

    @Override
    public void convert(ViewHolder holder, String s) {
        holder.setText(R.id.tv_province, s);
    }
}
