/*
 * Shows one car's traffic violations, all taken from intent extras with no network call. The car
 * number becomes the bar title, and the serialized violation info fills a RecyclerView list plus
 * three totals. onCreate inflates the layout, then binds views, fills them and attaches the
 * back-button listener, in that order, because initView needs the bound views.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.TrafficViolationResponse;
import com.pingan.aijia.http.response.UserCarInfoResponse;
import com.pingan.aijia.userprofile.adapter.TrafficViolationAdapter;
import com.pingan.aijia.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

//
//   驾驶员 违章记录
//
public class TrafficViolationActivity extends BaseActivity {
    private RecyclerView mRvViolation;
    private TextView mTvBreakCount, mTvBreakPoint, mTvBreakFine, mTvNoViolation;
    private TrafficViolationAdapter mViolationAdapter;
    /**
     * Starts as an empty list so the adapter has data before any extra is read; initView later
     * points this field at the received list.
     */
    private List<TrafficViolationResponse.TrafficViolationBean> mViolations = new ArrayList<>();

    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);
    private UserCarInfoResponse.CarBean mCurrentCar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_traffic_violation);
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mRvViolation = (RecyclerView) findView(R.id.rv_violations);
        mTvBreakCount = (TextView) findView(R.id.tv_break_count);
        mTvBreakPoint = (TextView) findView(R.id.tv_break_point);
        mTvBreakFine = (TextView) findView(R.id.tv_break_fine);
        mTvNoViolation = (TextView) findView(R.id.tv_no_violation);
    }

    private void initView() {
        TrafficViolationResponse.TrafficViolationInfo info =
                (TrafficViolationResponse.TrafficViolationInfo) getIntent().getSerializableExtra("BUNDLE_KEY_TRAFFIC_VIOLATION");
        String carNo = getIntent().getStringExtra("BUNDLE_KEY_CAR_NO");
        setBarTitle(carNo);

        // The adapter is attached before the extra is checked, so the list has an adapter even
        // when no violation info arrived; in that case nothing else is filled and the three totals
        // are left unset.
        mViolationAdapter = new TrafficViolationAdapter(this, mViolations);
        mRvViolation.setLayoutManager(new LinearLayoutManager(this));
        mRvViolation.setAdapter(mViolationAdapter);

        if (info != null) {
            // The adapter was built with the earlier list, so the setData call below is what hands
            // it this one.
            mViolations = info.listIllegal;
            if (AppUtil.isEmpty(mViolations)) {   // 若无违章记录，显示无违章记录
                mTvNoViolation.setVisibility(View.VISIBLE);
                mRvViolation.setVisibility(View.INVISIBLE);
            } else {    // 更新总违章数、总扣分、总罚款
                // Points and fines are summed as ints. For two records of 3 points/200 and 6
                // points/100, the labels read 2, 9 and 300.
                int totalPoint = 0, totalFine = 0;
                for (TrafficViolationResponse.TrafficViolationBean bean : mViolations) {
                    totalPoint += bean.points;
                    totalFine += bean.capital;
                }
                // Appending "" makes a String, so setText uses the text overload instead of
                // treating the int as a string resource id.
                mTvBreakCount.setText(mViolations.size() + "");
                mTvBreakPoint.setText(totalPoint + "");
                mTvBreakFine.setText(totalFine + "");

                mViolationAdapter.setData(mViolations);
                mViolationAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListener() {
        setBarLeftListener();
    }
}
