/*
 * Shows the price-comparison list in a vertical RecyclerView. onCreate binds the view, sets the
 * title, fills the adapter and wires the back action. No data is fetched, and no item clicks are
 * handled.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.response.ContactResponse;
import com.pingan.aijia.userprofile.adapter.MyPairtyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的比价
 */

public class MyParityActivity extends BaseActivity {
    private RecyclerView mRvMyParity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parity);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvMyParity = (RecyclerView) findView(R.id.rv_my_parity);
    }

    private void initView() {
        setBarTitle(R.string.my_compare_price);
        mRvMyParity.setLayoutManager(new LinearLayoutManager(this));
        // The list holds one default-constructed ContactBean, so the adapter gets exactly one row
        // to display.
        List<ContactResponse.ContactBean> datas = new ArrayList<>();
        datas.add(new ContactResponse.ContactBean());
        MyPairtyAdapter myPairtyAdapter = new MyPairtyAdapter(this, datas);
        mRvMyParity.setAdapter(myPairtyAdapter);
    }

    private void setListener() {
        setBarLeftListener();
    }
}
