/*
 * Form for a new delivery address: name, phone, area, detailed address and a default-address
 * switch. Save checks the fields in order: name, phone, area, detailed address. The first failure
 * shows a toast and stops. After the checks pass, it sends the address through saveUserAddress.
 * Without waiting for the reply, it returns the entered values to the caller under NAME, PHONE,
 * LOCATION and DETAIL_LOCATION and finishes. The caller therefore gets the data whatever the
 * request's outcome. The area comes from ChoosePlaceDialog.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.utils.Validator;

import retrofit2.Call;

/**
 * @description 添加地址
 */
public class AddLocationActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvArea;
    private TextView mTvArea;
    private TextView mTvSave;

    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtLocation;
    private ImageView mIvSetDefautLocation;

    /**
     * Starts as true and is sent as "Y" or "N"; the switch image is flipped to match on each tap.
     */
    private boolean mIsDeafaultLocation = true;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    /** 联系人 */
    public static final String NAME = "name";
    /** 手机号 */
    public static final String PHONE = "phone";
    /** 所在地区 */
    public static final String LOCATION = "location";
    /** 详细地址 */
    public static final String DETAIL_LOCATION = "detailLocation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);
        // bindView must run first, because initView and setListener use the fields it assigns.
        bindView();
        initView();
        setListener();
    }

    private void bindView() {
        mIvArea = (ImageView) findView(R.id.iv_area);
        mTvArea = (TextView) findView(R.id.tv_area);
        mTvSave = (TextView) findView(R.id.tv_save);

        mEtName = (EditText) findView(R.id.et_name);
        mEtPhone = (EditText) findView(R.id.et_phone);
        mEtLocation = (EditText) findView(R.id.et_detail_location);
        mIvSetDefautLocation = (ImageView) findView(R.id.iv_switch_defaut_location);
    }

    private void initView() {
        setBarTitle(R.string.new_location);

    }

    private void setListener() {
        setBarLeftListener();
        mIvArea.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mIvSetDefautLocation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                String name = mEtName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast(mContext, "收货人不能为空");
                    return;
                }
                String phoneNumber = mEtPhone.getText().toString();
                // canGetCaptcha shows its own toast for a bad phone number, so a false result just
                // ends the click.
                if (canGetCaptcha(phoneNumber)) {
                    String area = mTvArea.getText().toString();
                    // The area is treated as unset while its text is exactly "请选择".
                    if (area.equals("请选择")) {
                        ToastUtil.showShortToast(mContext, "请选择所在地区");
                        return;
                    }
                    String detailLocation = mEtLocation.getText().toString();
                    if (TextUtils.isEmpty(detailLocation)) {
                        ToastUtil.showShortToast(mContext, "详细地址不能为空");
                        return;
                    }
                    String appsId = PreferenceHelper.get("APPID");
                    ToastUtil.showLoadingToast(this);
                    // The last argument is always an empty string.
                    Call<BaseResponse> call = mUserProfileService.saveUserAddress(appsId,name, phoneNumber, area, detailLocation, mIsDeafaultLocation ? "Y" : "N", "");
                    call.enqueue(new AppCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            // This toast uses mContext and may appear after the activity has
                            // finished, since finish runs right after enqueue.
                            ToastUtil.showShortToast(mContext, R.string.set_success);
                        }
                        @Override
                        public void onFailure(Throwable throwable, String statusCode) {
                            checkRepeatLogin(statusCode);
                            ToastUtil.showShortToast(mContext, R.string.save_fail_and_retry);
                        }
                    });
                    // The result is set at once, not from the callback, so it carries the form
                    // values even if the save later fails.
                    Intent it = new Intent();
                    it.putExtra(NAME, name);
                    it.putExtra(PHONE, phoneNumber);
                    it.putExtra(LOCATION, area);
                    it.putExtra(DETAIL_LOCATION, detailLocation);
                    setResult(RESULT_OK, it);
                    finish();
                }
                break;

            case R.id.iv_area:
                ChoosePlaceDialog placeDialog = new ChoosePlaceDialog(this, "深圳");
                placeDialog.setOnAreaSelectedListener(new ChoosePlaceDialog.OnAreaSelectedListener() {
                    @Override
                    public void onAreaSelected(String area) {
                        // The picked text replaces mTvArea's text, which the save check compares
                        // against "请选择".
                        mTvArea.setText(area);
                    }
                });
                placeDialog.show();
                break;

            case R.id.iv_switch_defaut_location:
                mIsDeafaultLocation = !mIsDeafaultLocation;
                // The image follows the new value: ic_switch_on when the address will be saved as
                // default, ic_switch_off otherwise.
                mIvSetDefautLocation.setImageResource(
                        mIsDeafaultLocation ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
                break;
        }
    }

    /**
     * Maps Validator.validatePhone's result to a toast: 0 shows phone_empty_hint, 1 shows
     * phone_irregular_hint, and any other value counts as valid. For example, "" gives 0 and
     * returns false. validatePhone may be called twice for the same number.
     */
    private boolean canGetCaptcha(String phone) {
        boolean valid = false;
        if (Validator.validatePhone(phone) == Validator.PHONE_EMPTY) {
            ToastUtil.showShortToast(this, R.string.phone_empty_hint);
        } else if (Validator.validatePhone(phone) == Validator.PHONE_IRREGULAR) {
            ToastUtil.showShortToast(this, R.string.phone_irregular_hint);
        } else {
            valid = true;
        }
        return valid;
    }
}
