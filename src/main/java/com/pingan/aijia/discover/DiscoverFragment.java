/*
 * Shows the discover home screen from a native layout and, once the view is built, fetches
 * discover data for the stored phone number. onCreateView runs a fixed order: inflate the layout
 * into mRootView, bind the views, set the bar, attach the detail click handler, then start the
 * request. The request runs asynchronously and its result is only written to the log. Tapping the
 * detail text opens PublishDetailActivity.
 */
package com.pingan.aijia.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.BaseFragment;
import com.pingan.aijia.R;
import com.pingan.aijia.http.http_repair.RepairAppCallback;
import com.pingan.aijia.http.http_repair.RepairCommonService;
import com.pingan.aijia.http.http_repair.RepairRetrofitHelper;
import com.pingan.aijia.http.http_repair.respose.DiscoverResponse;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;

import retrofit2.Call;

/**
 * 发现界面首页
 */
public class DiscoverFragment extends BaseFragment {
    private static final String SHARE_TYPE_NO = "0";
    private static final String SHARE_TYPE_YES = "1";
    private RepairCommonService mRepairCommonService;
    private ImageView mIvUserHead;
    private TextView mTvDetail;


    public DiscoverFragment() {
        // The service is created once per fragment instance, so every call to onRequest reuses it.
        this.mRepairCommonService = RepairRetrofitHelper.createReq(RepairCommonService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_car_repair_main, container, false);
        bindView();
        initView();
        // Must follow bindView, because setListener dereferences mTvDetail, which is only assigned
        // there.
        setListener();
        onRequest();
        return mRootView;
    }

    private void setListener() {
        // 跳转详情界面
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PublishDetailActivity.class);
            }
        });
    }

    protected void bindView() {
        mTvDetail = (TextView) findView(R.id.tv_publish_detail);
        mIvUserHead = (ImageView) findView(R.id.iv_user_head);
    }

    protected void initView() {
        setBarTitle(R.string.discover);
        setBarLeftVisibility(View.GONE);
    }

    @Override
    protected void onRequest() {

        // The phone number is read from preferences under the key PHONE_NUMBER and sent with share
        // type "1" (SHARE_TYPE_YES).
        Call<DiscoverResponse> call = this.mRepairCommonService.getDiscoverInfo(PreferenceHelper.get("PHONE_NUMBER"), SHARE_TYPE_YES);
        call.enqueue(new RepairAppCallback<DiscoverResponse>() {
            // enqueue returns at once and these callbacks run later; neither touches the views, so
            // nothing on screen changes with the outcome.
            @Override
            public void onSuccess(DiscoverResponse discoverResponse) {
                Logger.e(TAG, "DiscoverResponse: " + discoverResponse);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
            }
        });
    }
}
