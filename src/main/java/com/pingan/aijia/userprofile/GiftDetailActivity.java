/*
 * A gift detail screen with a title, a share icon in the bar and an exchange-now button. The
 * exchange button and the bar's right button both get click listeners with empty bodies, so
 * tapping them has no effect. Only the left bar button does anything, through the base class.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

public class GiftDetailActivity extends BaseActivity {
    private TextView mTvExchangeNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);


        bindView();
        initView();
        setListener();
    }

    private void bindView(){
        mTvExchangeNow = (TextView) findView(R.id.tv_gift_exchange_now);
    }

    private void initView(){
        setBarTitle(R.string.gift_detail);
        setBarRightResId(R.mipmap.btn_share_orange);
    }

    /**
     * setBarLeftListener comes from BaseActivity and wires the bar's left button.
     */
    private void setListener(){
        setBarLeftListener();
        mTvExchangeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
            }
        });
    }
}
