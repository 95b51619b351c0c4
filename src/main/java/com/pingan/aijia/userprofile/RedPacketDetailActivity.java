/*
 * Shows the user's red packet records as a paged list, with a total-point figure above it, loaded
 * from UserProfileService.getredPacktetInfo. onCreate binds views and attaches the adapter to
 * mDatas. It then queues the first-page request in onRequest and afterwards installs the
 * pull-to-refresh listener. onRequest appends page 1 and derives mMaxMsgPageIndex from totalCount;
 * later pulls go through loadMsg, which derives it again. On refresh, loadMsg resets
 * mCurrentMsgPageIndex to 1 and replaces mDatas; on load-more, it increments the index and appends.
 * mDatas, the adapter and both page counters are shared by all these callbacks.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.RedPacketRecordResponse;
import com.pingan.aijia.userprofile.adapter.PointRecordAdapter;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class RedPacketDetailActivity extends BaseActivity {

    /**
     * Passed to loadMsg to choose between replacing the list (refresh) and appending to it
     * (load-more).
     */
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;

    private RecyclerView mRvPointRecord;
    private PointRecordAdapter mPointAdapter;

    private TextView mTvMyPoint;
    private ImageView mIvNoPoint;
    private TextView mTvNoPoint;

    private UserProfileService mPointService;

    private MaterialRefreshLayout mMrlRedPacket;

    /**
     * Page numbers are 1-based. mMaxMsgPageIndex is recomputed from each response's totalCount;
     * until the first response arrives a load-more asks for page 2, which the guard in loadMsg
     * refuses.
     */
    private int mCurrentMsgPageIndex = 1;
    private int mMaxMsgPageIndex = 1;
    /**
     * Sent to the server as the page size and also parsed as an int for the page-count math;
     * onRequest sends a literal "10", so the two must stay equal.
     */
    private String pageSize = "10";

    /**
     * Backing list for the adapter; it is mutated in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<RedPacketRecordResponse.RedPacktetInfo> mDatas = new ArrayList<>();

    public RedPacketDetailActivity() {
        // The service is created here, before onCreate, because onRequest runs from onCreate and
        // needs it.
        mPointService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        bindView();
        initView();
        // The first request is queued before the refresh listener exists; its result arrives
        // asynchronously on the callback.
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest(){
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        Call<RedPacketRecordResponse> call = mPointService.getredPacktetInfo(appsId, "1", "10");
        call.enqueue(new AppCallback<RedPacketRecordResponse>() {
            @Override
            public void onSuccess(RedPacketRecordResponse response) {
                ToastUtil.dismiss();
                // A zero total is written as "0" instead of Double's "0.0"; a totalPoint that is
                // not numeric makes Double.valueOf throw NumberFormatException.
                if (Double.valueOf(response.totalPoint) == 0) {
                    mTvMyPoint.setText("0");
                } else {
                    mTvMyPoint.setText("" + Double.valueOf(response.totalPoint));
                }
                // Appends to whatever mDatas already holds and re-hands the same list to the
                // adapter through setData.
                mDatas.addAll(response.RedPacktetInfoList);
                mPointAdapter.setData(mDatas);
                mPointAdapter.notifyDataSetChanged();
                // Ceiling division of totalCount by pageSize. Example: totalCount 25 gives 25 % 10
                // = 5, so 25 / 10 + 1 = 3 pages. Example: 20 gives exactly 2 pages. Example: 0
                // gives 0 pages, so load-more is refused until a refresh finds records.
                if (Integer.parseInt(response.totalCount) % Integer.parseInt(pageSize) == 0) {
                    mMaxMsgPageIndex = Integer.parseInt(response.totalCount) / Integer.parseInt(pageSize);
                } else {
                    mMaxMsgPageIndex = Integer.parseInt(response.totalCount) / Integer.parseInt(pageSize) + 1;
                }

                // This path can only show the empty placeholder; setEmptyViewIsShow later switches
                // it both ways.
                if (AppUtil.isEmpty(response.RedPacktetInfoList)) {
                    mIvNoPoint.setVisibility(View.VISIBLE);
                    mTvNoPoint.setVisibility(View.VISIBLE);
                    mRvPointRecord.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String info) {
                // The server message goes to checkRepeatLogin; the list and page counters are left
                // unchanged.
                checkRepeatLogin(info);
                ToastUtil.dismiss();
            }
        });
    }

    private void bindView() {
        mRvPointRecord = (RecyclerView) findView(R.id.rv_red_packet_record);
        mTvMyPoint = (TextView) findView(R.id.tv_my_point);
        mIvNoPoint = (ImageView) findView(R.id.iv_no_point);
        mTvNoPoint = (TextView) findView(R.id.tv_no_point);
        mMrlRedPacket = (MaterialRefreshLayout) findView(R.id.mrl_red_packet);
    }

    private void initView() {
        mPointAdapter = new PointRecordAdapter(this, mDatas);
        mRvPointRecord.setLayoutManager(new LinearLayoutManager(this));
        mRvPointRecord.setAdapter(mPointAdapter);
    }

    private void setListener() {

        setBarLeftListener();
        setBarTitle(R.string.point_detail);

        mMrlRedPacket.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // A refresh always restarts from the first page.
                mCurrentMsgPageIndex = 1;
                loadMsg(LOAD_TYPE_REFRESH);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // The index is advanced before loading. Example: with mMaxMsgPageIndex 3 and page
                // 3 already shown, it becomes 4 and loadMsg stops at its guard.
                mCurrentMsgPageIndex++;
                loadMsg(LOAD_TYPE_MORE);
            }
        });
    }

    private void loadMsg(final int loadType) {
        // No load-more is made past the last page; a refresh always asks for page 1. The load-more
        // spinner is closed here, because no callback will close it, and a "no data" toast is shown.
        if (loadType == LOAD_TYPE_MORE && mCurrentMsgPageIndex > mMaxMsgPageIndex) {
            Logger.e(TAG, "current Msg index is bigger than max");
            mMrlRedPacket.finishRefreshLoadMore();
            ToastUtil.showShortToast(this, R.string.refresh_no_data);
            return;
        }

        String appsId = PreferenceHelper.get("APPID");
        // The page number is sent as a string, like pageSize.
        String pageNum = "" + mCurrentMsgPageIndex;

        ToastUtil.showLoadingToast(mContext);
        Call<RedPacketRecordResponse> call = mPointService.getredPacktetInfo(appsId,pageNum,pageSize);
        call.enqueue(new AppCallback<RedPacketRecordResponse>() {
            @Override
            public void onSuccess(RedPacketRecordResponse response) {
                ToastUtil.dismiss();
                // Unlike onRequest, zero is not special-cased here, so it shows in Double's
                // default form, such as "0.0".
                mTvMyPoint.setText("" + Double.valueOf(response.totalPoint));
                // Ceiling division of totalCount by pageSize, as in onRequest.
                mMaxMsgPageIndex = (Integer.parseInt(response.totalCount) + Integer.parseInt(pageSize) - 1)
                        / Integer.parseInt(pageSize);
                if (loadType == LOAD_TYPE_REFRESH) {
                    Logger.v(TAG, "in LOAD_TYPE_REFRESH");
                    // Clearing first makes a refreshed page 1 replace everything, including pages
                    // added by earlier load-mores.
                    mDatas.clear();
                    if (response.RedPacktetInfoList != null && response.RedPacktetInfoList.size() != 0) {
                        mDatas.addAll(response.RedPacktetInfoList);
                    }
                    // Each branch ends the spinner that matches its gesture: finishRefresh for
                    // pull-down, finishRefreshLoadMore for pull-up.
                    mMrlRedPacket.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    Logger.w(TAG, "in LOAD_TYPE_MORE");
                    if (response.RedPacktetInfoList != null && response.RedPacktetInfoList.size() != 0) {
                        mDatas.addAll(response.RedPacktetInfoList);
                    }
                    mMrlRedPacket.finishRefreshLoadMore();
                }
                // Redraws after mDatas was changed in place; setData is not called again on this
                // path.
                mPointAdapter.notifyDataSetChanged();

                // Syncs the placeholder with the new item count in either direction.
                setEmptyViewIsShow();
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String info) {
                // The spinner of the gesture is closed, and a failed load-more's page index is
                // moved back so the next pull asks for the same page again.
                checkRepeatLogin(info);
                ToastUtil.dismiss();
                if (loadType == LOAD_TYPE_REFRESH) {
                    mMrlRedPacket.finishRefresh();
                } else {
                    mCurrentMsgPageIndex--;
                    mMrlRedPacket.finishRefreshLoadMore();
                }
            }
        });
    }


    /**
     * Shows the placeholder image and text and hides the list when the adapter has no items, and
     * does the reverse otherwise. The null checks skip all of this if views or adapter are not set
     * up yet.
     */
    private void setEmptyViewIsShow() {
        if (mPointAdapter != null && mIvNoPoint != null) {
            if (mPointAdapter.getItemCount() == 0) {
                mIvNoPoint.setVisibility(View.VISIBLE);
                mTvNoPoint.setVisibility(View.VISIBLE);
                mRvPointRecord.setVisibility(View.INVISIBLE);
            }else {
                mIvNoPoint.setVisibility(View.INVISIBLE);
                mTvNoPoint.setVisibility(View.INVISIBLE);
                mRvPointRecord.setVisibility(View.VISIBLE);
            }
        }
    }
}
