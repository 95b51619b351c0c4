/*
 * Binds each address record from the address response to a row of the user-profile address layout.
 * The default address gets a confirm icon and a visible label, and every row shows the name, phone
 * and a combined address line.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;
import android.view.View;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.AddressInfoResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressInfoResponse.AddressInfo> {

    public AddressAdapter(Context context, List<AddressInfoResponse.AddressInfo> datas) {
        super(context, R.layout.item_userprofile_address, datas);
    }

    @Override
    public void convert(ViewHolder holder, AddressInfoResponse.AddressInfo addressInfo) {

        // Only the exact string "Y" counts as default, so "N" or "y" take the else branch. Both
        // branches set the icon and the label visibility, so a reused holder never keeps the
        // previous item's state.
        if (addressInfo.isDefault.equals("Y")) {
            holder.setImageResource(R.id.iv_is_defualt, R.mipmap.ic_confirm);
            holder.setVisibility(R.id.tv_defualt_address, View.VISIBLE);
        } else {
            holder.setImageResource(R.id.iv_is_defualt, R.mipmap.ic_confirm_no);
            holder.setVisibility(R.id.tv_defualt_address, View.GONE);
        }

        holder.setText(R.id.tv_user_name, addressInfo.realname);
        holder.setText(R.id.tv_phone_number, "" + addressInfo.telphone);
        // Region and address are joined with one space, e.g. "Region A" and "Street 1" give
        // "Region A Street 1".
        holder.setText(R.id.tv_address, addressInfo.region + " " + addressInfo.virtualAddress);

    }
}
