/*
 * Loads today's driving score with a Retrofit call, using the APPID stored in preferences. On
 * success it fills the CircleView progress, the score text and a percentile line, or a no-score
 * tip when the score is 0. The cutoff text is set right away from the device date, without waiting
 * for the response. The share button captures a screenshot into a ShareDialog, and the rule link
 * opens KonwScoreActivity.
 */
package com.pingan.aijia.homepage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.TodayScoreResponse;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.PhotoUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.CircleView;

import retrofit2.Call;

public class TodayDriverScoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvDashboard;
    private TextView mTvScore;
    private TextView mTvScorePerformance;
    private TextView mTvEndTime;
    private CircleView mCvDashboard;
    private TextView mTvScoreRule;
    private TextView mTvShare;

    private int mTop;
    private int mLeft;
    private int mRight;
    private int mBottom;
    private int mHeight;
    private int mWidth;

    /**
     * The service is created at field initialisation, once per activity instance, before onCreate
     * runs.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_driver_score);
        bindView();
        initView();
        setListener();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_share_today_score://分享
                // Writes the static, app-wide Constants.SHARE_TYPE before the share dialog is
                // built.
                Constants.SHARE_TYPE = 3;
                ShareDialog dialog = new ShareDialog(this,0);
                // The score text is made visible only for the capture, so the screenshot contains
                // the number; afterwards it is set INVISIBLE whatever its earlier state was.
                mTvScore.setVisibility(View.VISIBLE);
                Bitmap bitmap = PhotoUtil.takeActivityShot(this, false, 44);
                dialog.setShareBitmap(bitmap);
                mTvScore.setVisibility(View.INVISIBLE);

                // The screenshot is taken before this check, so a rapid second tap still captures
                // a bitmap but does not open the dialog.
                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    dialog.show();
                }
                break;
            case R.id.tv_konw_score_rule://了解评分规则
                startActivity(KonwScoreActivity.class);
                break;
        }
    }

    private void bindView() {
        mIvDashboard = (ImageView) findView(R.id.iv_score_dashboard);
        mTvScore = (TextView) findView(R.id.tv_today_score_value);
        mTvScorePerformance = (TextView) findView(R.id.tv_score_performance);
        mTvEndTime = (TextView) findView(R.id.tv_today_end_time);
        mCvDashboard = (CircleView) findView(R.id.cv_score_dashboard);
        mTvScoreRule = (TextView) findView(R.id.tv_konw_score_rule);
        mTvShare = (TextView) findView(R.id.tv_share_today_score);

    }

    private void initView() {
        // The loading toast is shown before the request, and both callbacks dismiss it.
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        // Whatever PreferenceHelper returns for "APPID" is passed on unchecked.
        Call<TodayScoreResponse> call = mDriverService.getTodayScore(appsId);
        call.enqueue(new AppCallback<TodayScoreResponse>() {
            @Override
            public void onSuccess(TodayScoreResponse todayScoreResponse) {
                ToastUtil.dismiss();
                // The same integer drives the dial and the text; "" + int turns it into a String.
                mCvDashboard.setProgress(todayScoreResponse.drivingScore);
                mTvScore.setText(""+todayScoreResponse.drivingScore);
                // A score of 0 takes the tip branch. Otherwise, for example, defeatPercent 85
                // renders "你今天超越了85%的用户" with "85%" in orange through Html.fromHtml.
                if (todayScoreResponse.drivingScore != 0){
                    mTvScorePerformance.setText(Html.fromHtml("你今天超越了<font color='#ff9500'>"+todayScoreResponse.defeatPercent+"%</font>的用户"));
                }else {
                    mTvScorePerformance.setText(getString(R.string.no_today_score_tip));
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // The status code goes to checkRepeatLogin before the loading toast is dismissed.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
        // This shows the current month and day in MM月dd日 form, followed by the fixed time 14:00.
        mTvEndTime.setText("截止" + DateUtil.sysDate("MM月dd日") + " 14:00");
    }

    private void setListener() {
        // Back handling comes from BaseActivity; only the share and rule links go through this
        // class's onClick.
        setBarLeftListener();
        mTvScoreRule.setOnClickListener(this);
        mTvShare.setOnClickListener(this);

    }
}
