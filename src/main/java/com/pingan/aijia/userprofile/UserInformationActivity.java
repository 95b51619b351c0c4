/*
 * Lets the user edit their profile: the head image, the nickname, and an entry to address
 * management. The profile arrives as a serialized UserInfoResponse from UserProfileMainFragment;
 * clicks start child screens for a result, and onActivityResult applies what comes back. A new
 * nickname only updates the screen, mUserInfo and the stored preference. A new head image is first
 * uploaded with the Qiniu UploadManager, and only when that upload succeeds is its URL saved through
 * UserProfileService.saveUserInfo. Only after that call succeeds is the image shown and cached.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.UserInfoResponse;
import com.pingan.aijia.utils.FileUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.driverway.config.ServerConfig;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

import retrofit2.Call;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener {
    public static final String BUNDLE_KEY_WORD = "BUNDLE_KEY_WORD";
    public static final String BUNDLE_KEY_GENDER = "BUNDLE_KEY_GENDER";         // 性别
    public static final String BUNDLE_KEY_NICKNAME = "BUNDLE_KEY_GENDER";       // 昵称
    /**
     * Request codes let onActivityResult tell which child screen returned; only the head and
     * nickname codes are handled there.
     */
    private static final int REQUEST_CODE_SET_HEAD = 0;
    private static final int REQUEST_CODE_SET_NICKNAME = 1;
    private static final int REQUEST_CODE_SET_GENDER = 2;
    private static final int REQUEST_CODE_SET_WORD = 3;
    private RelativeLayout mRlHeadImage, mRlNickname, mRlLocation;
    private TextView mTvNickname;
    private ImageView mIvHead;
    private UserProfileService mSetInformationService = RetrofitHelper.createReq(UserProfileService.class);
    private UserInfoResponse mUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprofile_information);
        bindView();
        initView();
        setListener();
    }

    @Override
    public void onClick(View view) {
        String appId = PreferenceHelper.get("APPID");
        switch (view.getId()) {
            case R.id.rl_head_image:    // 修改头像
                startActivityForResult(ChooseHeadImageActivity.class, REQUEST_CODE_SET_HEAD);
                break;
            case R.id.rl_nickname:      // 设置昵称
                Bundle bundle = new Bundle();
                // Hands the current nickname to SetNickNameActivity, and the edited value comes
                // back in onActivityResult under REQUEST_CODE_SET_NICKNAME. mUserInfo must be
                // non-null here, which is why initView closes the screen when it is missing.
                bundle.putString(BUNDLE_KEY_NICKNAME, mUserInfo.nicknames);
                startActivityForResult(SetNickNameActivity.class, REQUEST_CODE_SET_NICKNAME, bundle);
                break;
            case R.id.rl_location:      // 地址管理
                startActivity(MyLocationActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Declared final because the anonymous upload callback below reads it when saving the new
        // image URL.
        final String appId = PreferenceHelper.get("APPID");
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK, so a cancelled child screen leaves the profile
        // untouched.
        if (requestCode == REQUEST_CODE_SET_NICKNAME && resultCode == RESULT_OK) {          // 修改昵称
            ToastUtil.showShortToast(mContext, R.string.set_success);
            String nicknameStr = data.getStringExtra("BUNDLE_KEY_NICKNAME");
            mUserInfo.nicknames = nicknameStr;
            mTvNickname.setText(nicknameStr);
            // Storing it under NICKNAME keeps the preference in step with the screen;
            // UserProfileMainFragment writes the same key after each profile fetch.
            PreferenceHelper.put("NICKNAME", nicknameStr);
        } else if (requestCode == REQUEST_CODE_SET_HEAD && resultCode == RESULT_OK) {       // 修改头像
            final String photoPath = data.getStringExtra("BUNDLE_KEY_PHOTO_TOKEN");
            // The upload key is the stored APPID, an underscore and a random name, e.g. "42_"
            // followed by that name. The same fileName is later appended to the image host to form
            // the saved URL, so both must use this one value.
            final String fileName = PreferenceHelper.get("APPID") + "_" + FileUtil.getRandomFileName();
            Logger.e(TAG, "photoPath: " + photoPath);

            ToastUtil.showLoadingToast(this);

            // The upload token comes from the QINIU_KEY preference, and the trailing null in the
            // put call passes no upload options.
            String uploadToken = PreferenceHelper.get("QINIU_KEY");
            // 设置了 pa.server 时（ServerConfig.local）传到它那里，否则同默认配置：按凭证自动选区
            Uri upServer = Uri.parse(ServerConfig.local("qiniu://up"));
            UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone("up".equals(upServer.getAuthority())
                    ? null : new FixedZone(new String[]{upServer.getAuthority()})).build());
            uploadManager.put(new File(photoPath), fileName, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    Logger.e(TAG, info + ":" + key + ":" + response);
                    // A failed upload (network, expired token) saves nothing and keeps the old head.
                    if (!info.isOK()) {
                        ToastUtil.showShortToast(UserInformationActivity.this, R.string.save_fail_and_retry);
                        return;
                    }
                    // Only the album URL is sent in this request; every other profile field is
                    // passed as null.
                    Call<BaseResponse> call = mSetInformationService.saveUserInfo(
                            appId, null, "http://images.example/" + fileName, null, null, null, null);
                    call.enqueue(new AppCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse baseResponse) {
                            // The image, mUserInfo and the ALBUM_URL preference change only after
                            // the server accepts the URL, so a failed save leaves the old head
                            // image on screen.
                            ToastUtil.showShortToast(mContext, R.string.set_success);
                            load(mIvHead, "http://images.example/" + fileName);
                            mUserInfo.albumurl = "http://images.example/" + fileName;
                            PreferenceHelper.put("ALBUM_URL", "http://images.example/" + fileName);
                        }

                        @Override
                        public void onFailure(Throwable throwable, String errMsgDesc) {
                            checkRepeatLogin(errMsgDesc);
                            ToastUtil.showShortToast(UserInformationActivity.this, R.string.save_fail_and_retry);
                        }
                    });
                }
            }, null);
        }
    }

    private void bindView() {
        mRlHeadImage = (RelativeLayout) findView(R.id.rl_head_image);
        mRlNickname = (RelativeLayout) findView(R.id.rl_nickname);
        mRlLocation = (RelativeLayout) findView(R.id.rl_location);
        mIvHead = (ImageView) findView(R.id.iv_head);
        mTvNickname = (TextView) findView(R.id.tv_nickname);
    }

    private void initView() {
        setBarTitle(R.string.person_information);
        // Later steps read mUserInfo, so without the extra the screen shows a failure hint and
        // closes instead of opening empty. UserProfileMainFragment sends null until its first
        // fetch succeeds.
        mUserInfo = (UserInfoResponse) getIntent().getSerializableExtra(UserProfileMainFragment.BUNDLE_KEY_USER_INFO);
        if (mUserInfo != null) {
            load(mIvHead, mUserInfo.albumurl);
            mTvNickname.setText(mUserInfo.nicknames);
        } else {
            ToastUtil.showShortToast(mContext, R.string.hint_request_fail_and_retry);
            postFinish();
        }
    }

    private void setListener() {
        setBarLeftListener();
        mRlHeadImage.setOnClickListener(this);
        mRlNickname.setOnClickListener(this);
        mRlLocation.setOnClickListener(this);
    }
}
