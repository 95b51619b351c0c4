/*
 * Bottom sheet dialog with two share targets and a cancel button. The mode passed to the
 * constructor decides what a target shares. In bitmap mode, mBitmap goes to ShareUtil.shareImage.
 * In URL mode, the thumbnail at mShareImgUrl is downloaded and decoded before ShareUtil.shareHTML
 * is called with the page details. The matching setter, setShareBitmap or setShareHtml, must run
 * before a target is tapped. The dialog dismisses itself before sharing starts.
 */
package com.pingan.aijia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.aijia.http.HttpsHelper;
import com.pingan.aijia.utils.DeviceUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.utils.share.ShareConstant;
import com.pingan.aijia.utils.share.ShareUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 分享弹出框
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "ShareDialog";

    public static final int SHARE_CONTENT_BITMAP = 0;
    public static final int SHARE_CONTENT_URL = 1;

    /**
     * One of SHARE_CONTENT_BITMAP or SHARE_CONTENT_URL. Any other value makes share only dismiss
     * the dialog.
     */
    private int mShareContent;

    private LinearLayout mLlTimeline;
    private LinearLayout mLlWechatFriend;
    private TextView mTvCancel;

    private Bitmap mBitmap;
    private String mShareImgUrl;
    private String mShareUrl;
    private String mShareTitle;
    private String mShareDetail;

    public ShareDialog(Context context, int type) {
        super(context, R.style.RoundDialog);
        setContentView(R.layout.dialog_share);

        mShareContent = type;

        bindView();
        initView();
        setListener();
    }

    public void setShareBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setShareHtml(String shareUrl, String imageShareUrl, String shareTitle, String shareDetail) {
        mShareUrl = shareUrl;
        mShareImgUrl = imageShareUrl;
        mShareTitle = shareTitle;
        mShareDetail = shareDetail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.ll_wechat_friend:
                share(ShareConstant.SHARE_TYPE_WX_SESSION);
                break;
            case R.id.ll_timeline:
                share(ShareConstant.SHARE_TYPE_WX_TIMELINE);
                break;
            default:
                break;
        }
    }

    private void bindView() {
        mLlTimeline = (LinearLayout) findViewById(R.id.ll_timeline);
        mLlWechatFriend = (LinearLayout) findViewById(R.id.ll_wechat_friend);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
    }

    private void initView() {
        // The dialog takes 30% of the window height.
        setHeight(0.3f);
    }

    private void setListener() {
        mLlTimeline.setOnClickListener(this);
        mLlWechatFriend.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Worked example: a window 1080 by 2000 with percent 0.3 gives lp.height 600, lp.width 1080
     * and lp.y 1400. Zero padding and a transparent background let the layout fill that area edge
     * to edge.
     */
    private void setHeight(float percent) {

        int width = DeviceUtil.getWindowWidth(getContext());
        int height = DeviceUtil.getWindowHeight(getContext());

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        lp.height = (int) (height * percent);
        lp.width = width;
        lp.y = height - lp.height;

        getWindow().setAttributes(lp);
    }

    private void share(final int sharePlatform) {
        // Dismissed first in every mode, so the dialog is gone while the share or download runs.
        dismiss();
        switch (mShareContent) {
            case SHARE_CONTENT_BITMAP:
                ShareUtil.shareImage(getContext(), sharePlatform, mBitmap, null);
                break;
            case SHARE_CONTENT_URL:
                ToastUtil.showLoadingToast(getContext());
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A new client is built for each share, using the socket factory, trust manager
                // and hostname verifier from HttpsHelper.
                builder.sslSocketFactory(HttpsHelper.getFixedSocketFactory(), HttpsHelper.getFixedTrustManager()).hostnameVerifier(HttpsHelper.getFixedHostnameVerifier());
                Request request = new Request.Builder().url(mShareImgUrl).build();
                Call call = builder.build().newCall(request);
                // OkHttp delivers these callbacks on its own worker thread, not on the main
                // thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.e(TAG, e);
                        ToastUtil.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        InputStream is = response.body().byteStream();
                        // The body is fully decoded before the response is closed. decodeStream
                        // returns null when the bytes are not an image.
                        Bitmap thumbBitmap = BitmapFactory.decodeStream(is);
                        response.close();
                        // The loading toast goes whatever came back; if decoding fails nothing is
                        // shared.
                        ToastUtil.dismiss();
                        // Shares only when decoding produced a bitmap and mShareImgUrl is
                        // non-empty. Otherwise the user sees only the toast disappear.
                        if (thumbBitmap != null && !TextUtils.isEmpty(mShareImgUrl)) {
                            Logger.i(TAG, "shareDialog -> download image succeed");

                            Logger.e(TAG, mShareTitle.trim());
                            ShareUtil.shareHTML(getContext(), sharePlatform, mShareUrl, mShareTitle.trim(), mShareDetail, thumbBitmap, null);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
