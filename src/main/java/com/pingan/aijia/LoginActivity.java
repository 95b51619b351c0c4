/*
 * Login screen where the user gets an SMS captcha for a phone number and then signs in with it. On
 * creation a one-shot location request starts, and its result replaces the default value of
 * mLocationCity, which the login request sends. The captcha request starts a countdown on the
 * captcha label, driven by HANDLER_WHAT_UPDATE_TIME messages on mMainHandler. A successful login
 * stores the returned credentials and starts the app services. It then fires saveAuthorization
 * and, one tick later, opens MainActivity through a HANDLER_WHAT_START_ACTIVITY message.
 */
package com.pingan.aijia;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.CommonService;
import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.AuthorizationResponse;
import com.pingan.aijia.http.response.LoginResponse;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.utils.Validator;

import retrofit2.Call;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the captcha countdown in ticks. With HANDLER_TIME_DELAY at 1000 ms, the label
     * stays disabled for about 60 seconds.
     */
    private static final int DEFAULT_TIME = 60;
    private static final long HANDLER_TIME_DELAY = 1000;
    /**
     * Message codes for mMainHandler, dispatched in handleMessage.
     */
    private static final int HANDLER_WHAT_UPDATE_TIME = 0;
    private static final int HANDLER_WHAT_START_ACTIVITY = 1;

    private EditText mEtPhone;
    private EditText mEtCaptcha;
    private Button mBtnLogin;
    private TextView mTvCaptchaGet;

    /**
     * Seconds left in the countdown. handleMessage resets it to DEFAULT_TIME when it reaches zero,
     * so the next request starts again at 60.
     */
    private int mCurrentTime = DEFAULT_TIME;
    /**
     * City sent with registerAndLogin. It keeps this default unless a location result with error
     * code 0 arrives before login is tapped.
     */
    private String mLocationCity = "深圳";
    /**
     * Created when the field is initialised. saveAuthorization does not reuse it and builds its
     * own service after RetrofitHelper.reInit has run.
     */
    private CommonService mLoginService = RetrofitHelper.createReq(CommonService.class);

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient;
    //声明定位回调监听器
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Only error code 0 is taken as a result. The client is then stopped, so no later
                // callback can overwrite mLocationCity.
                if (aMapLocation.getErrorCode() == 0) {
                    mLocationCity = aMapLocation.getCity();
                    mLocationClient.stopLocation();
                    Logger.e(TAG, mLocationCity);
                } else {
                    Logger.e(TAG, "location error: " + aMapLocation.getErrorCode() + "||  " + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_login);
        // Location starts before the views are bound. bindView must run before setListener,
        // because setListener attaches click listeners to the bound views.
        initData();
        bindView();
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so handleMessage does not update the label after the
        // activity is gone.
        mMainHandler.removeMessages(HANDLER_WHAT_UPDATE_TIME);
    }

    private void initData() {
        //初始化定位
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //该方法默认为false，是单次定位。
        locationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(locationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void bindView() {
        mEtPhone = (EditText) findView(R.id.et_phone);
        mEtCaptcha = (EditText) findView(R.id.et_captcha);
        mTvCaptchaGet = (TextView) findView(R.id.tv_captcha_get);
        mBtnLogin = (Button) findView(R.id.btn_login);
    }

    private void initView() {
        setBarTitle(R.string.login);
    }

    private void setListener() {
        setBarLeftListener();

        mTvCaptchaGet.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read once for both branches. The login branch reads the same field again into mobile.
        String phone = mEtPhone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_captcha_get:
                // When validation fails, canGetCaptcha has already shown the reason, so there is
                // nothing else to do here.
                if (canGetCaptcha(phone)) {
                    ToastUtil.showLoadingToast(LoginActivity.this);
                    Call<BaseResponse> call = mLoginService.getDynamicCode(phone);
                    call.enqueue(new AppCallback<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(LoginActivity.this, R.string.captcha_success);
                            // The label shows mCurrentTime (60) at once. The first tick, 1000 ms
                            // later, shows 59.
                            String captcha = getString(R.string.captcha_time_hint, mCurrentTime);
                            mTvCaptchaGet.setText(captcha);
                            mTvCaptchaGet.setTextColor(getColors(R.color.color_999999));
                            // Blocks repeat captcha requests while the countdown runs.
                            // handleMessage makes the label clickable again when the count reaches
                            // zero.
                            mTvCaptchaGet.setClickable(false);
                            mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE_TIME, HANDLER_TIME_DELAY);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(LoginActivity.this, R.string.captcha_send_failure);
                        }
                    });
                }

                break;
            case R.id.btn_login:
                // Login reuses the phone check only. The captcha text is not checked here, so an
                // empty captcha goes to the server as typed.
                if (canGetCaptcha(phone)) {
                    ToastUtil.showLoadingToast(LoginActivity.this);
                    // Kept final so the success callback can store it as PHONE_NUMBER.
                    final String mobile = mEtPhone.getText().toString();
                    String captcha = mEtCaptcha.getText().toString();
                    Call<LoginResponse> registerAndLoginCall = mLoginService.registerAndLogin(mobile, captcha, mLocationCity, "android");
                    registerAndLoginCall.enqueue(new AppCallback<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse loginResponse) {
                            ToastUtil.dismiss();
                            ToastUtil.showShortToast(LoginActivity.this, R.string.login_success);
                            // The helper is reinitialised, the returned credentials are stored and
                            // the app services are initialised in this order. The authorization
                            // request that follows uses a service created after all of these.
                            RetrofitHelper.reInit();
                            PreferenceHelper.put("APPID", loginResponse.appId);
                            PreferenceHelper.put("TOKEN", loginResponse.token);
                            PreferenceHelper.put("PHONE_NUMBER", mobile);
                            PreferenceHelper.put("NICKNAME", loginResponse.nicknames);
                            PreferenceHelper.put("ALBUM_URL", loginResponse.albumurl);
                            BaseApplication.initPA();
                            BaseApplication.initQiniu();
                            BaseApplication.initJPush();

                            saveAuthorization();
                            // MainActivity opens HANDLER_TIME_DELAY (1000 ms) later from
                            // handleMessage. The Authorization request may still be pending at
                            // that point.
                            mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_START_ACTIVITY, HANDLER_TIME_DELAY);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            ToastUtil.dismiss();
                            // Only the invalid-captcha status gets its own message. Other failures
                            // only dismiss the loading toast.
                            if (HttpConfig.CODE_INVALID_CAPTCHA.equals(statusCode)) {
                                ToastUtil.showShortToast(LoginActivity.this, R.string.captcha_failure);
                            }
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when validatePhone gives neither PHONE_EMPTY nor PHONE_IRREGULAR.
     * Otherwise it shows the matching hint toast. This check gates both the captcha request and
     * the login.
     */
    private boolean canGetCaptcha(String phone) {
        boolean canGetCaptcha = false;
        if (Validator.validatePhone(phone) == Validator.PHONE_EMPTY) {
            ToastUtil.showShortToast(LoginActivity.this, R.string.phone_empty_hint);
        } else if (Validator.validatePhone(phone) == Validator.PHONE_IRREGULAR) {
            ToastUtil.showShortToast(LoginActivity.this, R.string.phone_irregular_hint);
        } else {
            canGetCaptcha = true;
        }
        return canGetCaptcha;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_WHAT_UPDATE_TIME:
                // Starting from 60, the 59th tick shows 1. The 60th tick reaches 0 and restores
                // the label's colour, text and clickability.
                mCurrentTime -= 1;
                if (mCurrentTime == 0) {
                    mTvCaptchaGet.setTextColor(getColors(R.color.color_00a0e9));
                    mTvCaptchaGet.setText(R.string.captcha_get);
                    mTvCaptchaGet.setClickable(true);
                    // Clears any other countdown tick still queued, so none runs on after the
                    // reset.
                    mMainHandler.removeMessages(HANDLER_WHAT_UPDATE_TIME);
                    mCurrentTime = DEFAULT_TIME;
                } else {
                    String captcha = getString(R.string.captcha_time_hint, mCurrentTime);
                    mTvCaptchaGet.setText(captcha);
                    mMainHandler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE_TIME, HANDLER_TIME_DELAY);
                }
                break;
            case HANDLER_WHAT_START_ACTIVITY:
                startActivity(MainActivity.class);
                // Called after MainActivity is started, so the new screen is already requested
                // when the other activities are removed.
                BaseApplication.removeActivities();
                break;
            default:
                break;
        }
    }

    /**
     * Fire-and-forget request for the Authorization value. On success it is stored under
     * AUTHORIZATION. On failure this call writes nothing, and login goes on regardless.
     */
    private void saveAuthorization() {
        CommonService commonService = RetrofitHelper.createReq(CommonService.class);
        Call<AuthorizationResponse> call = commonService.getAuthorizationResponse();
        call.enqueue(new AppCallback<AuthorizationResponse>() {
            @Override
            public void onSuccess(AuthorizationResponse authorizationResponse) {
                PreferenceHelper.put("AUTHORIZATION", authorizationResponse.Authorization);
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // ignore this exception
            }
        });
    }

}
