/*
 * Drives the home tab, today's score, contacts and publish-repair screens with Robolectric against
 * the server that the support class talks to. Each test logs in with its own phone number through
 * loginAndInit, and some upload trips with myTrip, whose tripInfo fixes the distance and duration
 * the screens show. The tests then build activities and follow the intents those activities start,
 * using next or started. Asynchronous answers are awaited with TestApp.waitFor, and main-looper
 * work is flushed with ShadowLooper. Dialogs are read through ShadowDialog.getLatestDialog, so
 * each dialog check must come right after the click that opens that dialog.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.aigestudio.wheelpicker.widgets.WheelDatePicker;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.pingan.aijia.LoginActivity;
import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ReminderDialog;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.message.MsgDetailActivity;
import com.pingan.aijia.userprofile.HelpActivity;
import com.pingan.aijia.userprofile.RedPacketDetailActivity;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.view.CircleView;
import com.pingan.aijia.view.ScoreCircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15, J23-J25: the home tab, today's score, contacts and the publish-repair screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabTest extends DriverTabSupport {

    /**
     * Pops the next started intent from Robolectric's queue and returns its target class name, so
     * each click must be checked before the next click starts another screen.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTodayAndOpensTheEntries() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // logged out: every entry but the guide asks for the login
        main.findViewById(R.id.rl_trip).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        main.findViewById(R.id.rl_chart).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        main.findViewById(R.id.ll_user_guide).performClick();
        assertEquals(HelpActivity.class.getName(), started(main));

        // From here on a user is logged in, and a fresh MainActivity is built so that the home
        // screen reads that login.
        loginAndInit("13900001501");
        // Five points make 4 gaps, so the distance is 150 m times 4, or 600 m, and the duration is
        // 4 gaps of 10 s, or 40 s; the screen shows these as 0.6km and 00:00:40.
        myTrip(20, DRIVE, BRAKE, DRIVE, DRIVE, DRIVE);
        ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = shown.get();
        // The figures arrive from the server after setup, so the test waits until the mileage text
        // carries its km unit before reading any figure.
        TestApp.waitFor(() -> text(home, R.id.tv_mile_value).endsWith("km"));
        assertEquals("0.6km", text(home, R.id.tv_mile_value));
        assertEquals("00:00:40", text(home, R.id.tv_driver_time));
        assertEquals("0", text(home, R.id.tv_score_value));
        ScoreCircleView dial = (ScoreCircleView) home.findViewById(R.id.cv_dish);
        // The dial settles at 97, since the one braking event costs 3 of 100 points.
        TestApp.waitFor(() -> dial.mNum == 97);
        // a dial made in code draws as the layout's does
        new ScoreCircleView(home).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // the banner moves on by itself, its dot with it
        ViewPager banner = (ViewPager) home.findViewById(R.id.vp_banner);
        RadioGroup dots = (RadioGroup) home.findViewById(R.id.rg_dots);
        // Page index and checked dot are read before the looper runs, so the comparison below sees
        // only the automatic advance.
        int page = banner.getCurrentItem(), dot = dots.getCheckedRadioButtonId();
        // Three seconds of main-looper time turn the banner by exactly one page, hence page + 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
        assertNotEquals(dot, dots.getCheckedRadioButtonId());

        home.findViewById(R.id.ll_my_point).performClick();
        assertEquals(RedPacketDetailActivity.class.getName(), started(home));
        home.findViewById(R.id.ll_user_guide).performClick();
        assertEquals(HelpActivity.class.getName(), started(home));
        home.findViewById(R.id.rl_trip).performClick();
        assertEquals(LastTripActivity.class.getName(), started(home));
        home.findViewById(R.id.rl_chart).performClick();
        assertEquals(ChartActivity.class.getName(), started(home));
        home.findViewById(R.id.ll_publish_repair).performClick();
        // The publish-repair entry opens no screen here; instead it shows a ReminderDialog, which
        // is the latest dialog Robolectric recorded.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ReminderDialog && wait.isShowing());
        assertEquals("敬请期待", text(wait.findViewById(R.id.tv_content)));

        // the screen is left before today's figures come again: they are still stored, and nothing fails
        PreferenceHelper.put("TODAY_MILE", "");
        // The fragment's request is started by hand through the private mDriverFragment just
        // before the activity is torn down. Its answer therefore arrives after the screen is gone
        // and must still store TODAY_MILE.
        ReflectionHelpers.<HomePageMainFragment>getField(home, "mDriverFragment").onRequest();
        shown.pause().stop().destroy();
        TestApp.waitFor(() -> "0.6".equals(PreferenceHelper.get("TODAY_MILE")));
    }

    @Test
    public void todaysScoreFromTheTripMessageAndItsRules() throws Exception {
        loginAndInit("13900002351");
        // Four points with one phone call score 100 minus 5, which is the 95 awaited below, and
        // the trip list gets this single message.
        myTrip(20, DRIVE, DRIVE, CALL, DRIVE);
        // the trip's message in the message tab's trip list leads here
        MsgDetailActivity messages = Robolectric.buildActivity(MsgDetailActivity.class,
                new Intent().putExtra("type", MsgDetailActivity.MSG_TRIP)).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg_detail);
        // The message list loads asynchronously, and this fresh user should have exactly one trip
        // message.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        TodayDriverScoreActivity today = next(messages, TodayDriverScoreActivity.class);
        TestApp.waitFor(() -> text(today, R.id.tv_today_score_value).equals("95"));
        // Only the shape of the sentence is fixed here, so any whole-number percentage passes.
        assertTrue(text(today, R.id.tv_score_performance).matches("你今天超越了\\d+%的用户"));
        assertTrue(text(today, R.id.tv_today_end_time).matches("截止\\d\\d月\\d\\d日 14:00"));
        CircleView dial = (CircleView) today.findViewById(R.id.cv_score_dashboard);
        TestApp.waitFor(() -> dial.mNum == 95);
        new CircleView(today).draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

        // Sharing opens a ShareDialog, sets the global Constants.SHARE_TYPE to 3 for this screen,
        // and hands the dialog a screenshot in its private mBitmap.
        today.findViewById(R.id.tv_share_today_score).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertEquals(3, Constants.SHARE_TYPE);
        assertNotNull(ReflectionHelpers.<Bitmap>getField(ShadowDialog.getLatestDialog(), "mBitmap"));

        today.findViewById(R.id.tv_konw_score_rule).performClick();
        assertEquals("得分说明", text(next(today, KonwScoreActivity.class), R.id.tv_header_title));
    }

    /** The phone's address book. */
    public static class Contacts extends QueryProvider {
        /**
         * Ignores uri, projection, selection and sort, so every query gets the same 101 rows: 老王
         * plus 同学0 to 同学99, numbered 137 0000 1000 to 137 0000 1099.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"老王", "+86 139 0000 2411"});
            for (int i = 0; i < 100; i++) {
                c.addRow(new Object[]{"同学" + i, "137 0000 " + (1000 + i)});
            }
            return c;
        }

    }

    @Test
    public void contactsLookedUpFilteredAndInvitedBySms() throws Exception {
        loginAndInit("13900002401");
        // Registers on the server the phone that 老王's row carries; in the row it is written with
        // +86 and spaces.
        serverLogin("13900002411");
        // The provider is registered under the contacts authority, so the screen's
        // ContactsContract queries reach the Contacts provider above.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.rv_contacts);
        // 101 contacts: a page of 100, the rest at the end of the list
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 100);
        // Scrolling to row 99, the last row of the first page, brings the end of the list into
        // view, so the upward drag below counts as a load-more.
        row(list, 99);
        // a failed next page stops its spinner, and the next pull asks for that page again
        server.failing = "getContactList";
        drag(contacts.findViewById(R.id.mrl_contacts), -600);
        // TestApp.spinning tells whether the list still shows its loading spinner, and the failed
        // load must end it.
        TestApp.waitFor(() -> !TestApp.spinning(list));
        server.failing = null;
        drag(contacts.findViewById(R.id.mrl_contacts), -600);
        // The retried page brings the 101st row.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() >= 101);
        // The wait accepts 101 or more rows, so a half-second pause and a looper flush follow to
        // show that no repeated page arrives and the count stays at exactly 101.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(101, list.getAdapter().getItemCount());

        ((EditText) contacts.findViewById(R.id.et_search)).setText("老王");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("+86 139 0000 2411", text(row(list, 0).findViewById(R.id.tv_phone_number)));
        // The row's invite icon starts an SENDTO intent to the number exactly as stored, with
        // prefix and spaces kept, and puts the invite text from resources in sms_body.
        row(list, 0).findViewById(R.id.iv_attention_contacts_type).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+86 139 0000 2411", sms.getData().toString());
        assertEquals(contacts.getString(R.string.invate_msg_content), sms.getStringExtra("sms_body"));

        // Clearing the search brings back all 101 rows, including those of the second page.
        contacts.findViewById(R.id.iv_search_clear).performClick();
        assertEquals(101, list.getAdapter().getItemCount());
    }

    @Test
    public void publishRepairScreensHandTheirResultsBack() throws Exception {
        loginAndInit("13900002501");
        PublishRepairParityActivity publish = Robolectric.buildActivity(PublishRepairParityActivity.class).setup().get();

        publish.findViewById(R.id.iv_require_type).performClick();
        // The type picker is started for a result, so its intent is taken from the for-result
        // queue, and the same intent is later passed to receiveResult.
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        RequirementTypeActivity type = Robolectric.buildActivity(RequirementTypeActivity.class, pick).setup().get();
        type.findViewById(R.id.ll_type2).performClick();
        // Choosing a type finishes the picker at once. Its result code and intent are then
        // delivered to the publish screen by hand through receiveResult.
        assertTrue(type.isFinishing());
        shadowOf(publish).receiveResult(pick, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        // The publish screen must show the same label that the picker showed for the chosen row.
        assertEquals(text(type, R.id.tv_type2), text(publish, R.id.tv_require_type));

        publish.findViewById(R.id.iv_my_position).performClick();
        ChooseMyLocationActivity where = next(publish, ChooseMyLocationActivity.class);
        // AMap's location SDK keeps the first process's state: its fix is handed on as it hands it
        AMapLocation fix = new AMapLocation(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        // Feeds the fix straight into the screen's private mLocationListener, the way the location
        // SDK itself would call it.
        ReflectionHelpers.<AMapLocationListener>getField(where, "mLocationListener").onLocationChanged(fix);
        where.findViewById(R.id.ll_my_location).performClick();
        assertTrue(where.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(where).getResultCode());
        // The chosen latitude comes back under the screen's LATITUDE key and must be within 0.01
        // of the 22.54 that was fed in.
        assertEquals(22.54, shadowOf(where).getResultIntent().getDoubleExtra(ChooseMyLocationActivity.LATITUDE, 0), 0.01);

        publish.findViewById(R.id.iv_add_car).performClick();
        AddCarActivity car = next(publish, AddCarActivity.class);
        car.findViewById(R.id.iv_tips).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddCarTipsDialog && ShadowDialog.getLatestDialog().isShowing());

        publish.findViewById(R.id.iv_set_valide_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        assertTrue(date instanceof ChooseBirthdayDialog && date.isShowing());
        WheelDatePicker wheel = (WheelDatePicker) date.findViewById(R.id.wdp_picker);
        // Month 5 and day 20 come back below as 2001-05-20, so the wheel counts months from 1.
        wheel.setSelectedYear(2001);
        wheel.setSelectedMonth(5);
        wheel.setSelectedDay(20);
        date.findViewById(R.id.tv_save).performClick();
        assertFalse(date.isShowing());
        // the picked date is kept: the dialog opens on it again
        publish.findViewById(R.id.iv_set_valide_date).performClick();
        // The second click shows a new dialog, so its wheel is looked up again instead of reusing
        // the old reference.
        wheel = (WheelDatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.wdp_picker);
        assertEquals("2001-05-20", DateUtil.parse(wheel.getCurrentDate(), "yyyy-MM-dd"));
        // Dismissed so that the back-press dialog later becomes the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();

        publish.findViewById(R.id.btn_publish).performClick();
        // Publishing opens the published-state screen, and that screen's right-hand header button
        // finishes it.
        PublishedStateActivity done = next(publish, PublishedStateActivity.class);
        done.findViewById(R.id.tv_header_right).performClick();
        assertTrue(done.isFinishing());

        // leaving asks first; "退出" leaves
        publish.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof SelectReminderDialog && leave.isShowing());
        // The button with id tv_cancel is the one that leaves, and clicking it finishes the
        // publish screen.
        leave.findViewById(R.id.tv_cancel).performClick();
        assertTrue(publish.isFinishing());
    }
}
