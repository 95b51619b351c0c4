/*
 * Settings screen with two server-backed switches (notifications and ranking), an about-page link,
 * logout, a dial-out cooperation row and cache clearing. onCreate binds views and shows the cache
 * size. onRequest then loads both switch states from getSwitchInfo into mIsNotificationOn and
 * mIsRankOn and draws their icons. A switch click sends the inverse of the current flag, and flag
 * and icon flip only when the server succeeds, so each flag follows the last confirmed server
 * state. Logout and cache clearing both ask for confirmation through SelectReminderDialog first.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.BaseApplication;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.SwitchResponse;
import com.pingan.aijia.utils.DataCleanManager;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import retrofit2.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlAboutUs;
    private ImageView mIvSwitchNotification;
    private ImageView mIvSwitchJoin;
    private TextView mTvLogout;
    private RelativeLayout mRlCooperation;
    private RelativeLayout mRlClearCache;
    private TextView mTvCacheSize;
    private TextView mTvPhoneNums;


    private UserProfileService mSettingService;

    /**
     * Both default to on until onRequest returns; a switch click before then sends "N".
     */
    private boolean mIsNotificationOn = true;
    private boolean mIsRankOn = true;

    public SettingActivity() {
        mSettingService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_setting);
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onRequest(){
        ToastUtil.showLoadingToast(this);
        String appsId = PreferenceHelper.get("APPID");
        Call<SwitchResponse> call = mSettingService.getSwitchInfo(appsId);
        call.enqueue(new AppCallback<SwitchResponse>() {
            @Override
            public void onSuccess(SwitchResponse response) {
                // Only the exact string "Y" counts as on; any other value, including null, is off.
                mIsRankOn = "Y".equals(response.SwitchInfo.isRank);
                mIsNotificationOn = "Y".equals(response.SwitchInfo.isMsg);
                mIvSwitchJoin.setImageResource(mIsRankOn ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                mIvSwitchNotification.setImageResource(mIsNotificationOn ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String info) {
                checkRepeatLogin(info);
                ToastUtil.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Read on every click, including cases that do not use it.
        String appsId = PreferenceHelper.get("APPID");

        switch (v.getId()) {
            case R.id.iv_switch_travel:

                ToastUtil.showLoadingToast(this);
                // Sends the requested new state: "N" while currently on, "Y" while off. Example:
                // on → request "N" → on success the flag becomes false and push is stopped.
                Call<BaseResponse> pushCall = mSettingService.switchTravel(appsId,mIsNotificationOn ? "N" : "Y");
                pushCall.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(SettingActivity.this,R.string.set_success);
                        // The icon is chosen from the flag before it flips, so a switch that was
                        // on now shows ic_switch_off.
                        mIvSwitchNotification.setImageResource(mIsNotificationOn ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                        mIsNotificationOn = !mIsNotificationOn;
                        // The local JPush state follows the new flag: resumed when it is now on,
                        // stopped when it is now off.
                        if (mIsNotificationOn) {
                            JPushInterface.resumePush(getApplicationContext());
                            Logger.e(TAG, "mIsNotificationOn:" + mIsNotificationOn);
                        } else {
                            Logger.e(TAG, "mIsNotificationOn:" + mIsNotificationOn);
                            JPushInterface.stopPush(getApplicationContext());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String info) {
                        checkRepeatLogin(info);
                        ToastUtil.dismiss();
                        ToastUtil.showShortToast(SettingActivity.this, R.string.set_fail);
                    }
                });
                break;

            case R.id.iv_switch_rank:

                ToastUtil.showLoadingToast(this);
                // Same request-then-flip pattern as the notification switch, applied to the
                // ranking flag.
                Call<BaseResponse> rankCall = mSettingService.switchRank(appsId, mIsRankOn ? "N" : "Y");
                rankCall.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(SettingActivity.this,R.string.set_success);
                        mIvSwitchJoin.setImageResource(mIsRankOn ? R.mipmap.ic_switch_off : R.mipmap.ic_switch_on);
                        mIsRankOn = !mIsRankOn;
                        // The stored letter is the opposite of the new flag: "N" after switching
                        // on, "Y" after switching off. ChartActivity and LastTripActivity read "Y"
                        // as "not in the ranking" and then show their row leading here.
                        PreferenceHelper.put("IS_JOIN_CHART", mIsRankOn ? "N" : "Y");
                    }

                    @Override
                    public void onFailure(Throwable throwable, String info) {
                        checkRepeatLogin(info);
                        ToastUtil.showShortToast(SettingActivity.this, R.string.set_fail);
                    }
                });
                break;

            case R.id.ll_about_us:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.tv_logout:
                // On confirm, stored shared preferences are cleared and the app is restarted
                // through BaseApplication.restartApp.
                SelectReminderDialog dialog = new SelectReminderDialog(mContext);
                dialog.setmTvContext(getString(R.string.logout_hint));
                dialog.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        DataCleanManager.cleanSharedPreference(SettingActivity.this);
                        BaseApplication.restartApp();
                    }
                });
                dialog.show();
                break;
            case R.id.rl_cooperation:
                // The number comes from the label's text at click time. ACTION_DIAL only opens the
                // dialer with it filled in and does not place the call.
                String phoneNumber = mTvPhoneNums.getText().toString();
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                startActivity(dialIntent);
                break;
            case R.id.rl_clear_cache:
                final SelectReminderDialog dialogClear = new SelectReminderDialog(mContext);
                dialogClear.setmTvContext(getString(R.string.is_clear_cache));
                dialogClear.setOnSelectedListener(new SelectReminderDialog.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        // Deletes the app cache directory, then recomputes the size so the label
                        // matches.
                        DataCleanManager.deleteDir(mContext.getCacheDir());
                        ToastUtil.showShortToast(SettingActivity.this,"清理成功");
                        setCacheSize();
                    }
                });
                dialogClear.show();
                break;
        }
    }


    private void bindView() {
        mLlAboutUs = (LinearLayout) findView(R.id.ll_about_us);
        mIvSwitchNotification = (ImageView) findView(R.id.iv_switch_travel);
        mIvSwitchJoin = (ImageView) findView(R.id.iv_switch_rank);
        mTvLogout = (TextView) findView(R.id.tv_logout);
        mRlCooperation = (RelativeLayout) findView(R.id.rl_cooperation);
        mRlClearCache = (RelativeLayout) findView(R.id.rl_clear_cache);
        mTvPhoneNums = (TextView) findView(R.id.tv_tel_nums);
        mTvCacheSize = (TextView) findView(R.id.tv_cache_size);
    }

    private void initView() {
        setBarTitle(R.string.setting);
        setCacheSize();
    }

    /**
     * If getCacheSize throws, cacheSize stays null and the label is set to empty text.
     */
    private void setCacheSize() {
        String cacheSize = null;
        try {
            cacheSize = DataCleanManager.getCacheSize(mContext.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvCacheSize.setText(cacheSize);
    }



    /**
     * The switches listen on their icon views directly, which are the same ids the onClick cases
     * match.
     */
    private void setListener() {
        setBarLeftListener();
        mLlAboutUs.setOnClickListener(this);
        mIvSwitchNotification.setOnClickListener(this);
        mIvSwitchJoin.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mRlCooperation.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
    }

}
