/*
 * Displays one discover web page whose address, title and share details arrive as intent extras,
 * and lets the page open further pages as new instances of this activity. onCreate runs bindView,
 * initData, initView and setListener in that order, because initView reads the fields initData
 * fills. The page calls back through the App object registered as android. The bar's share button
 * sends the loaded URL with the share image, title and description to a URL share dialog. Back
 * walks the web history before closing.
 */
package com.pingan.aijia.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.http.HttpConfig;

/**
 * 发现里面加载Web页面模板
 */
public class WebViewActivity extends BaseActivity {
    private static final String URL_DISCOVER_MAIN = HttpConfig.URL_DISCOVER_BASE + "#/home";
    private static final String URL_DISCOVER_GROUP = HttpConfig.URL_DISCOVER_BASE + "#/classify/groupId/";
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_IS_SHARE = "BUNDLE_KEY_IS_SHARE";
    public static final String BUNDLE_KEY_SHARE_IMG_URL = "BUNDLE_KEY_SHARE_IMG_URL";
    public static final String BUNDLE_KEY_SHARE_TITLE = "BUNDLE_KEY_SHARE_TITLE";
    public static final String BUNDLE_KEY_SHARE_DESCRIPTION = "BUNDLE_KEY_SHARE_DESCRIPTION";
    /**
     * Values expected in the BUNDLE_KEY_IS_SHARE extra; only "1" shows the share button.
     */
    public static final String SHARE_NO = "0";
    public static final String SHARE_YES = "1";
    private WebView mWvDiscover;
    private String mTitle;
    private String mUrl;
    private String mIsShare;
    private String mShareImgUrl;
    private String mShareTitle;
    private String mShareDescription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_webview);
        bindView();
        initData();
        initView();
        setListener();
    }

    private void bindView() {
        mWvDiscover = (WebView) findView(R.id.wv_discover);
    }

    private void initData() {
        // Each key is read as a String, so senders must store the extras with putString, as both
        // App classes do.
        mIsShare = getIntent().getStringExtra(BUNDLE_KEY_IS_SHARE);
        mTitle = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        mUrl = getIntent().getStringExtra(BUNDLE_KEY_URL);
        mShareImgUrl = getIntent().getStringExtra(BUNDLE_KEY_SHARE_IMG_URL);
        mShareTitle = getIntent().getStringExtra(BUNDLE_KEY_SHARE_TITLE);
        mShareDescription = getIntent().getStringExtra(BUNDLE_KEY_SHARE_DESCRIPTION);
    }

    private void initView() {
        setBarTitle(mTitle);
        setBarRightResId(R.mipmap.ic_share);
        // The share flag and URL extras are required here: both are dereferenced without a null
        // check.
        setBarRightVisibility(mIsShare.equals(SHARE_YES) ? View.VISIBLE : View.INVISIBLE);
        // The back arrow is shown only for pages other than the home route, e.g. base +
        // "#/detail/detailid/7" gets it and base + "#/home" does not.
        if (!mUrl.contains(URL_DISCOVER_MAIN)) {
            setBarLeftVisibility(View.VISIBLE);
        }
        mWvDiscover.getSettings().setJavaScriptEnabled(true);
        mWvDiscover.getSettings().setDefaultTextEncodingName("UTF-8");
        mWvDiscover.addJavascriptInterface(new App(), "android");
        mWvDiscover.loadUrl(mUrl);
        // Returning false lets this WebView load each link itself instead of handing it to another
        // app.
        mWvDiscover.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

    }

    private void setListener() {
        setBarLeftListener();
        setBarRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialog dialog = new ShareDialog(mContext, ShareDialog.SHARE_CONTENT_URL);
                // 分享URL，icon，标题，内容
                dialog.setShareHtml(mUrl,mShareImgUrl,mShareTitle,mShareDescription);
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pages under the group route close the activity even when history exists; e.g. at base +
        // "#/classify/groupId/3" with a previous page, back finishes instead of going back.
        if (mWvDiscover.canGoBack() && !mWvDiscover.getUrl().contains(URL_DISCOVER_GROUP)) {
            mWvDiscover.goBack();
        } else {
            finish();
        }
    }

    public class App {
        @JavascriptInterface
        public void nativeCallBack(String url, String title, String share, String imageShare, String titleShare, String detailShare) {
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_URL, url);
            bundle.putString(BUNDLE_KEY_TITLE, title);
            bundle.putString(BUNDLE_KEY_IS_SHARE, share);
            bundle.putString(BUNDLE_KEY_SHARE_IMG_URL, imageShare);
            bundle.putString(BUNDLE_KEY_SHARE_TITLE, titleShare);
            bundle.putString(BUNDLE_KEY_SHARE_DESCRIPTION, detailShare);
            startActivity(WebViewActivity.class, bundle);
        }
    }

}
