/*
 * Shows the screen for a car that has no violation records. It reads a CarBean from the intent
 * under BUNDLE_KEY_CAR_INFO. The check button forwards the same object under the same key to
 * AddCarActivity and then finishes, so pressing back does not return here.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.response.UserCarInfoResponse;

/**
 * 还没有违章记录
 */
public class NoViolationActivity extends BaseActivity {

    public static final String BUNDLE_KEY_CAR_INFO = "BUNDLE_KEY_CAR_INFO";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_no_violation);
        setBarTitle(R.string.check_traffic_violation);
        // A missing extra yields null, and that null is forwarded unchanged in the bundle.
        final UserCarInfoResponse.CarBean car = (UserCarInfoResponse.CarBean) getIntent().getSerializableExtra(BUNDLE_KEY_CAR_INFO);
        Button btnCheck = (Button) findView(R.id.btn_check);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(BUNDLE_KEY_CAR_INFO, car);
                startActivity(AddCarActivity.class, bundle);
                // Closing this screen after starting the next one removes it from the back stack.
                finish();
            }
        });
    }

}
