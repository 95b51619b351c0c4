/*
 * Home tab that shows the driver's score, distance and driving time, a self-scrolling banner and a
 * set of entry points. onCreateView binds the views, starts the banner, requests the driver info
 * and only then attaches the click handlers. onRequest runs only when an APPID is stored. It fills
 * the score widgets and also saves ALBUM_URL and TODAY_MILE to preferences. Clicks depend on
 * login, and onActivityResult turns a scan result into a follow request.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseFragment;
import com.pingan.aijia.LoginActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.adapter.BannerPagerAdapter;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.BenefitResponse;
import com.pingan.aijia.http.response.DriverInfoResponse;
import com.pingan.aijia.userprofile.HelpActivity;
import com.pingan.aijia.userprofile.RedPacketDetailActivity;
import com.pingan.aijia.utils.DialogUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.AutoViewPager;
import com.pingan.aijia.view.ScoreCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;

public class HomePageMainFragment extends BaseFragment implements View.OnClickListener {

    public static final String BUNDLE_KEY_BENEFIT_DETAIL = "BUNDLE_KEY_BENEFIT_DETAIL";
    public static final String BUNDLE_KEY_TODAY_MILEAGE = "BUNDLE_KEY_TODAY_MILEAGE";
    /**
     * View层
     */
    private RadioGroup mRgDots; // banner Dot
    private AutoViewPager mAvpBanner; // 广告banner
    private LinearLayout mLlPublishRepair; // 发布维修
    private LinearLayout mLlInvateGetGift; // 邀请得礼品券
    private RelativeLayout mRlTrip; // 位置、行程
    private LinearLayout mLlUserGuide; // 用户指南
    private RelativeLayout mRlChart; // 排行榜
    private LinearLayout mLlMyPoint;
    private ScoreCircleView mCvDriverScore; //驾驶分数
    private TextView mTvScoreValue;
    private TextView mTvMileValue;
    private TextView mTvDriverTime;


    private BannerPagerAdapter mBannerPagerAdapter; // banner适配器

    private List<BenefitResponse.BenefitItem> mNewsItems = new ArrayList<>(); // 新闻

    /**
     * Model层
     */
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);

    /**
     * Request code checked in onActivityResult before a scan result is read. It is not used to
     * start any activity in this class.
     */
    private static final int REQUEST_CODE_QRCODE = 100;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView must be set before bindView, since findView looks views up under it.
        mRootView = inflater.inflate(R.layout.fragment_homepage_main, container, false);

        bindView();
        initView();
        onRequest();
        setListener();
        return mRootView;
    }

    /**
     * 获取驾驶信息
     */
    @Override
    protected void onRequest() {

        // With no stored APPID nothing is requested and no loading toast shows, so the score
        // widgets keep their layout defaults.
        String appsId = PreferenceHelper.get("APPID");
        if (!TextUtils.isEmpty(appsId)) {
            ToastUtil.showLoadingToast(getContext());
            Call<DriverInfoResponse> driverInfoCall = mDriverService.getDriverInfo(appsId);
            driverInfoCall.enqueue(new AppCallback<DriverInfoResponse>() {
                @Override
                public void onSuccess(DriverInfoResponse driverInfoResponse) {
                    ToastUtil.dismiss();
                    // Saves the album URL and the mileage as strings in preferences before any
                    // view is touched.
                    PreferenceHelper.put("ALBUM_URL", driverInfoResponse.albumurl);
                    PreferenceHelper.put("TODAY_MILE", driverInfoResponse.mileage + "");
                    // A zero score shows as "0" rather than the "0.0" that double concatenation
                    // would give. Any other value is shown as the double prints.
                    if (driverInfoResponse.totalPoint == 0.0) {
                        mTvScoreValue.setText("0");
                    } else {
                        mTvScoreValue.setText("" + driverInfoResponse.totalPoint);
                    }
                    // Zero mileage shows the literal "0km". Any other value is followed by the
                    // mile_units string resource, read through the view, since the fragment may
                    // have been detached before the answer came.
                    if (driverInfoResponse.mileage == 0.0) {
                        mTvMileValue.setText("0km");
                    } else {
                        mTvMileValue.setText(driverInfoResponse.mileage + mTvMileValue.getResources().getString(R.string.mile_units));
                    }
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    // driveTime is in seconds. SimpleDateFormat formats in the default time zone,
                    // so the raw offset is subtracted to print the duration itself: 3725 seconds
                    // becomes 3,725,000 ms and shows 01:02:05. HH wraps past 24 hours.
                    String hms = formatter.format(driverInfoResponse.driveTime * 1000L - TimeZone.getDefault().getRawOffset());
                    mTvDriverTime.setText("" + hms);
                    // The score circle gets drivingScore, a separate value from the totalPoint
                    // text above.
                    mCvDriverScore.setProgress(driverInfoResponse.drivingScore);
                }

                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    // The status code goes to checkRepeatLogin before the loading toast is
                    // dismissed. The widgets keep their previous values.
                    checkRepeatLogin(statusCode);
                    ToastUtil.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Without login every entry opens LoginActivity, except the user guide, which still opens
        // HelpActivity.
        if (!PreferenceHelper.isLogin()) {
            if (view.getId() == R.id.ll_user_guide) {
                startActivity(HelpActivity.class);
            } else {
                startActivity(LoginActivity.class);
            }
            return;
        }
        switch (view.getId()) {
            case R.id.ll_my_point: //我的积分
                startActivity(RedPacketDetailActivity.class);
                break;
            case R.id.ll_publish_repair: // 发布维修
                // The repair entry and the gift-invite entry only show a please_wait dialog.
                DialogUtil.showDialog(getContext(), R.string.please_wait);
                break;
            case R.id.ll_invate_get_gift: // 邀请得现金券
                DialogUtil.showDialog(getContext(), R.string.please_wait);
                break;
            // Opens LastTripActivity.
            case R.id.rl_trip: // 历史行程
                startActivity(LastTripActivity.class);
                break;
            case R.id.ll_user_guide: // 用户指南
                startActivity(HelpActivity.class);
                break;
            case R.id.rl_chart:// 排行榜
                startActivity(ChartActivity.class);
                break;
        }
    }

    public void bindView() {
        mAvpBanner = (AutoViewPager) findView(R.id.vp_banner);
        mRgDots = (RadioGroup) findView(R.id.rg_dots);// 轮播广告点点
        mLlPublishRepair = (LinearLayout) findView(R.id.ll_publish_repair);
        mLlInvateGetGift = (LinearLayout) findView(R.id.ll_invate_get_gift);
        mRlTrip = (RelativeLayout) findView(R.id.rl_trip);
        mLlUserGuide = (LinearLayout) findView(R.id.ll_user_guide);
        mRlChart = (RelativeLayout) findView(R.id.rl_chart);
        mLlMyPoint = (LinearLayout) findView(R.id.ll_my_point);
        mTvScoreValue = (TextView) findView(R.id.tv_score_value);
        mTvMileValue = (TextView) findView(R.id.tv_mile_value);
        mTvDriverTime = (TextView) findView(R.id.tv_driver_time);
        mCvDriverScore = (ScoreCircleView) findView(R.id.cv_dish);
    }

    public void initView() {
        if (!PreferenceHelper.isLogin()) {
        }

        // 顶部轮播广告
        mBannerPagerAdapter = new BannerPagerAdapter(getContext());
        mAvpBanner.setAdapter(mBannerPagerAdapter);
        // The banner drives the RadioGroup dots itself once it is given them. Auto-scrolling
        // starts as soon as the view is built.
        mAvpBanner.setDotGroup(mRgDots);
        mAvpBanner.startAutoScrolled();

    }

    public void setListener() {
        mRlChart.setOnClickListener(this);
        mLlPublishRepair.setOnClickListener(this);
        mRlTrip.setOnClickListener(this);
        mLlInvateGetGift.setOnClickListener(this);
        mLlUserGuide.setOnClickListener(this);
        mLlMyPoint.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码返回 添加关注
        if (requestCode == REQUEST_CODE_QRCODE && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {

            Bundle bundle = data.getExtras();
            // result_type 1 carries the scanned id in result_string, and that id is followed for
            // the stored APPID. Type 2 shows only the failure toast, and any other type is
            // ignored.
            if (bundle.getInt("result_type") == 1) {

                String appsIdF = bundle.getString("result_string");
                String appsId = PreferenceHelper.get("APPID");

                Call call = mUserProfileService.addFollow(appsId, appsIdF);
                call.enqueue(new AppCallback() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(getContext(), R.string.attention_success);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        // On a failed follow the status code goes to checkRepeatLogin first, then
                        // the failure toast shows.
                        ToastUtil.showShortToast(getContext(), R.string.attention_failed);
                    }
                });

            } else if (bundle.getInt("result_type") == 2) {
                ToastUtil.showShortToast(getContext(), R.string.attention_failed);
            }
        }
    }

}
