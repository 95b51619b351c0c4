/*
 * Lets the user edit a nickname and saves it through UserProfileService.saveUserInfo. The edit box
 * is prefilled from the launching intent. Save sends the request; on success it stores the name
 * under the NICKNAME preference, returns it under BUNDLE_KEY_NICKNAME with RESULT_OK and finishes.
 * Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.ClearEditText;

import retrofit2.Call;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the saved nickname is returned to the caller in the result intent.
     */
    public static final String BUNDLE_KEY_NICKNAME = "BUNDLE_KEY_NICKNAME";

    private TextView mTvCancel;
    private TextView mTvSave;
    private ClearEditText mCetNickname;
    private UserProfileService mSetNameService;

    public SetNickNameActivity() {
        mSetNameService = RetrofitHelper.createReq(UserProfileService.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_set_nickname);
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_cancel:
                finish();
                break;
            case R.id.tv_header_save:
                // The loading toast covers the network call and is dismissed in both callbacks.
                ToastUtil.showLoadingToast(this);
                String appsId = PreferenceHelper.get("APPID");
                // The text is captured once into a final local, so the callback stores exactly
                // what was sent even if the field changes meanwhile. Empty text is sent as it is.
                final String nickname = mCetNickname.getText().toString();
                // Only the nickname is filled in; the other six arguments are passed as null.
                Call<BaseResponse> call = mSetNameService.saveUserInfo(appsId, nickname, null, null, null, null,null);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.dismiss();
                        // The local preference is updated only after the server accepts the name.
                        PreferenceHelper.put("NICKNAME", nickname);
                        Intent intent = new Intent();
                        intent.putExtra(BUNDLE_KEY_NICKNAME, nickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String info) {
                        checkRepeatLogin(info);
                        ToastUtil.dismiss();
                        // On failure the screen stays open with the typed name, so the user can
                        // press save again.
                        ToastUtil.showShortToast(SetNickNameActivity.this, R.string.save_fail_and_retry);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void bindView() {
        mTvCancel = (TextView) findView(R.id.tv_header_cancel);
        mTvSave = (TextView) findView(R.id.tv_header_save);
        mCetNickname = (ClearEditText) findView(R.id.cet_nickname);
    }

    private void initView() {
        // The current name is read from the extra keyed "BUNDLE_KEY_GENDER"; when that extra is
        // absent getStringExtra returns null and the field starts empty.
        String currentName = getIntent().getStringExtra("BUNDLE_KEY_GENDER");
        mCetNickname.setText(currentName);
    }

    private void setListener() {
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }
}
