/*
 * Form for adding or editing a car, then checking it for traffic violations. onCreate binds the
 * views, fills defaults and any car passed under "BUNDLE_KEY_CAR_INFO", then attaches listeners.
 * Choosing a province, or leaving the plate field, fetches that plate's city rule; the rule resets
 * and limits the frame and engine number fields. Save sends every field through insertCarInfo. On
 * a normal result it opens TrafficViolationActivity with the violation info and the full plate,
 * then closes this screen. The brand is picked in CarPlateActivity and comes back through
 * onActivityResult.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.TrafficViolationResponse;
import com.pingan.aijia.http.response.TrafficViolationRuleResponse;
import com.pingan.aijia.http.response.UserCarInfoResponse;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.NiceSpinner;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

/**
 * @description 添加车辆
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvCarProvince;
    private EditText mEtCarNo;
    private EditText mEtFrameNo;
    private EditText mEtEngineNo;
    private TextView mTvCarBrand;
    private TextView mTvSaveAndCheck;
    private TextView mTvHelp;
    private NiceSpinner mNsCarType;
    private LinearLayout mLlCarBrand;

    /**
     * One service instance per activity is used both for the city-rule lookups and for the insert.
     */
    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);

    /**
     * Key for the full plate string in the bundle given to TrafficViolationActivity; the next key
     * carries the violation info.
     */
    public static final String BUNDLE_KEY_CAR_NO = "BUNDLE_KEY_CAR_NO";
    public static final String BUNDLE_KEY_TRAFFIC_VIOLATION = "BUNDLE_KEY_TRAFFIC_VIOLATION";

    /**
     * Matched in onActivityResult so that only the brand picker's result updates mTvCarBrand.
     */
    public static final int REQUEST_CODE_CAR_PLATE_BRAND = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_add_car);
        // bindView must run first, because initView and setListener use the fields it assigns.
        bindView();
        initView();
        setListener();
    }

    @Override
    protected void onRequest() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_province:
                ChooseProvinceDialog provinceDialog = new ChooseProvinceDialog(this);
                provinceDialog.setOnProvinceSelectedListener(new ChooseProvinceDialog.OnProvinceSelectedListener() {
                    @Override
                    public void onProvinceSelected(String province) {
                        mTvCarProvince.setText(province);
                        // A new province changes the full plate, so the rule is fetched again
                        // using the number already typed.
                        controlInputRule(province, mEtCarNo.getText().toString());
                    }
                });
                provinceDialog.show();
                break;

            case R.id.tv_save_and_check:
                // The loading toast is dismissed in onSuccess only when the result is normal.
                ToastUtil.showLoadingToast(this);
                String appsId = PreferenceHelper.get("APPID");

                // The full plate is the province text plus the upper-cased number: province "粤"
                // and input "b12345" give "粤B12345".
                final String carNo = mTvCarProvince.getText() + mEtCarNo.getText().toString().toUpperCase();
                final String frameNo = mEtFrameNo.getText().toString().toUpperCase();
                final String engineNo = mEtEngineNo.getText().toString().toUpperCase();
                // The spinner shows a label; getCarType turns it into the code the server
                // receives, the reverse of getCarTypeDescription in initView.
                final String carType = Constants.ConstantsParser.getCarType(mNsCarType.getText().toString());
                final String carBrand = mTvCarBrand.getText().toString();
                Call<TrafficViolationResponse> call = mCarService.insertCarInfo(
                        appsId, carNo, frameNo, engineNo, carType, carBrand);
                call.enqueue(new AppCallback<TrafficViolationResponse>() {
                    @Override
                    public void onSuccess(TrafficViolationResponse response) {
                        // Only a normal result moves on; any other result shows the server's
                        // message and leaves the form open for correction.
                        if (response.TrafficViolationInfo.isNormal()) {
                            ToastUtil.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(
                                    BUNDLE_KEY_TRAFFIC_VIOLATION, response.TrafficViolationInfo);
                            bundle.putSerializable(BUNDLE_KEY_CAR_NO, carNo);
                            startActivity(TrafficViolationActivity.class, bundle);
                            // Finishing here means Back from the violation screen skips this form.
                            finish();
                        } else {
                            ToastUtil.showShortToast(
                                    AddCarActivity.this, response.TrafficViolationInfo.getResponseMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        // The login check runs before any toast. Code 20006 shows
                        // hint_add_car_already, 30003 shows hint_add_car_time_limited, and any
                        // other code shows a generic retry hint.
                        checkRepeatLogin(statusCode);
                        if (HttpConfig.CODE_ADD_CAR_ALREADY.equals(statusCode)) {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_add_car_already);
                        } else if (HttpConfig.CODE_ADD_CAR_TIME_LIMITED.equals(statusCode)) {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_add_car_time_limited);
                        } else {
                            ToastUtil.showShortToast(AddCarActivity.this, R.string.hint_request_fail_and_retry);
                        }
                        postFinish();
                    }
                });
                break;

            case R.id.ll_car_brand:
                // The result is routed back through onActivityResult with
                // REQUEST_CODE_CAR_PLATE_BRAND.
                startActivityForResult(CarPlateActivity.class, REQUEST_CODE_CAR_PLATE_BRAND);
                break;

            default:
                break;
        }
    }

    /**
     * 车牌品牌回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves the brand unchanged. The brand is
        // read from the "BUNDLE_KEY_CAR_PLATE_BRAND" extra.
        if (requestCode == REQUEST_CODE_CAR_PLATE_BRAND && resultCode == RESULT_OK) {
            String carBrand = data.getStringExtra("BUNDLE_KEY_CAR_PLATE_BRAND");
            mTvCarBrand.setText(carBrand);
        }
    }

    /**
     * Each cast must match the view type declared in activity_driver_add_car, or it throws
     * ClassCastException.
     */
    private void bindView() {
        mNsCarType = (NiceSpinner) findView(R.id.acs_car_type);
        mTvCarProvince = (TextView) findView(R.id.tv_car_province);
        mEtCarNo = (EditText) findView(R.id.et_car_no);
        mEtFrameNo = (EditText) findView(R.id.et_frame_no);
        mEtEngineNo = (EditText) findView(R.id.et_engine_no);
        mTvCarBrand = (TextView) findView(R.id.tv_car_brand);
        mLlCarBrand = (LinearLayout) findView(R.id.ll_car_brand);
        mTvSaveAndCheck = (TextView) findView(R.id.tv_save_and_check);
        mTvHelp = (TextView) findView(R.id.tv_help);
    }

    private void initView() {
        setBarTitle(R.string.my_car);
        // Index 0 of car_types is the default until a passed-in car overrides the spinner text.
        List<String> carTypes = Arrays.asList(getResources().getStringArray(R.array.car_types));
        mNsCarType.attachStringSource(carTypes);
        mNsCarType.setSelectedIndex(0);

        // Edit mode: when a CarBean is passed, its values prefill the form. carno must be
        // non-empty, because substring(0, 1) throws on an empty string.
        UserCarInfoResponse.CarBean car
                = (UserCarInfoResponse.CarBean) getIntent().getSerializableExtra("BUNDLE_KEY_CAR_INFO");
        if (car != null) {
            mNsCarType.setText(Constants.ConstantsParser.getCarTypeDescription(car.carType));
            // The plate is split as its first character for the province and the rest for the
            // number, so "粤B12345" gives "粤" and "B12345".
            mTvCarProvince.setText(car.carno.substring(0, 1));
            mEtCarNo.setText(car.carno.substring(1));
            mEtFrameNo.setText(car.frameno);
            mEtEngineNo.setText(car.engineno);
            mTvCarBrand.setText(car.brandCar);
        }
    }

    private void setListener() {
        setBarLeftListener();
        mTvCarProvince.setOnClickListener(this);
        mTvSaveAndCheck.setOnClickListener(this);
        mTvHelp.setOnClickListener(this);
        mLlCarBrand.setOnClickListener(this);
        // The rule is fetched only when focus leaves the plate field, not on every keystroke.
        mEtCarNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    controlInputRule(mTvCarProvince.getText().toString(), mEtCarNo.getText().toString());
                }
            }
        });
    }

    private void controlInputRule(String province, String carNo) {
        // No request is made until both the province and the number are non-empty.
        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(carNo)) {
            ToastUtil.showLoadingToast(this);
            String carNum = province + carNo;
            Call<TrafficViolationRuleResponse> call = mCarService.getCityRule(carNum);
            call.enqueue(new AppCallback<TrafficViolationRuleResponse>() {
                @Override
                public void onSuccess(TrafficViolationRuleResponse response) {
                    ToastUtil.dismiss();
                    TrafficViolationRuleResponse.RuleBean rule = response.cityRule;
                    // Each field's focusability follows whether the rule asks for that number.
                    // Both fields are cleared, so values typed under an earlier rule are dropped.
                    // setFocusable(false) also clears touch-mode focusability, which
                    // setFocusable(true) does not give back, so both are set.
                    mEtFrameNo.setFocusable(rule.hasFrameNo());
                    mEtFrameNo.setFocusableInTouchMode(rule.hasFrameNo());
                    mEtFrameNo.setText("");
                    mEtEngineNo.setFocusable(rule.hasEngineNo());
                    mEtEngineNo.setFocusableInTouchMode(rule.hasEngineNo());
                    mEtEngineNo.setText("");

                    // Both limits are reset to 20 characters first, so a shorter limit from an
                    // earlier rule does not remain when the new rule sets none.
                    mEtFrameNo.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(20)
                    });
                    mEtEngineNo.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(20)
                    });
                    // With a length control, the limit and the hint both use rule.frameno: a value
                    // of 6 caps input at 6 characters and puts 6 in the hint. Without a control,
                    // the hint shows whether the field is needed at all.
                    if (rule.hasFrameNoControl()) {
                        mEtFrameNo.setFilters(
                                new InputFilter[]{
                                        new InputFilter.LengthFilter(rule.frameno)
                                });
                        mEtFrameNo.setHint(String.format(getString(R.string.frame_no_hint_last), rule.frameno));
                    } else if (rule.hasFrameNo()) {
                        mEtFrameNo.setHint(R.string.frame_no_hint);
                    } else {
                        mEtFrameNo.setHint(R.string.no_input);
                    }
                    // The engine field follows the same three-way choice as the frame field, using
                    // rule.engineno.
                    if (rule.hasEngineNoControl()) {
                        mEtEngineNo.setFilters(
                                new InputFilter[]{
                                        new InputFilter.LengthFilter(rule.engineno)
                                });
                        mEtEngineNo.setHint(String.format(getString(R.string.engine_no_hint_last), rule.engineno));
                    } else if (rule.hasEngineNo()) {
                        mEtEngineNo.setHint(R.string.engine_no_hint);
                    } else {
                        mEtEngineNo.setHint(R.string.no_input);
                    }
                }
                @Override
                public void onFailure(Throwable throwable, String statusCode) {
                    checkRepeatLogin(statusCode);
                    ToastUtil.dismiss();
                }
            });
        }
    }
}
