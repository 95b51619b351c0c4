/*
 * Shows a paged ranking of the user's friends next to the user's own rank, mileage and driving
 * score, with tabs for today and this week. Tab taps, pull-to-refresh and load-more all go through
 * loadChart, which sends the current offset and rank type to DriverService; setChartData then
 * fills the header views and rebuilds or extends mChartBeans, the list the adapter reads. Paging
 * state lives in mCurrentChartIndex and mMaxChartIndex, and load-more is switched off once the
 * next offset would pass the total. Whether the join-chart row is shown comes from a cached
 * preference or from the switch service, and it is read again when the settings screen returns.
 */
package com.pingan.aijia.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.InviteFriendDialog;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.adapter.FriendChartAdapter;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.http.response.FriendChartResponse.ChartBean;
import com.pingan.aijia.http.response.SwitchResponse;
import com.pingan.aijia.userprofile.SettingActivity;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PhotoUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.RestartDialogUtil;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.CircleView;
import com.pingan.aijia.view.recyclerview.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ChartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code used to open SettingActivity; onActivityResult re-reads the join flag whatever
     * code comes back.
     */
    public static final int CHART_ACTIVITY_REQUEST = 10011;
    private RecyclerView mRvCharts;

    private TextView mTvToday;
    private TextView mTvToweek;

    private View mVToday;
    private View mVToWeek;

    private TextView mTvTodayMile;
    private TextView mTvTodayRank;

    private TextView mTvRank;
    private TextView mTvMileValue;

    private MaterialRefreshLayout mMrlCharts;

    private CircleView mCvScore;

    private FriendChartAdapter mFriendChartAdapter;
    /**
     * Owned by the activity and handed to the adapter by reference, so it is changed in place and
     * followed by notifyDataSetChanged; after any successful load its last element is a blank
     * ChartBean.
     */
    private List<ChartBean> mChartBeans = new ArrayList<>();

    private boolean mIsInMile = false;
    private boolean mIsInToday = true;
    /**
     * 1-based start offset sent with each request, not a page number: the first page is 1, then
     * 11, 21 and so on.
     */
    private int mCurrentChartIndex = 1;
    /**
     * Total number of ranked rows reported by the server (rankNum); it is compared with offsets to
     * decide when load-more ends.
     */
    private int mMaxChartIndex = 0;
    /**
     * Rank type sent to the server and passed to the adapter: 1 for today, 2 for this week, and 3
     * or 4 for the same tabs when mIsInMile is set.
     */
    private int mCurrentRankType = 1;
    private static final int LOAD_TYPE_REFRESH = 0;
    private static final int LOAD_TYPE_MORE = 1;
    private static final int LOAD_PAGE_SIZE = 10;
    private DriverService mDriverService = RetrofitHelper.createReq(
            DriverService.class);
    private LinearLayout mLlIsChart;
    private TextView mTvChartScore;
    private ImageView mIvBottomDivider;
    /**
     * True when the switch service's isRank is anything other than "Y"; the join-chart row is
     * shown only while it is true.
     */
    private boolean mIsRankOn = true;
    private UserProfileService mSettingService = RetrofitHelper.createReq(
            UserProfileService.class);
    private TextView mTvGoToFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_chart);
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_today:
                /**
                 * 查看今天的排行版
                 */
                mIsInToday = true;
                //里程模式下排行类型为 3，否则为 1
                mCurrentRankType = mIsInMile ? 3 : 1;
                // Resetting the offset makes every tab switch start again from the first page.
                mCurrentChartIndex = 1;
                loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
                //切换底部样式
                mVToday.setBackgroundColor(getColors(R.color.color_ff9600));
                mVToWeek.setBackgroundColor(getColors(R.color.color_ffffff));
                //改变字体颜色
                mTvToday.setTextColor(getColors(R.color.color_ff9600));
                mTvToweek.setTextColor(getColors(R.color.color_666666));
                mTvTodayMile.setText(getString(R.string.today_mile));
                mTvTodayRank.setText(getString(R.string.today_chart));
                break;
            case R.id.tv_toweek:
                mIsInToday = false;
                //里程模式下排行类型为 4，否则为 2
                mCurrentRankType =
                        !mIsInMile ? 2 : 4;
                mCurrentChartIndex = 1;
                loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
                //切换底部样式
                mVToday.setBackgroundColor(getColors(R.color.color_ffffff));
                mVToWeek.setBackgroundColor(getColors(R.color.color_ff9600));
                //改变字体颜色
                mTvToday.setTextColor(getColors(R.color.color_666666));
                mTvToweek.setTextColor(getColors(R.color.color_ff9600));
                mTvTodayMile.setText(getString(R.string.toweek_mile));
                mTvTodayRank.setText(getString(R.string.toweek_chart));
                break;
            // Opens settings for a result; the row's visibility is updated in onActivityResult
            // when settings closes.
            case R.id.ll_is_join_chart:
                Intent it = new Intent(ChartActivity.this,
                        SettingActivity.class);
                startActivityForResult(it, CHART_ACTIVITY_REQUEST);
                break;

            case R.id.tv_go_to_follow:
                InviteFriendDialog dialog = new InviteFriendDialog(ChartActivity.this,
                        0);
                // The score text is made visible only while the screenshot is taken and is hidden
                // again straight after, so it appears in the shared image but not on screen.
                mTvChartScore.setVisibility(View.VISIBLE);
                Bitmap bitmap = PhotoUtil.takeActivityShot(
                        this, false, 44);
                bitmap = PhotoUtil.addFooter(ChartActivity.this, bitmap);
                mTvChartScore.setVisibility(View.INVISIBLE);
                dialog.setShareBitmap(bitmap);
                // The capture and the footer run before this check, so a fast second tap still
                // builds a bitmap but does not open a second dialog.
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    dialog.show();
                }
                break;

        }
    }

    protected void bindView() {
        mRvCharts = (RecyclerView) findView(R.id.rv_chart);
        mTvToday = (TextView) findView(R.id.tv_today);
        mTvToweek = (TextView) findView(R.id.tv_toweek);
        mMrlCharts = (MaterialRefreshLayout) findView(R.id.mrl_charts);
        mVToday = findView(R.id.v_today);
        mVToWeek = findView(R.id.v_toweek);
        mTvTodayMile = (TextView) findView(R.id.tv_today_or_toweek_mile);
        mTvTodayRank = (TextView) findView(R.id.tv_today_or_toweek_rank);
        mTvRank = (TextView) findView(R.id.tv_rank);
        mTvMileValue = (TextView) findView(R.id.tv_mile_value);
        mCvScore = (CircleView) findView(R.id.cv_score_dashboard);
        mLlIsChart = (LinearLayout) findView(R.id.ll_is_join_chart);
        mTvChartScore = (TextView) findView(R.id.tv_score);
        mTvGoToFollow = (TextView) findView(R.id.tv_go_to_follow);
    }

    protected void initView() {
        mRvCharts.setLayoutManager(new LinearLayoutManager(
                mContext));
        mRvCharts.setHasFixedSize(true);
        mFriendChartAdapter = new FriendChartAdapter(mContext, mChartBeans);
        mRvCharts.setAdapter(mFriendChartAdapter);
        mMrlCharts.setIsOverLay(false);
        mMrlCharts.autoRefresh();

        // With no cached IS_JOIN_CHART value the server is asked; otherwise the cached value
        // decides, and the row is shown only for "Y".
        if (TextUtils.isEmpty(
                PreferenceHelper.get("IS_JOIN_CHART"))) {
            String appsId = PreferenceHelper.get("APPID");
            Call<SwitchResponse> call = mSettingService.getSwitchInfo(appsId);
            call.enqueue(new AppCallback<SwitchResponse>() {
                @Override
                public void onSuccess(SwitchResponse response) {
                    mIsRankOn = !("Y".equals(response.SwitchInfo.isRank));
                    mLlIsChart.setVisibility(
                            !mIsRankOn ? View.GONE : View.VISIBLE);
                    ToastUtil.dismiss();
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    // Status "07" brings up the restart dialog; any other failure leaves the row
                    // with the visibility it already had.
                    if (
                            "07"
                                    .equals(statusCode)) {
                        RestartDialogUtil.showRestartDialog(
                                ChartActivity.this);
                    }
                }
            });
        } else {
            mLlIsChart.setVisibility(
                    !"Y".equals(
                            PreferenceHelper.get("IS_JOIN_CHART"))
                            ? View.GONE : View.VISIBLE);
        }
    }

    protected void setListener() {
        setBarLeftListener();
        mTvToday.setOnClickListener(this);
        mTvToweek.setOnClickListener(this);
        mLlIsChart.setOnClickListener(this);
        mTvGoToFollow.setOnClickListener(this);
        mMrlCharts.setMaterialRefreshListener(
                new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(
                            MaterialRefreshLayout materialRefreshLayout) {
                        // A refresh goes back to offset 1 and turns load-more back on, because
                        // setChartData may have turned it off when an earlier list ran out.
                        mCurrentChartIndex = 1;
                        mMrlCharts.setLoadMore(true);
                        loadChart(mCurrentRankType, LOAD_TYPE_REFRESH);
                    }

                    @Override
                    public void onRefreshLoadMore(
                            MaterialRefreshLayout materialRefreshLayout) {
                        // The offset moves forward before the request (1 → 11 → 21); loadChart's
                        // failure branch moves it back.
                        mCurrentChartIndex = mCurrentChartIndex + LOAD_PAGE_SIZE;
                        loadChart(mCurrentRankType, LOAD_TYPE_MORE);
                    }
                });
        mFriendChartAdapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int viewType) {
                 ChartBean  bean = mChartBeans.get(position);
            }
        });
    }

    /**
     * 加载排行榜
     *
     * @param rankType 排行榜类型
     */
    private void loadChart(int rankType, final int loadType) {
        // The loading toast is dismissed in both callbacks.
        ToastUtil.showLoadingToast(mContext);
        String appId = PreferenceHelper.get("APPID");
        Call<FriendChartResponse> call =
                mDriverService.getFriendCharts(appId, mCurrentChartIndex, rankType);
        call.enqueue(new AppCallback<FriendChartResponse>() {

            @Override
            public void onSuccess(FriendChartResponse response) {
                ToastUtil.dismiss();
                setChartData(loadType, response);
            }

            @Override
            public void onFailure(
                    Throwable throwable, String statusCode) {
                if (
                        "07"
                                .equals(statusCode)) {
                    RestartDialogUtil.showRestartDialog(
                            ChartActivity.this);
                }
                ToastUtil.dismiss();
                // The refresh or load-more spinner is stopped to match the request, or it keeps
                // spinning; a failed load-more moves the offset back, so the next pull asks for
                // the same page again.
                if (loadType == LOAD_TYPE_REFRESH) {
                    mMrlCharts.finishRefresh();
                } else if (loadType == LOAD_TYPE_MORE) {
                    mCurrentChartIndex = mCurrentChartIndex - LOAD_PAGE_SIZE;
                    mMrlCharts.finishRefreshLoadMore();
                }
            }
        });
    }

    /**
     * 设置排行榜数据
     *
     * @param loadType 加载操作类型
     * @param response 返回的数据
     */
    private void setChartData(final int loadType, FriendChartResponse response) {
        mRvCharts.setVisibility(View.VISIBLE);
        // Stored as the paging limit for the stop checks below.
        mMaxChartIndex = response.rankNum;
        mFriendChartAdapter.setType(mCurrentRankType);
        mTvRank.setText(response.rankNo);
        // Zero is written as the literal "0"; any other value is shown by its string conversion.
        if (response.mileage == 0) {
            mTvMileValue.setText("0");
        } else {
            mTvMileValue.setText(response.mileage + "");
        }
        // The dial and the hidden score text used for sharing both show drivingScore.
        mCvScore.setProgress(response.drivingScore);
        mTvChartScore.setText(response.drivingScore + "分");
        // A refresh replaces the whole list: ranked friends first, then notTripFollow, then the
        // blank row. AppUtil.isEmpty lets either source list be skipped when it has nothing in it.
        if (loadType == LOAD_TYPE_REFRESH) {
            Logger.e(TAG, "in LOAD_TYPE_REFRESH");
            mChartBeans.clear();
            if (!AppUtil.isEmpty(response.ranking)) {
                mChartBeans.addAll(response.ranking);
            }
            if (!AppUtil.isEmpty(response.notTripFollow)) {
                mChartBeans.addAll(response.notTripFollow);
            }

            //末尾再加入一个空白条目
            mChartBeans.add(new ChartBean());

            mMrlCharts.finishRefresh();
            mFriendChartAdapter.notifyDataSetChanged();
            // After a refresh the list returns to the top, even when the user had scrolled down.
            mRvCharts.scrollToPosition(0);
            // One full page or less in total means there is nothing more to fetch, the same rule
            // as after a load-more: the next offset, 11, would pass the total.
            if (mMaxChartIndex <= LOAD_PAGE_SIZE) {
                mMrlCharts.setLoadMore(false);
            } else {
                mMrlCharts.setLoadMore(true);
            }
        } else if (loadType == LOAD_TYPE_MORE) {
            Logger.e(TAG, "in LOAD_TYPE_MORE");
            // The next page goes in before the blank footer row, which stays last.
            if (!AppUtil.isEmpty(response.ranking)) {
                // size() - 1 is the index of the blank row, so this depends on a refresh having
                // added that row first; on an empty list the index would be -1.
                mChartBeans.addAll(mChartBeans.size() - 1, response.ranking);
            }
            if (!AppUtil.isEmpty(response.notTripFollow)) {
                mChartBeans.addAll(mChartBeans.size() - 1, response.notTripFollow);
            }
            mMrlCharts.finishRefreshLoadMore();
            mFriendChartAdapter.notifyDataSetChanged();
            // With a total of 25, after the first load-more the offset is 11 and 11 + 10 = 21 is
            // not above 25, so load-more stays on; after the next one the offset is 21 and 31 >
            // 25, so it is turned off.
            if (mCurrentChartIndex + LOAD_PAGE_SIZE > mMaxChartIndex) {
                mMrlCharts.setLoadMore(false);
            }
        }
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked; the row is shown only when the stored
        // IS_JOIN_CHART is "Y".
        mLlIsChart.setVisibility(
                "Y".equals(PreferenceHelper.get("IS_JOIN_CHART"))
                        ? View.VISIBLE : View.GONE);
    }
}
