/*
 * Shows a static invitation-detail layout. onCreate sets its title and wires the back action
 * through the base-class bar helpers.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

/**
 * 邀请详情
 */

public class PairtyDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairty_detail);
        bindView();
        initView();
        setListener();
    }

    private void setListener() {
        setBarLeftListener();
    }

    private void initView() {
        setBarTitle(R.string.my_invate);
    }

    private void bindView() {
    }
}
