/*
 * Collects the user's written feedback and uploads it with device details and a file attachment.
 * On submit, the trimmed text is checked first. Then the code gathers the stored APPID, the
 * telephony device id, the device model, the OS release and the app version. It attaches
 * pingan.txt from the app's internal files directory as the multipart part "upFile" to the
 * UserProfileService upload call. Success closes the screen with a toast; failure keeps it open so
 * the user can send again.
 */
package com.pingan.aijia.userprofile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.utils.DeviceUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTvName;
    private TextView mTvSubmit;
    private EditText mEtUserIdeals;

    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_feedback_opinion);

        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_submit:
                // Trimmed so that input made only of spaces counts as empty and is rejected with
                // the empty-text tip.
                String suggestion = mEtUserIdeals.getText().toString().trim();
                if (TextUtils.isEmpty(suggestion)){
                    ToastUtil.showShortToast(mContext,getString(R.string.empty_tips));
                    return;
                }
                String appsId = PreferenceHelper.get("APPID");
                // getDeviceId reads the device identifier from the platform telephony service; on
                // Android this call needs the phone-state permission.
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                String terminalNo = tm.getDeviceId();
                String deviceType = Build.MODEL;
                String osVersion = Build.VERSION.RELEASE;

                File path = getFilesDir();
                path.toString();
                File file = new File(path, "pingan.txt");
                Logger.e(TAG,"file.exists():"+file.exists());
                // If the file is missing, an empty one is created, so the upload then sends a
                // zero-length attachment. A failed create is only printed, and the request still
                // goes out.
                if (!file.exists()){
                    try {
                        file.createNewFile();
                        Logger.e(TAG,"file.exists():"+file.exists());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                Logger.e(TAG,"file.exists():"+file.exists());
                // The whole file is sent as text/plain under the form field "upFile", keeping the
                // file name pingan.txt.
                RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"),file);
                MultipartBody.Part upFile = MultipartBody.Part.createFormData("upFile", file.getName(), requestBody);

                String appVersion = DeviceUtil.getVersion(mContext);

                Call<BaseResponse> call = mUserProfileService.postUploadDrivngDataFile(appsId,terminalNo,deviceType,osVersion,appVersion,suggestion,upFile);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Closes the screen and confirms the upload with a toast.
                        finish();
                        ToastUtil.showShortToast(mContext,"上传成功");
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        // The throwable's string form is appended to the message shown.
                        ToastUtil.showShortToast(mContext,"网络错误，请再试一次"+throwable);
                    }
                });
                break;

        }
    }

    private void bindView(){
        mTvName = (TextView) findView(R.id.tv_name);
        mTvSubmit = (TextView) findView(R.id.tv_submit);
        mEtUserIdeals = (EditText) findView(R.id.et_user_idels);

    }

    private void initView(){
        setBarTitle(R.string.feed_opinion);
        String name = PreferenceHelper.get("NICKNAME");
        // hello_u is a format string whose placeholder receives the nickname stored in
        // preferences.
        mTvName.setText(String.format(getString(R.string.hello_u),name));
    }

    private void setListener(){
        setBarLeftListener();
        mTvSubmit.setOnClickListener(this);
    }

}
