/*
 * Shows the static point-rules layout. The title and back action are set through the base-class
 * bar helpers in onCreate.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;

/**
 * 积分说明
 */
public class PointRuleActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_point_rule);
        setBarLeftListener();
        setBarTitle(R.string.point_rule);
    }
}
