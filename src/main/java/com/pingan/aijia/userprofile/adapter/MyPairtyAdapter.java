/*
 * Associates the contact records of the contact response with the pairty row layout of the user
 * profile, passing the given list to CommonAdapter.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.ContactResponse;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.util.List;

public class MyPairtyAdapter extends CommonAdapter<ContactResponse.ContactBean> {
    public MyPairtyAdapter(Context context, List<ContactResponse.ContactBean> datas) {
        super(context, R.layout.item_userprofile_my_pairty, datas);
    }

    @Override
    public void convert(ViewHolder holder, ContactResponse.ContactBean contactBean) {

    }
}
