/*
 * Runs one high-accuracy location request on start and shows the outcome in mTvLocation. The
 * listener stores only successful fixes in mLocation; a null or error result leaves it unchanged
 * and shows the retry text. A click on the location row therefore retries while mLocation is null.
 * Once a fix is stored, a click returns it to the caller and finishes. The location client is
 * created in onCreate and released in onDestroy.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.utils.Logger;

/**
 * 选择我的位置（发布维/平时设置位置）：单次定位显示当前地址，点击该地址作为结果返回
 * （ADDRESS、LATITUDE、LONGITUDE）；定位失败时点击重新定位。
 */
public class ChooseMyLocationActivity extends BaseActivity implements View.OnClickListener {

    public static final String ADDRESS = "address";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    private TextView mTvLocation;
    private AMapLocationClient mLocationClient;
    /**
     * The last successful fix. It stays null until the first success, and the click handler uses
     * it to choose between retrying and returning.
     */
    private AMapLocation mLocation;

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only error code 0 counts as success; any non-zero code, or a null result, takes the
            // else branch, which logs the error and shows the retry text.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mLocation = aMapLocation;
                mTvLocation.setText(aMapLocation.getAddress());
            } else {
                if (aMapLocation != null) {
                    Logger.e(TAG, "location error: " + aMapLocation.getErrorCode() + "||  " + aMapLocation.getErrorInfo());
                }
                mTvLocation.setText("定位失败，点击重新定位");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_my_location);
        mTvLocation = (TextView) findView(R.id.tv_my_location);
        setBarTitle("我的位置");
        setBarLeftListener();
        findView(R.id.ll_my_location).setOnClickListener(this);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Each startLocation call, the first one or a retry, asks for a single fix rather than
        // continuous updates.
        locationOption.setOnceLocation(true);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.setLocationOption(locationOption);
        locate();
    }

    private void locate() {
        mTvLocation.setText("正在定位…");
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_location:
                // No fix yet, because the first request is still running or has failed: start
                // another request instead of returning an empty result.
                if (mLocation == null) {
                    locate();
                    break;
                }
                Intent data = new Intent();
                data.putExtra(ADDRESS, mLocation.getAddress());
                // Latitude and longitude are stored as doubles, so the caller reads them with
                // getDoubleExtra.
                data.putExtra(LATITUDE, mLocation.getLatitude());
                data.putExtra(LONGITUDE, mLocation.getLongitude());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location client and frees its resources after the activity's own teardown.
        mLocationClient.onDestroy();
    }
}
