/*
 * Shows the discover home as a web page and hands the page's navigation back to native code.
 * initView enables JavaScript, registers an App instance under the name android and loads the home
 * route. When the page calls android.nativeCallBack, the six strings it passes are copied into a
 * Bundle under WebViewActivity's keys and WebViewActivity is started, so each item the page opens
 * gets its own screen.
 */
package com.pingan.aijia.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pingan.aijia.BaseFragment;
import com.pingan.aijia.R;
import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.utils.Logger;

/**
 * 发现界面首页
 */
public class DiscoverFragment2 extends BaseFragment {
    private static final String SHARE_TYPE_NO = "0";
    private static final String SHARE_TYPE_YES = "1";
    /**
     * The page addresses share HttpConfig.URL_DISCOVER_BASE and differ only in the hash route
     * after it, e.g. base + "#/home" for the home page.
     */
    private static final String URL_DISCOVER_MAIN = HttpConfig.URL_DISCOVER_BASE + "#/home";
    private static final String URL_DISCOVER_GROUP = HttpConfig.URL_DISCOVER_BASE + "#/classify/groupId/";
    private static final String URL_DISCOVER_DETAIL = HttpConfig.URL_DISCOVER_BASE + "#/detail/detailid/";
    private WebView mWvCarRepair;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_car_repair_main2, container, false);
        bindView();
        initView();
        return mRootView;
    }

    protected void bindView() {
        mWvCarRepair = (WebView) findView(R.id.wv_car_repair);
    }

    protected void initView() {
        setBarTitle(R.string.discover);
        setBarLeftVisibility(View.GONE);
        mWvCarRepair.getSettings().setJavaScriptEnabled(true);
        mWvCarRepair.getSettings().setDefaultTextEncodingName("UTF-8");
        // The interface is registered before loadUrl so that the object is present in the first
        // page the WebView loads.
        mWvCarRepair.addJavascriptInterface(new App(), "android");
        mWvCarRepair.loadUrl(URL_DISCOVER_MAIN);

    }

    public class App {
        @JavascriptInterface
        public void nativeCallBack(String url, String title, String share, String imageShare, String titleShare, String detailShare) {
            Logger.i(TAG, "share " + share);
            Bundle bundle = new Bundle();
            bundle.putString(WebViewActivity.BUNDLE_KEY_URL, url);
            bundle.putString(WebViewActivity.BUNDLE_KEY_TITLE, title);
            bundle.putString(WebViewActivity.BUNDLE_KEY_IS_SHARE, share);
            bundle.putString(WebViewActivity.BUNDLE_KEY_SHARE_IMG_URL, imageShare);
            bundle.putString(WebViewActivity.BUNDLE_KEY_SHARE_TITLE, titleShare);
            bundle.putString(WebViewActivity.BUNDLE_KEY_SHARE_DESCRIPTION, detailShare);
            startActivity(WebViewActivity.class, bundle);
        }
    }
}
