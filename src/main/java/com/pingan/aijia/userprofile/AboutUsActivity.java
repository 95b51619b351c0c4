/*
 * Shows the app name and a version line, and wires the header's back icon to finish. onCreate
 * inflates the layout before binding views and binds them before initView fills them, since each
 * step needs the one before it.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.DeviceUtil;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    private TextView mTvAppName;
    private TextView mTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_about_us);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mTvAppName = (TextView) findView(R.id.tv_app_name);
        mTvVersion = (TextView) findView(R.id.tv_version);
    }

    private void initView() {
        setBarTitle("关于我们");
        mTvAppName.setText(R.string.app_name);
        // The version string from DeviceUtil is shown after the "版本 " prefix.
        mTvVersion.setText("版本 " + DeviceUtil.getVersion(this));
    }

    private void setListener() {
        setBarLeftListener();
    }
}
