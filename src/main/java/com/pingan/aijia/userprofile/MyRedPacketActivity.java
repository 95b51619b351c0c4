/*
 * Shows the user's total points and red-packet records, along with entries that lead to the point
 * details, gifts and rules. onRequest fetches page "1" of size "10" for the stored APPID. On
 * success it writes the total, hands the records to the adapter, and switches to the empty state
 * when there are none. onClick sends the point, gift and four gift-item views to their screens by
 * id. initView must run before onRequest because the success callback uses mPointAdapter.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.RedPacketRecordResponse;
import com.pingan.aijia.userprofile.adapter.PointRecordAdapter;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的红包
 */

public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvPointRecord;
    private TextView mTvMyPoint;
    private ImageView mIvNoPoint;
    private TextView mTvNoPoint;
    private LinearLayout mLlMyPoint;
    private LinearLayout mLlMyGift;
    private PointRecordAdapter mPointAdapter;
    /**
     * The initial, empty list handed to the adapter. A successful fetch replaces the adapter's
     * data through setData.
     */
    private List<RedPacketRecordResponse.RedPacktetInfo> mRedPacketRecords = new ArrayList<>();
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private TextView mTvGift1;
    private TextView mTvGift2;
    private TextView mTvGift3;
    private TextView mTvGift4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        bindView();
        initView();
        // Overrides the base-class hook and is called directly here. Because it runs after
        // initView, mPointAdapter already exists when the response arrives.
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest() {
        ToastUtil.showLoadingToast(MyRedPacketActivity.this);
        String appsId = PreferenceHelper.get("APPID");
        Call<RedPacketRecordResponse> call = mUserProfileService.getredPacktetInfo(appsId, "1", "10");
        call.enqueue(new AppCallback<RedPacketRecordResponse>() {
            @Override
            public void onSuccess(RedPacketRecordResponse response) {
                ToastUtil.dismiss();
                // The empty-string prefix turns the numeric total into text. For example, a total
                // of 25 becomes "25".
                mTvMyPoint.setText("" + response.totalPoint);
                mPointAdapter.setData(response.RedPacktetInfoList);
                mPointAdapter.notifyDataSetChanged();
                // A null or empty list shows the no-point icon and text and hides the records with
                // INVISIBLE, so they still take up space. A non-empty result does not change these
                // visibilities.
                if (AppUtil.isEmpty(response.RedPacktetInfoList)) {
                    mIvNoPoint.setVisibility(View.VISIBLE);
                    mTvNoPoint.setVisibility(View.VISIBLE);
                    mRvPointRecord.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // Passes the status code to checkRepeatLogin and dismisses the loading toast that
                // was shown before the request.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
    }

    private void bindView() {
        mRvPointRecord = (RecyclerView) findView(R.id.rv_red_packet_record);
        mTvMyPoint = (TextView) findView(R.id.tv_my_point);
        mIvNoPoint = (ImageView) findView(R.id.iv_no_point);
        mTvNoPoint = (TextView) findView(R.id.tv_no_point);
        mLlMyPoint = (LinearLayout) findView(R.id.ll_my_point);
        mLlMyGift = (LinearLayout) findView(R.id.ll_my_gift);
        mTvGift1 = (TextView) findView(R.id.tv_gift1);
        mTvGift2 = (TextView) findView(R.id.tv_gift2);
        mTvGift3 = (TextView) findView(R.id.tv_gift3);
        mTvGift4 = (TextView) findView(R.id.tv_gift4);
    }

    private void initView() {
        mPointAdapter = new PointRecordAdapter(this, mRedPacketRecords);
        mRvPointRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvPointRecord.setAdapter(mPointAdapter);
    }

    private void setListener() {
        // The right bar icon, the back action and the title are all set here. Its listener opens
        // PointRuleActivity.
        setBarRightResId(R.mipmap.ic_question);
        setBarLeftListener();
        setBarTitle(R.string.my_point);
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PointRuleActivity.class);
            }
        });
        mLlMyPoint.setOnClickListener(this);
        mLlMyGift.setOnClickListener(this);
        mTvGift1.setOnClickListener(this);
        mTvGift2.setOnClickListener(this);
        mTvGift3.setOnClickListener(this);
        mTvGift4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_my_point:
                startActivity(RedPacketDetailActivity.class);
                break;
            case R.id.ll_my_gift:
                startActivity(MyGiftActivity.class);
                break;
            // All four gift-item views open the same GiftDetailActivity, and nothing about which
            // one was tapped is passed along.
            case R.id.tv_gift1:
            case R.id.tv_gift2:
            case R.id.tv_gift3:
            case R.id.tv_gift4:
                startActivity(GiftDetailActivity.class);
                break;
        }
    }
}
