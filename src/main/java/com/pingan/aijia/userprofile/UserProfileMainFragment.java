/*
 * Builds the personal centre tab: it fetches the user's profile from UserProfileService, shows the
 * head image and nickname, and routes taps on its entries to other screens. onCreateView inflates
 * the root, binds views, requests the profile and sets listeners. onResume requests again, so the
 * profile is refreshed each time the tab returns, including after UserInformationActivity edits
 * it. A successful fetch caches several fields in preferences and stores the response in
 * mUserInfo, which the edit-profile entry forwards as a serialized extra.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseFragment;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.response.UserInfoResponse;
import com.pingan.aijia.utils.DialogUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import retrofit2.Call;

//
//  个人中心 分页
//
public class UserProfileMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Shared key: UserInformationActivity reads its profile extra back with this constant.
     */
    public static final String BUNDLE_KEY_USER_INFO = "BUNDLE_KEY_USER_INFO";
    private TextView mTvSeting, mTvMypoint, mTvMyCar, mTvMyPairty,
            mTv_choose, mTv_to_compelte, mTv_wait_envalute, mTv_out_date;
    private TextView mTvUserName;
    private ImageView mIvHead;
    private RelativeLayout mRlInformation;
    private LinearLayout mLlGuide, mLlCollection, mLl_evaluate, mLl_invate;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    /**
     * Null until the first getUserInfo call succeeds; every later successful fetch replaces it.
     */
    private UserInfoResponse mUserInfo;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mRootView = inflater.inflate(R.layout.fragment_user_profile_main, container, false);
        bindView();
        initView();
        // onResume also runs after onCreateView on first display, so both issue a request at that
        // point.
        onRequest();
        setListener();
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_header_right:  // 设置
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_my_point:      // 积分
                startActivity(RedPacketDetailActivity.class);
                break;
            case R.id.rl_information:   // 编辑个人资料
                Bundle bundle = new Bundle();
                // Forwards whatever mUserInfo holds now. Before the first successful fetch it is
                // null, and UserInformationActivity then closes with a failure hint.
                bundle.putSerializable(BUNDLE_KEY_USER_INFO, mUserInfo);
                startActivity(UserInformationActivity.class, bundle);
                break;
            case R.id.tv_my_pairty:     // 我的拼车
                startActivity(MyParityActivity.class);
                break;
            case R.id.tv_my_car:        // 管理车辆
                startActivity(CarsActivity.class);
                break;
            //订单详情
            case R.id.tv_choose:
            // The four order-status entries share one case and open the same detail screen, with
            // no extra telling which one was tapped.
            case R.id.tv_to_compelte:
            case R.id.tv_wait_envalute:
            case R.id.tv_out_date:
                startActivity(PairtyDetailActivity.class);
                break;
            //评价
            case R.id.ll_evaluate:
                startActivity(EvaluateActivity.class);
                break;
            case R.id.ll_collection:    // 我的收藏
                startActivity(MyCollectionActivity.class);
                break;
            case R.id.ll_invate:        // 我的邀请
                // Invites have no screen to open; a dialog is shown instead.
                DialogUtil.showDialog(getContext(), "敬请期待");
                break;
            case R.id.ll_guide:         // 帮助中心&使用说明
                startActivity(HelpActivity.class);
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        onRequest();
    }

    protected void bindView() {
        mIvHead = (ImageView) findView(R.id.iv_head);
        mTvUserName = (TextView) findView(R.id.tv_user_name);
        mLlGuide = (LinearLayout) findView(R.id.ll_guide);
        mTvSeting = (TextView) findView(R.id.tv_header_right);
        mTvMypoint = (TextView) findView(R.id.tv_my_point);
        mRlInformation = (RelativeLayout) findView(R.id.rl_information);
        mLlCollection = (LinearLayout) findView(R.id.ll_collection);
        mTvMyCar = (TextView) findView(R.id.tv_my_car);
        mTvMyPairty = (TextView) findView(R.id.tv_my_pairty);
        mLl_evaluate = (LinearLayout) findView(R.id.ll_evaluate);
        mLl_invate = (LinearLayout) findView(R.id.ll_invate);

        mTv_choose = (TextView) findView(R.id.tv_choose);
        mTv_to_compelte = (TextView) findView(R.id.tv_to_compelte);
        mTv_wait_envalute = (TextView) findView(R.id.tv_wait_envalute);
        mTv_out_date = (TextView) findView(R.id.tv_out_date);
    }

    protected void initView() {

    }

    @Override
    protected void onRequest() {
        // The loading toast is dismissed in onSuccess, while onFailure reports the error with a
        // short retry toast.
        ToastUtil.showLoadingToast(getContext());
        // The APPID stored in preferences picks whose profile is requested;
        // UserInformationActivity reads the same key when saving.
        String appId = PreferenceHelper.get("APPID");
        Call<UserInfoResponse> call = mUserProfileService.getUserInfo(appId);
        // 获取个人资料
        call.enqueue(new AppCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse response) {
                // Caches the profile in preferences before updating the views;
                // UserInformationActivity writes NICKNAME and ALBUM_URL under these same keys
                // after an edit.
                PreferenceHelper.put("NICKNAME", response.nicknames);
                PreferenceHelper.put("ALBUM_URL", response.albumurl);
                PreferenceHelper.put("LEVEL", response.level);
                PreferenceHelper.put("LEVEL_DESCRIPTION", response.levelDescription);
                PreferenceHelper.put("MILE", response.totalMileage);
                PreferenceHelper.put("VIRTUAL_ADDRESS", response.virtualAddress);
                initUserInfo(response);
                ToastUtil.dismiss();
            }

            @Override
            public void onFailure(Throwable throwable, String errMsgDesc) {
                checkRepeatLogin(errMsgDesc);
                ToastUtil.showShortToast(getContext(), R.string.hint_request_fail_and_retry);
            }
        });
    }

    private void setListener() {
        mIvHead.setOnClickListener(this);
        mTvSeting.setOnClickListener(this);
        mLlGuide.setOnClickListener(this);
        mTvMypoint.setOnClickListener(this);
        mRlInformation.setOnClickListener(this);
        mTvMyCar.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mTvMyPairty.setOnClickListener(this);
        mLl_evaluate.setOnClickListener(this);
        mLl_invate.setOnClickListener(this);

        mTv_choose.setOnClickListener(this);
        mTv_to_compelte.setOnClickListener(this);
        mTv_wait_envalute.setOnClickListener(this);
        mTv_out_date.setOnClickListener(this);
    }

    private void initUserInfo(UserInfoResponse response) {
        // Keeping the response lets the edit-profile entry forward the latest fetched profile.
        mUserInfo = response;
        load(mIvHead, mUserInfo.albumurl);
        mTvUserName.setText(mUserInfo.nicknames);
    }
}
