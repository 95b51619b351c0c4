/*
 * Shows the add-car screen. onCreate inflates the layout, then binds the two tip images, sets the
 * bar title and attaches the listeners, in that order, because setListener uses the fields that
 * bindView fills. Tapping either image opens the tips dialog.
 */
package com.pingan.aijia.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvTips;
    private ImageView mIvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mIvTips = (ImageView) findView(R.id.iv_tips);
        mIvTip = (ImageView) findView(R.id.iv_tip);
    }

    private void initView() {
        setBarTitle(R.string.add_car);
    }

    private void setListener() {
        setBarLeftListener();
        mIvTips.setOnClickListener(this);
        mIvTip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both image ids fall through to the same branch, so each tap builds and shows a new
            // AddCarTipsDialog.
            case R.id.iv_tips:
            case R.id.iv_tip:
                AddCarTipsDialog dialog = new AddCarTipsDialog(mContext);
                dialog.show();
                break;
        }
    }
}
