package com.pingan.aijia.message;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.homepage.ChartActivity;
import com.pingan.aijia.homepage.TodayDriverScoreActivity;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab (J11-J14). Likes ("7") arise as on the server: other users like this one
 * (DriverService.like, as the ranking's FriendChartAdapter sends it). Nothing in the app or the
 * stand-in's routes creates category "5", and a "6" needs a whole driving trip uploaded by the
 * SDK, so those are put into the stand-in's store directly.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** J11-J13: summary with unread counts; likes paged by pull and load more; a tap; delete from the popup. */
    @Test
    public void summaryLikesPagingAndDelete() throws Exception {
        String me = login("13700000001");
        likes("13700000002", me, 4);
        likes("13700000003", me, 4);
        likes("13700000004", me, 3);
        login("13700000001");
        message("5", "比价一", "7");
        message("5", "比价二", "7");
        message("6", "行程一", "4");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_message).performClick();
        // the page loads its first page, and again on the pull-to-refresh it starts 50 ms later
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View scroll = main.findViewById(R.id.sv_msg);
        TestApp.waitFor(() -> rows(main, R.id.rv_zan_msg) == 10 && "比价二".equals(text(main, R.id.tv_pk_msg_des))
                && !TestApp.spinning(scroll));
        assertEquals("2", text(main, R.id.tv_pk_msg_times));
        assertEquals("行程一", text(main, R.id.tv_pinganxing_msg_des));
        assertEquals("1", text(main, R.id.tv_pingan_msg_times));
        assertEquals("用户0004", rowText(main, R.id.rv_zan_msg, 0, R.id.tv_nickname));
        assertEquals("用户0004 赞了你的今日里程", rowText(main, R.id.rv_zan_msg, 0, R.id.tv_msg_des));

        // A load more that fails stops its spinner and loses no page; the end of the list loads page 2;
        // past the last page the list stays as it is and the spinner stops.
        TestApp.server().failing = "app/message/jpushMessageDetail";
        pull(scroll, -1);
        TestApp.waitFor(() -> !TestApp.spinning(scroll));
        TestApp.server().failing = null;
        pull(scroll, -1);
        TestApp.waitFor(() -> rows(main, R.id.rv_zan_msg) == 11);
        assertEquals("用户0002 赞了你的今日评分", rowText(main, R.id.rv_zan_msg, 10, R.id.tv_msg_des));
        pull(scroll, -1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(11, rows(main, R.id.rv_zan_msg));
        assertSpinnersStopped(scroll);

        // A pull from the top shows page 1 again.
        pull(scroll, 1);
        TestApp.waitFor(() -> rows(main, R.id.rv_zan_msg) == 10);
        assertSpinnersStopped(scroll);

        drainStarted();
        row(main, R.id.rv_zan_msg, 3).performClick();
        assertEquals(ChartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // J13: long press, the popup's delete; the list reloads without that like.
        row(main, R.id.rv_zan_msg, 0).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_del).performClick();
        TestApp.waitFor(() -> "用户0004 赞了你的本周评分".equals(rowText(main, R.id.rv_zan_msg, 0, R.id.tv_msg_des)));
        assertFalse(popup.isShowing());
        assertEquals(10, rows(main, R.id.rv_zan_msg));
    }

    /** J14: a category's paged list, marked read (the badge goes on return); taps by type; an empty category. */
    @Test
    public void categoryDetailReadPagedAndTaps() throws Exception {
        login("13700000011");
        for (int i = 1; i <= 6; i++) {
            message("5", "比价" + i, "7");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_message).performClick();
        TestApp.waitFor(() -> "6".equals(text(main, R.id.tv_pk_msg_times)));
        // No likes yet (no pages): a like that comes later shows on a pull from the top.
        View scroll = main.findViewById(R.id.sv_msg);
        TestApp.waitFor(() -> !TestApp.spinning(scroll));
        message("7", "赞", "7");
        pull(scroll, 1);
        TestApp.waitFor(() -> rows(main, R.id.rv_zan_msg) == 1 && !TestApp.spinning(scroll));

        // An empty category says so.
        Activity empty = open(main, R.id.rl_ping_an_go, "6");
        TestApp.waitFor(() -> empty.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无行程消息", text(empty, R.id.tv_empty));
        View emptyList = empty.findViewById(R.id.rv_msg_detail);
        assertEquals(View.GONE, emptyList.getVisibility());
        assertTrue(((View) emptyList.getParent()).isShown()); // it can be pulled to refresh

        Activity detail = open(main, R.id.rl_frd_pk, "5");
        assertEquals("比价消息", text(detail, R.id.tv_header_title));
        View list = detail.findViewById(R.id.rv_msg_detail);
        TestApp.waitFor(() -> rows(detail, R.id.rv_msg_detail) == 5 && !TestApp.spinning(list));
        assertEquals("比价6", rowText(detail, R.id.rv_msg_detail, 0, R.id.tv_type_des));
        assertEquals("排行榜", rowText(detail, R.id.rv_msg_detail, 0, R.id.tv_type_title));
        // A load more that fails stops its spinner and loses no page.
        TestApp.server().failing = "app/message/jpushMessageDetail";
        pull(list, -1);
        TestApp.waitFor(() -> !TestApp.spinning(list));
        TestApp.server().failing = null;
        pull(list, -1);
        TestApp.waitFor(() -> rows(detail, R.id.rv_msg_detail) == 6);
        assertEquals("比价1", rowText(detail, R.id.rv_msg_detail, 5, R.id.tv_type_des));
        pull(list, -1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(6, rows(detail, R.id.rv_msg_detail));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.refresh_no_data),
                ((TextView) ReflectionHelpers.getStaticField(ToastUtil.class, "mTvMessage")).getText().toString());
        assertSpinnersStopped(list);

        drainStarted();
        row(detail, R.id.rv_msg_detail, 0).performClick();
        assertEquals(ChartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Back on the tab the summary reloads: the category was marked read.
        detail.finish();
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        TestApp.waitFor(() -> main.findViewById(R.id.tv_pk_msg_times).getVisibility() == View.GONE);

        message("6", "行程一", "4");
        // The empty category's screen shows it on a pull from the top.
        pull(emptyList, 1);
        TestApp.waitFor(() -> rows(empty, R.id.rv_msg_detail) == 1 && !TestApp.spinning(emptyList));
        assertEquals(View.VISIBLE, emptyList.getVisibility());
        Activity trips = open(main, R.id.rl_ping_an_go, "6");
        TestApp.waitFor(() -> rows(trips, R.id.rv_msg_detail) == 1);
        drainStarted();
        row(trips, R.id.rv_msg_detail, 0).performClick();
        assertEquals(TodayDriverScoreActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** The preferences outlive the test's application: log out so the next test's app starts logged out. */
    @After
    public void logOut() {
        PreferenceHelper.reset();
        TestApp.server().failing = null;
    }

    /** Logs out whoever is in and logs in through LoginActivity; returns the user's appsId. */
    private static String login(String phone) {
        TestApp.server();
        if (PreferenceHelper.isLogin()) {
            PreferenceHelper.reset();
        }
        TestApp.login(phone);
        // The login screen opens the main screen and closes all screens a second later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return PreferenceHelper.get("APPID");
    }

    /** The liker likes the user in the first n of the ranking's lists (today/week, score/mileage). */
    private static void likes(String liker, String appsId, int n) throws Exception {
        login(liker);
        DriverService service = RetrofitHelper.createReq(DriverService.class);
        for (int type = 1; type <= n; type++) {
            assertTrue(service.like(appsId, PreferenceHelper.get("APPID"), type).execute().body().isSuccessful());
        }
    }

    /** Puts a message of the category into the logged-in user's store on the stand-in. */
    private static void message(String category, String text, String jpushType) {
        Object store = ReflectionHelpers.getField(TestApp.server(), "store");
        Object me = ReflectionHelpers.callInstanceMethod(store, "session", ClassParameter.from(String.class, PreferenceHelper.get("TOKEN")));
        Class<?> user = me.getClass();
        ReflectionHelpers.callInstanceMethod(store, "message", ClassParameter.from(user, me), ClassParameter.from(String.class, category),
                ClassParameter.from(user, me), ClassParameter.from(String.class, text), ClassParameter.from(String.class, jpushType));
    }

    /** Taps a summary row of the tab and starts the detail screen it asks for. */
    private static Activity open(MainActivity main, int rowId, String type) {
        drainStarted();
        main.findViewById(rowId).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra(MessageMainFragment.MSG_TYPE));
        Activity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        // the screen loads its first page, and again on the pull-to-refresh it starts 50 ms later
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return detail;
    }

    private static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * The user scrolls the list to its top (+1) or end (-1) and drags on: down pulls to refresh, up
     * loads more (the drag goes through the refresh layout around the list).
     */
    private static void pull(View list, int direction) {
        list.scrollBy(0, -direction * 100000);
        ShadowLooper.idleMainLooper();
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f, from = direction > 0 ? 10 : layout.getHeight() - 10;
        float dy = direction * 300 * layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, from + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, from + dy, 0));
    }

    /** The refresh layout around the list shows no spinner. */
    private static void assertSpinnersStopped(View list) {
        assertFalse(TestApp.spinning(list));
    }

    private static int rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(Activity activity, int listId, int position, int textId) {
        View row = row(activity, listId, position);
        return row == null ? null : ((TextView) row.findViewById(textId)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
