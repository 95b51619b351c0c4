/*
 * Shows the gift screen with a title and a back action. Its location row opens MyLocationActivity,
 * and onClick sends this to the screen based on the view id.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

/**
 * 我的礼品
 */
public class MyGiftActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAddLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRlAddLocation = (RelativeLayout) findView(R.id.rl_my_location);
    }

    private void initView() {
        setBarTitle(R.string.my_gift);
    }

    private void setListener() {
        mRlAddLocation.setOnClickListener(this);
        setBarLeftListener();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Only the location row is registered with this listener, so this is the only case
            // that is handled.
            case R.id.rl_my_location:
                startActivity(MyLocationActivity.class);
                break;
        }
    }
}
