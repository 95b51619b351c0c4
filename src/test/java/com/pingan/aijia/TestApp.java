package com.pingan.aijia;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.pingan.aijia.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, the phone's storage, waiting for answers that arrive
 * on OkHttp's threads, and a login through LoginActivity as a user makes it.
 */
public class TestApp {

    /** Serves the app from the stand-in and mounts the storage a phone has (the SDK logs there). */
    public static stubserver.StubServer server() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return TestServer.get();
    }

    /** Runs the main looper, its clock going on, until the condition holds (answers come back from other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether the pull-to-refresh layout holding this list still shows its refresh or load-more spinner. */
    public static boolean spinning(View list) {
        ViewGroup layout = (ViewGroup) list.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ProgressBar && layout.getChildAt(i).getVisibility() != View.GONE) {
                return true;
            }
        }
        return false;
    }

    /** Logs in with the phone and the code the stand-in sent to it; returns the screen the login opens. */
    public static Intent login(final String phone) {
        final stubserver.StubServer server = server();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        final String before = server.dynamicCode(phone);
        login.findViewById(R.id.tv_captcha_get).performClick();
        waitFor(() -> server.dynamicCode(phone) != null && !server.dynamicCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.et_captcha)).setText(server.dynamicCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> PreferenceHelper.isLogin() && PreferenceHelper.get("AUTHORIZATION") != null);
        // A second later the login screen opens the main screen and finishes the screens open then.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
