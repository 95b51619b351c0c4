/*
 * Fragment counterpart of BaseActivity with a smaller set of helpers: header title and back-icon
 * visibility, the re-login check, start helpers, the loading toast and image loading. View lookups
 * go through mRootView, so every helper that touches views needs a subclass to have set it in
 * onCreateView. Helpers that build intents or dialogs use getActivity() and need the fragment to
 * be attached. mOnEventListener is set by the host and left for subclasses to call.
 */
package com.pingan.aijia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.utils.PhotoUtil;
import com.pingan.aijia.utils.RestartDialogUtil;
import com.pingan.aijia.utils.ToastUtil;

/**
 * Fragment 基类：子类在 onCreateView 中设置 mRootView
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    /**
     * Null until a subclass sets it; calling findView before then throws NullPointerException.
     */
    protected View mRootView;
    // 通知宿主 Activity 的监听
    protected OnFragmentEventListener mOnEventListener;

    public void setOnEventListener(OnFragmentEventListener listener) {
        mOnEventListener = listener;
    }

    public View findView(int id) {
        return mRootView.findViewById(id);
    }

    public void setBarTitle(int resId) {
        ((TextView) findView(R.id.tv_header_title)).setText(resId);
    }

    public void setBarLeftVisibility(int visibility) {
        findView(R.id.iv_header_left).setVisibility(visibility);
    }

    /**
     * 账号在别处登录或登录失效（"07"）时提示重新登录
     */
    public void checkRepeatLogin(String code) {
        if (HttpConfig.CODE_RE_LOGIN.equals(code)) {
            RestartDialogUtil.showRestartDialog(getActivity());
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        // Built from getActivity(), so this requires an attached fragment; a null bundle adds no
        // extras.
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 结果回到本 Fragment 的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 发起请求：显示加载提示，子类覆盖后发出请求
     */
    protected void onRequest() {
        // getContext() is the host context, and it is null while the fragment is detached.
        ToastUtil.showLoadingToast(getContext());
    }

    /**
     * 加载网络图片
     */
    protected void load(ImageView imageView, String url) {
        PhotoUtil.loadImage(imageView, url);
    }
}
