/*
 * Shows a custom view as a toast-like overlay by adding it straight to a WindowManager, with a
 * chosen gravity, offsets and duration. show first hides any previous overlay, takes the top
 * activity's window manager, adds the view, and schedules mHideRunnable unless the duration is −1.
 * hide removes the view through the same manager that added it, and switches to the main thread
 * through a main-looper Handler when it is called from elsewhere.
 */
package com.pingan.aijia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pingan.aijia.BaseApplication;

/**
 * 自定义 Toast：把 View 加到当前界面的窗口上，可自定义显示时长，
 * 时长为 -1 时一直显示直到 hide()。
 */
public class IToast {

    /**
     * This duration value means the overlay never hides by itself.
     */
    private static final int DURATION_FOREVER = -1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View mView;
    private int mGravity = Gravity.CENTER;
    private int mX;
    private int mY;
    /**
     * This is the default display time, in milliseconds.
     */
    private int mDuration = 2000;
    // 当前 View 所在窗口的 WindowManager
    private WindowManager mWindowManager;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public IToast(Context context) {
        mContext = context;
    }

    public void setView(View view) {
        // The old view is removed before it is replaced; otherwise it would stay in the window
        // with no reference left to remove it.
        hide();
        mView = view;
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = gravity;
        mX = xOffset;
        mY = yOffset;
    }

    /**
     * @param duration 显示时长（毫秒），-1 表示一直显示
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void show() {
        if (mView == null) {
            return;
        }
        // Hiding first cancels any pending timed hide and removes the current overlay, so repeated
        // show calls never stack two copies.
        hide();
        // 显示在最上层、未关闭的界面上；没有时用创建时的 Context
        Activity host = BaseApplication.getTopActivity();
        if (host == null && mContext instanceof Activity) {
            host = (Activity) mContext;
        }
        // With no activity available, the window manager comes from the Context's WINDOW_SERVICE.
        mWindowManager = host != null ? host.getWindowManager()
                : (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // The overlay is an application window. Its flags make it take neither focus nor touches,
        // so the screen beneath stays usable, and they keep the screen on while it shows.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = mGravity;
        params.x = mX;
        params.y = mY;
        mWindowManager.addView(mView, params);

        if (mDuration != DURATION_FOREVER) {
            // With the default 2000, the overlay is removed 2 s later.
            mHandler.postDelayed(mHideRunnable, mDuration);
        }
    }

    public void hide() {
        // 其他线程（如 ShareDialog 的 OkHttp 回调）调用时，转到主线程操作窗口
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The same runnable is posted, so the real hide runs later on the main thread.
            mHandler.post(mHideRunnable);
            return;
        }
        mHandler.removeCallbacks(mHideRunnable);
        // 所在界面已销毁时窗口已随之移除，getParent() 为 null
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            // removeViewImmediate detaches the view synchronously, so it can be shown again right
            // away.
            mWindowManager.removeViewImmediate(mView);
        }
        // Cleared so a later hide cannot act through a stale manager; show assigns it again.
        mWindowManager = null;
    }
}
