/*
 * Receives the WeChat SDK's result for a share and turns it into user feedback and, for some share
 * types, a points request. onCreate builds the API client from the configured app id and hands it
 * the launching intent, which leads to onResp. onResp maps the result code to a message resource
 * and passes it to addPoint. addPoint either shows a toast and closes, or calls the share-points
 * service and closes when that call returns.
 */
package com.pingan.aijia.wxapi;

import android.os.Bundle;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.CommonService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.utils.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import retrofit2.Call;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI mApi;
    private CommonService mShareService;

    public WXEntryActivity() {
        // Built in the constructor rather than in onCreate, so the service already exists when an
        // SDK callback reaches addPoint.
        mShareService = RetrofitHelper.createReq(CommonService.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, ShareManager.shareConfig.wxId(), false);
        mApi.registerApp(ShareManager.shareConfig.wxId());
        // Runs after createWXAPI and registerApp, and dispatches the intent's content to onReq or
        // onResp on this activity.
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int resId;
        // Any code other than success, cancel or auth denied falls to error_code_unknown, which
        // addPoint treats like the other failures.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                resId = R.string.error_code_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resId = R.string.error_code_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resId = R.string.error_code_deny;
                break;
            default:
                resId = R.string.error_code_unknown;
                break;
        }
        Logger.e(TAG, "share response -> " + getString(resId));
        addPoint(resId);
    }

    public void addPoint(int resId) {
        // Every non-success resource only shows its message and closes, with no network call; for
        // example, error_code_cancel after the user backs out.
        if (resId != R.string.error_code_success) {
            ToastUtil.showShortToast(this, resId);
            finish();
        } else {
            ToastUtil.showLoadingToast(this);
            // SHARE_TYPE is read when the response arrives, so it must still hold the type of this
            // share. Only types 2, 3 and 4 go to the server with the stored APPID, and the
            // activity stays open behind the loading toast until the call returns.
            switch (Constants.SHARE_TYPE) {
                case 2:
                case 3:
                case 4:
                    String appsId = PreferenceHelper.get("APPID");
                    Call<BaseResponse> call = mShareService.getPointOfShare(appsId,
                            Constants.SHARE_TYPE);
                    call.enqueue(new AppCallback<BaseResponse>() {

                        @Override
                        public void onSuccess(BaseResponse response) {
                            ToastUtil.showShortToast(WXEntryActivity.this, R.string.share_succeed);
                            finish();
                            // Placed after finish so the share_in/share_out pair serves as the
                            // exit animation; only this path sets it.
                            overridePendingTransition(R.anim.share_in, R.anim.share_out);
                        }

                        @Override
                        public void onFailure(Throwable t, String statusCode) {
                            // The status code goes to checkRepeatLogin before the failure toast
                            // and finish.
                            checkRepeatLogin(statusCode);
                            ToastUtil.showShortToast(WXEntryActivity.this, R.string.share_fail);
                            finish();
                        }
                    });
                    break;
                default:
                    ToastUtil.showShortToast(this, R.string.share_succeed);
                    finish();
                    break;
            }
        }
    }
}
