/*
 * Base for the app's screens. Each instance registers itself with BaseApplication in onCreate and
 * unregisters in onDestroy, so the application can find the top screen or close them all.
 * Subclasses get several helpers. A main-looper Handler forwards its messages to the overridable
 * handleMessage. Other helpers drive the shared header views (title, left back icon, right icon).
 * Start helpers wrap a class and an optional Bundle into an Intent, and a delayed finish reuses
 * the same Handler. The header helpers work only after setContentView has inflated a layout that
 * contains those view ids.
 */
package com.pingan.aijia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.utils.PhotoUtil;
import com.pingan.aijia.utils.RestartDialogUtil;
import com.pingan.aijia.utils.ToastUtil;

/**
 * Activity 基类：公共标题栏（include_header）、主线程 Handler、界面跳转、重新登录检查、图片加载
 */
public class BaseActivity extends FragmentActivity {

    // 提示后延迟关闭的时间，与短 Toast 的时长相同
    private static final long POST_FINISH_DELAY = 2000;

    /**
     * getClass() is the runtime subclass, so each screen logs under its own simple name, e.g.
     * "AboutUsActivity".
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Bound to the main looper, so work posted from any thread, and every message, runs on the UI
     * thread.
     */
    protected Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before registration so that subclasses can use mContext, for example as a view
        // context, right after super.onCreate.
        mContext = this;
        BaseApplication.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so that getTopActivity and removeActivities stop
        // seeing this screen.
        BaseApplication.removeActivity(this);
        super.onDestroy();
    }

    /**
     * mMainHandler 收到的消息，子类按需处理
     */
    protected void handleMessage(Message msg) {
    }

    public View findView(int id) {
        return findViewById(id);
    }

    ////////////////////////////标题栏/////////////////////////////

    public void setBarTitle(int resId) {
        ((TextView) findView(R.id.tv_header_title)).setText(resId);
    }

    public void setBarTitle(String title) {
        ((TextView) findView(R.id.tv_header_title)).setText(title);
    }

    public void setBarTitleListener(View.OnClickListener listener) {
        findView(R.id.tv_header_title).setOnClickListener(listener);
    }

    /**
     * 左侧返回键：关闭当前界面
     */
    public void setBarLeftListener() {
        // The back icon only calls finish() and sets no result, so a caller waiting in
        // onActivityResult receives RESULT_CANCELED.
        findView(R.id.iv_header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setBarLeftVisibility(int visibility) {
        findView(R.id.iv_header_left).setVisibility(visibility);
    }

    /**
     * 右侧图标
     */
    public void setBarRightResId(int resId) {
        // Setting an icon also makes the right view visible, so no separate setBarRightVisibility
        // call is needed.
        ImageView ivRight = (ImageView) findView(R.id.iv_header_right);
        ivRight.setImageResource(resId);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setBarRightVisibility(int visibility) {
        findView(R.id.iv_header_right).setVisibility(visibility);
    }

    public void setBarRightListener(View.OnClickListener listener) {
        findView(R.id.iv_header_right).setOnClickListener(listener);
    }

    /////////////////////////////////////////////////////////////

    public int getColors(int colorResId) {
        // ContextCompat resolves the color with this activity's theme where the platform supports
        // it and falls back on older versions.
        return ContextCompat.getColor(this, colorResId);
    }

    /**
     * 账号在别处登录或登录失效（"07"）时提示重新登录
     */
    public void checkRepeatLogin(String code) {
        // The constant comes first in equals, so a null code does nothing instead of throwing.
        if (HttpConfig.CODE_RE_LOGIN.equals(code)) {
            RestartDialogUtil.showRestartDialog(this);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle leaves the Intent without extras; the same holds in startActivityForResult
        // below.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, requestCode, null);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 发起请求：显示加载提示，子类覆盖后发出请求
     */
    protected void onRequest() {
        ToastUtil.showLoadingToast(this);
    }

    /**
     * 提示显示完后关闭界面
     */
    protected void postFinish() {
        // Posting through mMainHandler runs finish on the UI thread after POST_FINISH_DELAY ms
        // (2000), leaving time to read a message shown just before.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, POST_FINISH_DELAY);
    }

    /**
     * 加载网络图片
     */
    protected void load(ImageView imageView, String url) {
        PhotoUtil.loadImage(imageView, url);
    }
}
