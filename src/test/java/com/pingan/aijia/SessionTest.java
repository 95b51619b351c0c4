/*
 * Drives the main screen's tabs, the login screen, the settings screen and a rejected session
 * under Robolectric against the stub server, starting each test logged out. Helpers find what a
 * user would see: the toast text in the window roots, a dialog still showing, and the activities
 * started, draining the started-activity queue as they go. Steps that depend on the network wait
 * on the main looper through TestApp.waitFor, while timed steps such as the code countdown and the
 * splash delay advance the looper clock instead.
 */
package com.pingan.aijia;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pingan.aijia.homepage.OpenLocationDialog;
import com.pingan.aijia.http.ReEntryDialog;
import com.pingan.aijia.userprofile.SelectReminderDialog;
import com.pingan.aijia.userprofile.SettingActivity;
import com.pingan.aijia.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs and their login gate (J2), login errors (J3), a session ended on the server (J4), logout (J5).
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** The app's statics (PreferenceHelper, the activity list) outlive one test's application: start logged out, past the guide. */
    @Before
    public void loggedOut() {
        // Mounts storage and points pa.server at this sandbox's stub server before any screen
        // reads its address.
        TestApp.server();
        // Empties the static activity list an earlier test may have filled.
        BaseApplication.removeActivities();
        PreferenceHelper.reset();
        PreferenceHelper.put("IS_FRIST_LOGIN", "false");
    }

    /**
     * Leaves no layout pending on the app's shared toast (the next test's looper would not know its barrier)
     * and no login for the next application's onCreate.
     */
    @After
    public void settle() {
        ShadowLooper.idleMainLooper();
        PreferenceHelper.reset();
    }

    /** Text of the app's toast (IToast adds include_toast to a window), or null when none shows. */
    static String toast() {
        // Scans every root view the window manager holds and returns the first one's tv_message
        // text, so with several roots the order of getViewRootNames decides.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            TextView message = windows.getRootView(name).findViewById(R.id.tv_message);
            if (message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    /**
     * Returns the first dialog of the type that is still showing, or null, so tests can assert
     * absence as well as find one; getShownDialogs keeps dialogs shown at any point, which is why
     * isShowing filters out those already dismissed.
     */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return (T) d;
            }
        }
        return null;
    }

    /** The last activity started for the class, taking all started intents off the queue. */
    static Intent started(Class<?> cls) {
        Intent found = null;
        Intent next;
        // Drains the application's queue to the end, keeping the last match; intents for other
        // classes are discarded too, so a later call only sees activities started after this one.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                found = next;
            }
        }
        // Fails the test rather than returning null, so callers can use the result directly.
        if (found == null) {
            fail("not started: " + cls.getSimpleName());
        }
        return found;
    }

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void loggedOutTheMessageAndMeTabsOpenLogin() {
        // Built with no login stored, so the gated tabs should send the user to login instead of
        // switching.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_options);
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Logged out, the location-settings dialog is not offered at startup.
        assertTrue(dialog(OpenLocationDialog.class) == null);

        // The discover tab is not gated: it checks and moves the pager to page 1.
        main.findViewById(R.id.rb_discover).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.rb_message).performClick();
        // The message tab's click is refused: the check and the page stay on discover, and the
        // login screen is started instead.
        assertEquals(R.id.rb_discover, tabs.getCheckedRadioButtonId());
        assertEquals(1, pager.getCurrentItem());
        started(LoginActivity.class);

        // a swipe moves the radio buttons along; the me tab is gated as well
        pager.setCurrentItem(0);
        // Setting the page to 0 checks the driver button, showing that paging updates the radio
        // group.
        assertEquals(R.id.rb_driver, tabs.getCheckedRadioButtonId());
        main.findViewById(R.id.rb_user_profile).performClick();
        assertEquals(R.id.rb_driver, tabs.getCheckedRadioButtonId());
        assertEquals(0, pager.getCurrentItem());
        started(LoginActivity.class);
    }

    @Test
    public void loggedInWithGpsOffOffersTheLocationSettings() {
        TestApp.login("13900139001");
        // GPS is turned off before the main screen is built so the location check finds it
        // disabled.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.rb_message).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_content)).getCurrentItem());
        dialog(OpenLocationDialog.class).findViewById(R.id.tv_confirm).performClick();
        // The dialog's confirm starts the system location settings for a result, read from the
        // activity's own queue.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void loginTellsAnEmptyOrIrregularPhoneAndAWrongCode() {
        StubServer server = TestApp.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        TextView getCode = login.findViewById(R.id.tv_captcha_get);

        // Asking for a code with the phone field empty is refused with the empty-phone toast.
        getCode.performClick();
        assertEquals(text(R.string.phone_empty_hint), toast());
        // Ten digits, one short of the eleven used elsewhere, are rejected as irregular when
        // logging in.
        phone.setText("1380013800");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(text(R.string.phone_irregular_hint), toast());
        assertFalse(PreferenceHelper.isLogin());

        phone.setText("13700137002");
        getCode.performClick();
        // Waits until the server holds a code for the number and the button has turned
        // unclickable, the countdown having begun.
        TestApp.waitFor(() -> server.dynamicCode("13700137002") != null && !getCode.isClickable());
        assertEquals(login.getString(R.string.captcha_time_hint, 60), getCode.getText().toString());
        // Advancing the looper clock by 60 seconds runs the countdown out, restoring the button's
        // text and clickability.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(text(R.string.captcha_get), getCode.getText().toString());
        assertTrue(getCode.isClickable());

        String sent = server.dynamicCode("13700137002");
        EditText code = login.findViewById(R.id.et_captcha);
        // Chooses a code sure to be wrong: if the server sent 111111 the field gets 222222,
        // otherwise 111111.
        code.setText(sent.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.btn_login).performClick();
        // The failure arrives from the network, so the test waits for the toast rather than
        // asserting at once.
        TestApp.waitFor(() -> text(R.string.captcha_failure).equals(toast()));
        assertFalse(PreferenceHelper.isLogin());

        code.setText(sent);
        login.findViewById(R.id.btn_login).performClick();
        // Login counts as complete only once the stored login and a non-empty QINIU_KEY are both
        // present.
        TestApp.waitFor(() -> PreferenceHelper.isLogin() && !PreferenceHelper.get("QINIU_KEY").isEmpty());
        assertEquals("13700137002", PreferenceHelper.get("PHONE_NUMBER"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowEndsTheSession() {
        // A stored APPID and a token the server never issued make the app consider itself logged
        // in at startup.
        PreferenceHelper.put("APPID", "gone");
        PreferenceHelper.put("TOKEN", "token-the-server-never-gave");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server rejects the token on a request the main screen makes, and the app shows the
        // re-entry dialog.
        TestApp.waitFor(() -> dialog(ReEntryDialog.class) != null);

        dialog(ReEntryDialog.class).findViewById(R.id.tv_confirm).performClick();
        // Confirming clears the stored login and finishes the main screen.
        assertFalse(PreferenceHelper.isLogin());
        assertTrue(main.isFinishing());

        // the app starts over from the splash, logged out
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(SplashActivity.class)).setup().get();
        // Advances the clock two seconds so the splash's delay passes and it starts the main
        // screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The main screen is built from the intent the splash started, not a fresh one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        assertTrue(splash.isFinishing());
        again.findViewById(R.id.rb_message).performClick();
        started(LoginActivity.class);
    }

    @Test
    public void logoutFromTheSettingsRestartsLoggedOut() {
        TestApp.login("13600136003");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logout asks for confirmation in a reminder dialog before doing anything.
        setting.findViewById(R.id.tv_logout).performClick();
        dialog(SelectReminderDialog.class).findViewById(R.id.tv_confirm).performClick();

        assertFalse(PreferenceHelper.isLogin());
        // Logout stores an empty phone number rather than leaving the old one.
        assertEquals("", PreferenceHelper.get("PHONE_NUMBER"));
        assertTrue(setting.isFinishing());
        // After logout the app starts over from the splash.
        started(SplashActivity.class);
    }
}
