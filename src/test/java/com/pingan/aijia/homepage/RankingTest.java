/*
 * Tests the friend ranking screen, which the tests open from the home tab. It lists the logged-in
 * user together with followed friends in pages of ten, followed by a footer row whose bean has no
 * appId. Tests make friends with friend and give some of them trips so those friends rank with a
 * score. Pulls are simulated with drag: a downward drag refreshes, and an upward drag at the end
 * of the list loads the next page. Adapter counts always include the footer, and server.failing
 * makes one endpoint fail so the retry can be checked.
 */
package com.pingan.aijia.homepage;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pingan.aijia.InviteFriendDialog;
import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.http.response.FriendChartResponse.ChartBean;
import com.pingan.aijia.userprofile.SettingActivity;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.view.CircleView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20-J22: the friend ranking, likes and the invite screenshot. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RankingTest extends DriverTabSupport {

    /** Opens the ranking as the home tab does and waits for its first page. */
    private ChartActivity chart(int rows) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_chart).performClick();
        ChartActivity chart = next(main, ChartActivity.class);
        // The wait counts adapter items with the footer included: 11 for ten people, 3 for me and
        // one friend, 2 for me alone, and 1 when only the footer is listed.
        TestApp.waitFor(() -> list(chart).getAdapter().getItemCount() == rows);
        return chart;
    }

    private static RecyclerView list(ChartActivity chart) {
        return (RecyclerView) chart.findViewById(R.id.rv_chart);
    }

    @Test
    public void rankingRefreshesPagesAndSwitchesToWeek() throws Exception {
        loginAndInit("13900002001");
        // The best friend drives three plain points 30 minutes ago, which makes that friend the
        // only person with a score, listed first.
        String[] best = friend("13900002011");
        trip(best[1], best[0], 1, secondsAgo(30 * 60) / 1000, DRIVE, DRIVE, DRIVE);
        // Nine more friends, with phones 13900002012 to 13900002020 (i = 2 gives "139000020" +
        // 12), and none of them drives.
        for (int i = 2; i <= 10; i++) {
            friend("139000020" + (10 + i));
        }
        // 11 people: the first page of 10 and the blank footer row
        ChartActivity chart = chart(11);
        // The activity's own bean list is held as a live reference, so the later size checks see
        // the pages as they load.
        List<ChartBean> rows = ReflectionHelpers.getField(chart, "mChartBeans");
        // rank 0: I have not driven today, nor have 9 friends
        assertEquals("0", text(chart, R.id.tv_rank));
        // The only driver has rownum 1 and row 0 shows the rank icon, while a friend with no trip
        // shows no score and no like button.
        assertEquals(1, rows.get(0).rownum);
        assertEquals(View.VISIBLE, row(list(chart), 0).findViewById(R.id.iv_rank).getVisibility());
        View unranked = row(list(chart), 1);
        assertEquals("暂无评分", text(unranked.findViewById(R.id.tv_score_mile_value)));
        assertEquals(View.GONE, unranked.findViewById(R.id.tv_like).getVisibility());

        // I drive; a pull refreshes my rank, score and dial
        myTrip(15, DRIVE, BRAKE, DRIVE, DRIVE);
        drag(chart.findViewById(R.id.mrl_charts), 600);
        TestApp.waitFor(() -> "2".equals(text(chart, R.id.tv_rank)));
        assertEquals("97分", text(chart, R.id.tv_score));
        CircleView dial = (CircleView) chart.findViewById(R.id.cv_score_dashboard);
        TestApp.waitFor(() -> dial.mNum == 97);

        // the end of the list loads the second page before the footer; past it nothing more loads
        row(list(chart), 10);
        // a failed load-more stops its spinner, and the next pull asks for that page again
        server.failing = "getUserRank";
        // Dragging up by 600 px at the end of the list asks for page two, which fails while
        // getUserRank is set to fail.
        drag(chart.findViewById(R.id.mrl_charts), -600);
        TestApp.waitFor(() -> !TestApp.spinning(list(chart)));
        server.failing = null;
        drag(chart.findViewById(R.id.mrl_charts), -600);
        // Page two adds the eleventh person, giving 11 people plus the footer, or 12 beans, and
        // only the last bean lacks an appId.
        TestApp.waitFor(() -> rows.size() == 12);
        assertNull(rows.get(11).appId);
        for (int i = 0; i < 11; i++) {
            assertNotNull(rows.get(i).appId);
        }
        assertEquals(2, list(chart).getAdapter().getItemViewType(11)); // the footer
        // The layout's private mLoadMore flag is off once the last page has loaded, so a further
        // upward drag must not fetch anything.
        assertFalse(ReflectionHelpers.<Boolean>getField(chart.findViewById(R.id.mrl_charts), "mLoadMore"));
        row(list(chart), 11);
        drag(chart.findViewById(R.id.mrl_charts), -600);
        // A second of real time and a looper flush give any stray load the chance to land before
        // the size is checked again.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(12, rows.size());

        // this week
        chart.findViewById(R.id.tv_toweek).performClick();
        // The week view reloads the first page, which again holds ten people and the footer (11
        // beans), and my rank stays at 2.
        TestApp.waitFor(() -> rows.size() == 11);
        assertEquals("本周里程", text(chart, R.id.tv_today_or_toweek_mile));
        assertEquals("2", text(chart, R.id.tv_rank));
    }

    @Test
    public void likeThenUnlikeAFriend() throws Exception {
        loginAndInit("13900002101");
        String[] f = friend("13900002111");
        trip(f[1], f[0], 1, secondsAgo(30 * 60) / 1000, DRIVE, DRIVE, DRIVE);
        // Three rows: the driving friend at row 0, the non-driving me, and the footer.
        ChartActivity chart = chart(3);
        View like = row(list(chart), 0).findViewById(R.id.tv_like);
        assertEquals("0", text(like));

        like.performClick();
        // The row view can be replaced when the list rebinds, so it is looked up anew on each
        // check.
        TestApp.waitFor(() -> "1".equals(text(row(list(chart), 0).findViewById(R.id.tv_like))));
        like = row(list(chart), 0).findViewById(R.id.tv_like);
        // The background's resource id is what tells the selected heart apart from the normal one.
        assertEquals(R.mipmap.ic_like_selected, shadowOf(like.getBackground()).getCreatedFromResId());
        assertTrue(likedOnServer());

        like.performClick();
        TestApp.waitFor(() -> "0".equals(text(row(list(chart), 0).findViewById(R.id.tv_like))));
        like = row(list(chart), 0).findViewById(R.id.tv_like);
        assertEquals(R.mipmap.ic_like_nor, shadowOf(like.getBackground()).getCreatedFromResId());
        assertFalse(likedOnServer());
    }

    private boolean likedOnServer() throws Exception {
        JSONObject ranking = new JSONObject(get("/toc-tcs/do/app/rankingList/getUserRank?appsId=" + appsId + "&pageNum=1&rankType=1"));
        return ranking.getJSONArray("ranking").getJSONObject(0).getBoolean("isZan");
    }

    @Test
    public void inviteSharesAScreenshotOfTheRanking() throws Exception {
        loginAndInit("13900002201");
        ChartActivity chart = chart(2);
        chart.findViewById(R.id.tv_go_to_follow).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InviteFriendDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Invite sets SHARE_TYPE to 4, whereas the today-score screen sets 3.
        assertEquals(4, Constants.SHARE_TYPE);
        Bitmap shot = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mBitmap");
        // The screenshot is exactly as wide as the window's decor view.
        assertEquals(chart.getWindow().getDecorView().getWidth(), shot.getWidth());
        // the score shows only in the screenshot
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.tv_score).getVisibility());
    }

    @Test
    public void notInTheRankingShowsTheJoinRow() throws Exception {
        loginAndInit("13900002301");
        get("/toc-tcs/do/app/follow/RankingSwitch?appsId=" + appsId + "&isRank=N");
        // With isRank set to N on the server, the list holds only its footer, and the join row
        // appears.
        ChartActivity chart = chart(1);
        TestApp.waitFor(() -> chart.findViewById(R.id.ll_is_join_chart).getVisibility() == View.VISIBLE);
        chart.findViewById(R.id.ll_is_join_chart).performClick();
        // The join row starts the settings screen for a result.
        assertEquals(SettingActivity.class.getName(), shadowOf(chart).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
