/*
 * Robolectric tests drive the profile screens through taps and touch gestures against the test
 * server: the delivery-address form's validation and list, paging of the points records, the
 * red-packet screens, and several lists reached from the main tab. Points are earned by calling
 * the share endpoint directly at 5 points per call, so twelve calls give 60 points and twelve
 * records, which arrive as a page of ten and a page of two. The failure cases set the server's
 * failing field to an endpoint path, expect the spinners to stop, then set it back to null.
 */
package com.pingan.aijia.userprofile;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.TestServer;
import com.pingan.aijia.http.CommonService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses (J29), points and the red-packet screens (J31), the lists of J34. */
@RunWith(RobolectricTestRunner.class)
public class AddressPointsListsTest {

    @After
    public void logOut() {
        // Cleared before logging out, so a test that stops while an endpoint is set to fail cannot
        // leave it set for the next test's requests.
        TestServer.get().failing = null;
        Me.logOut();
    }

    /**
     * Taps save on a form that should be rejected: the expected toast must show and the form must
     * stay open. Because the form stays open, each call checks one rule while the fields filled so
     * far are kept.
     */
    private static void save(AddLocationActivity add, String expectedToast) throws Exception {
        add.findViewById(R.id.tv_save).performClick();
        assertEquals(expectedToast, Me.toast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void addressesAreListedAddedInTheFormsOrderAndMadeDefault() throws Exception {
        MainActivity main = Me.tab("13900000029").get();
        UserInformationActivity info = Me.tap(main, R.id.rl_information, UserInformationActivity.class).get();
        ActivityController<MyLocationActivity> list = Me.tap(info, R.id.rl_location, MyLocationActivity.class);
        assertTrue(list.get().findViewById(R.id.rl_empty).isShown());

        ActivityController<AddLocationActivity> form = Me.tap(list.get(), R.id.tv_add_new_location, AddLocationActivity.class);
        AddLocationActivity add = form.get();
        // The rules are checked in a fixed order: name, phone empty, phone format, area, detail
        // address. Each save below fails on the next empty or bad field.
        save(add, "收货人不能为空");
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        save(add, add.getString(R.string.phone_empty_hint));
        ((EditText) add.findViewById(R.id.et_phone)).setText("1381234567");
        // Ten digits: the phone is no longer empty but still fails the format check.
        save(add, add.getString(R.string.phone_irregular_hint));
        ((EditText) add.findViewById(R.id.et_phone)).setText("13812345678");
        save(add, "请选择所在地区");
        add.findViewById(R.id.iv_area).performClick();
        // Confirming the area dialog as opened fills tv_area with its current selection. Only the
        // province and city are asserted, and the text is kept to check the list row later.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        String area = Me.text(add, R.id.tv_area);
        assertTrue(area, area.startsWith("广东") && area.contains(" 深圳"));
        save(add, "详细地址不能为空");
        ((EditText) add.findViewById(R.id.et_detail_location)).setText("科技园一路 1 号");
        add.findViewById(R.id.iv_switch_defaut_location).performClick();   // not the default one
        add.findViewById(R.id.tv_save).performClick();
        // With every field valid, the save finishes the form and hands the phone back in the
        // result intent.
        assertTrue(add.isFinishing());
        assertEquals("13812345678", shadowOf(add).getResultIntent().getStringExtra(AddLocationActivity.PHONE));

        Me.back(list, form);
        // The list reloads after the form returns, so the test waits for the one new address
        // instead of asserting at once.
        TestApp.waitFor(() -> Me.rows(list.get(), R.id.rv_address) == 1);
        MyLocationActivity l = list.get();
        assertFalse(l.findViewById(R.id.rl_empty).isShown());
        Me.tapRow(l, R.id.rv_address, 0);   // made the default one
        assertEquals("张三", Me.text(l, R.id.tv_user_name));
        // The row joins the area text and the detail address with a single space.
        assertEquals(area + " 科技园一路 1 号", Me.text(l, R.id.tv_address));
        TestApp.waitFor(() -> l.findViewById(R.id.tv_defualt_address).isShown());
        assertEquals(l.getString(R.string.set_success), Me.toast());
    }

    /**
     * Drags from fromY to toY in four equal moves 10 ms apart and lifts at 50 ms, with x fixed at
     * 100. A fromY above toY on screen pulls down to refresh; a fromY below toY drags up to load
     * more.
     */
    private static void pull(View layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Asks the share endpoint for points as the logged-in user with type 2, checking only that
     * each HTTP response succeeded.
     */
    private static void share(int times) throws Exception {
        CommonService share = RetrofitHelper.createReq(CommonService.class);
        for (int i = 0; i < times; i++) {   // shares of a trip, 5 points each
            assertTrue(share.getPointOfShare(PreferenceHelper.get("APPID"), 2).execute().isSuccessful());
        }
    }

    @Test
    public void pointsArePagedAndTheRedPacketScreensOpen() throws Exception {
        MainActivity main = Me.tab("13900000031").get();
        share(12);
        RedPacketDetailActivity points = Me.tap(main, R.id.tv_my_point, RedPacketDetailActivity.class).get();
        // Twelve shares give twelve records, and the first page holds ten of them.
        TestApp.waitFor(() -> Me.rows(points, R.id.rv_red_packet_record) == 10);
        // 12 shares × 5 points = 60, shown here with one decimal place; the hub below shows it as
        // 60.
        assertEquals("60.0", Me.text(points, R.id.tv_my_point));
        View refresh = points.findViewById(R.id.mrl_red_packet), list = points.findViewById(R.id.rv_red_packet_record);
        // With the server down a refresh and a load-more each end their spinner; the failed page is asked again.
        TestServer.get().failing = "app/redPacket/redPacktetInfoList";
        // While failing is set, the refresh and the load-more only have to end their spinners. The
        // next load-more after clearing it still reaches 12 rows, so the failed page was asked for
        // again and not skipped.
        pull(refresh, 100, 600);
        TestApp.waitFor(() -> !TestApp.spinning(list));
        pull(refresh, 600, 100);
        TestApp.waitFor(() -> !TestApp.spinning(list));
        TestServer.get().failing = null;
        pull(refresh, 600, 100);   // more
        TestApp.waitFor(() -> Me.rows(points, R.id.rv_red_packet_record) == 12);
        // Past the last page, a further load-more only shows the no-data toast.
        pull(refresh, 600, 100);
        TestApp.waitFor(() -> points.getString(R.string.refresh_no_data).equals(Me.toast()));
        pull(refresh, 100, 600);   // refresh: page 1 again
        TestApp.waitFor(() -> Me.rows(points, R.id.rv_red_packet_record) == 10);
        Me.tapRow(points, R.id.rv_red_packet_record, 0);
        // Each record is one share, so the first row shows +5.00.
        assertEquals("+5.00", Me.text(points, R.id.tv_point));

        // Nothing in the app starts the red-packet hub: it is opened as its own screen.
        MyRedPacketActivity hub = Robolectric.buildActivity(MyRedPacketActivity.class).setup().get();
        TestApp.waitFor(() -> Me.rows(hub, R.id.rv_red_packet_record) == 10);
        assertEquals("60", Me.text(hub, R.id.tv_my_point));
        Me.tap(hub, R.id.ll_my_point, RedPacketDetailActivity.class);
        Me.tap(Me.tap(hub, R.id.ll_my_gift, MyGiftActivity.class).get(), R.id.rl_my_location, MyLocationActivity.class);
        Me.tap(hub, R.id.tv_gift3, GiftDetailActivity.class);
        Me.tap(hub, R.id.iv_header_right, PointRuleActivity.class);
    }

    @Test
    public void pointsOfANewUserShowTheEmptyState() throws Exception {
        MainActivity main = Me.tab("13900000037").get();
        RedPacketDetailActivity points = Me.tap(main, R.id.tv_my_point, RedPacketDetailActivity.class).get();
        // A user with no shares has no records, so the empty-state image and text show and the
        // total reads 0.
        TestApp.waitFor(() -> points.findViewById(R.id.iv_no_point).isShown());
        assertEquals("0", Me.text(points, R.id.tv_my_point));
        assertTrue(points.findViewById(R.id.tv_no_point).isShown());

        // Points earned later come with a refresh, and their second page with a load-more.
        share(12);
        View refresh = points.findViewById(R.id.mrl_red_packet);
        pull(refresh, 100, 600);
        TestApp.waitFor(() -> Me.rows(points, R.id.rv_red_packet_record) == 10);
        pull(refresh, 600, 100);
        TestApp.waitFor(() -> Me.rows(points, R.id.rv_red_packet_record) == 12);
    }

    @Test
    public void collectionsGaragePricesOrdersAndEvaluationsOpen() {
        MainActivity main = Me.tab("13900000038").get();
        MyCollectionActivity collections = Me.tap(main, R.id.ll_collection, MyCollectionActivity.class).get();
        // These counts are asserted right after each screen opens, with no wait, unlike the paged
        // lists above.
        assertEquals(10, Me.rows(collections, R.id.rv_my_collection));
        Me.tapRow(collections, R.id.rv_my_collection, 3);
        GarageDetailActivity garage = Me.open(collections, GarageDetailActivity.class).get();
        assertEquals(10, Me.rows(garage, R.id.rv_evaluates));
        assertEquals(1, Me.rows(Me.tap(main, R.id.tv_my_pairty, MyParityActivity.class).get(), R.id.rv_my_parity));
        // All four order-state entries open the same detail screen, and each shows the same header
        // title.
        for (int entry : new int[]{R.id.tv_choose, R.id.tv_to_compelte, R.id.tv_wait_envalute, R.id.tv_out_date}) {
            assertEquals(main.getString(R.string.my_invate), Me.text(Me.tap(main, entry, PairtyDetailActivity.class).get(), R.id.tv_header_title));
        }
        assertEquals(10, Me.rows(Me.tap(main, R.id.ll_evaluate, EvaluateActivity.class).get(), R.id.rv_evaluate));
    }
}
