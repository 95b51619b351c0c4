/*
 * Fills each row of the car list layout with a car's plate number and brand from the user-car
 * response; no other field of the car is displayed.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.UserCarInfoResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class CarAdapter extends CommonAdapter<UserCarInfoResponse.CarBean> {
    public CarAdapter(Context context, List<UserCarInfoResponse.CarBean> carBeans) {
        super(context, R.layout.item_trafficviolation_car, carBeans);
    }

    @Override
    public void convert(ViewHolder holder, UserCarInfoResponse.CarBean carBean) {
        holder.setText(R.id.tv_car_no, carBean.carno);
        holder.setText(R.id.tv_car_brand, carBean.brandCar);
    }
}
