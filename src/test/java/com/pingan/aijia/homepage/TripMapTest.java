/*
 * Tests the last-trip map, its score-breakdown dialog, the trip history by date and the detail of
 * a past trip. Trips are uploaded with myTrip or driven through the SDK as GPS fixes. The screens
 * are then opened from the home tab and read through their views, the map's on-screen markers and
 * private fields. AMap's reverse geocoding is replaced by ShadowGeocodeSearch, which records each
 * query in a static list and answers it on the main looper with one fixed street. Every marker's
 * snippet must therefore equal STREET.
 */
package com.pingan.aijia.homepage;

import android.app.Activity;
import android.app.Dialog;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.pingan.aijia.AppStartTest;
import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.RadarView;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J16-J19: the last trip on the map, its score breakdown, history by date and one past trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TripMapTest.ShadowGeocodeSearch.class)
public class TripMapTest extends DriverTabSupport {
    /**
     * The one street that every geocode answer carries and that every marker snippet is checked
     * against.
     */
    static final String STREET = "深南大道";

    /** AMap's server, not to be had here: each reverse geocode answers code 1000 and a street to the search's listener. */
    @Implements(GeocodeSearch.class)
    public static class ShadowGeocodeSearch {
        /**
         * The list is static, so it is shared by every test in the class and keeps growing until a
         * test clears it.
         */
        static final List<RegeocodeQuery> QUERIES = new ArrayList<>();
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            // Keeps the screen's listener so that the posted answers can reach it.
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            QUERIES.add(query);
            StreetNumber number = new StreetNumber();
            number.setStreet(STREET);
            RegeocodeAddress address = new RegeocodeAddress();
            address.setStreetNumber(number);
            // The answer is posted rather than delivered at once, so it arrives on a later
            // main-looper turn. If no listener is set by the time the post runs, the answer is
            // dropped.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
                }
            });
        }
    }

    /** Opens the last-trip screen as the home tab does. */
    private LastTripActivity lastTrip() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_trip).performClick();
        return next(main, LastTripActivity.class);
    }

    /** The markers' titles, sorted; each marker has the street of its place. */
    private static List<String> markerTitles(Activity a) {
        List<String> titles = new ArrayList<>();
        // getMapScreenMarkers returns the markers currently placed on the map's screen.
        for (Marker m : ((MapView) a.findViewById(R.id.mv_map)).getMap().getMapScreenMarkers()) {
            titles.add(m.getTitle());
            assertEquals(STREET, m.getSnippet());
        }
        // A null comparator sorts in natural String order, so the lists compare equal whatever
        // order the markers were added in.
        titles.sort(null);
        return titles;
    }

    /**
     * Seven titles: start, end and one for each event type the map marks.
     */
    private static final List<String> ALL_MARKERS = sorted("急刹车", "急加速", "急转弯", "打电话", "疲劳驾驶", "起点", "终点");

    private static List<String> sorted(String... titles) {
        // Copied into a separate, growable list before sorting.
        List<String> list = new ArrayList<>(Arrays.asList(titles));
        list.sort(null);
        return list;
    }

    @Test
    public void lastTripShowsTrackMarkersAndScoreBreakdown() throws Exception {
        loginAndInit("13900001601");
        // With 23 points, 150 m times 22 gaps is 3300 m, shown as 3.30, and 22 gaps of 10 s make
        // 220 s, shown as 00:03:40.
        myTrip(20, DRIVE, DRIVE, BRAKE, DRIVE, DRIVE, ACCEL, DRIVE, DRIVE, LEFT, DRIVE, DRIVE, RIGHT, DRIVE, DRIVE, CALL,
                DRIVE, DRIVE, SMS, DRIVE, DRIVE, TIRED, DRIVE, DRIVE);
        // Cleared just before the screen opens, so only this trip's queries are checked.
        ShadowGeocodeSearch.QUERIES.clear();
        LastTripActivity trip = lastTrip();
        // Waits for all seven markers and also for the screen's private mLatLngBounds to be set.
        TestApp.waitFor(() -> markerTitles(trip).size() == 7
                && ReflectionHelpers.getField(trip, "mLatLngBounds") != null);
        // the markers' places are asked for in the map's (AMap's) coordinates they are given in
        for (RegeocodeQuery query : ShadowGeocodeSearch.QUERIES) {
            assertEquals(GeocodeSearch.AMAP, query.getLatLonType());
        }

        assertEquals("最近行程", text(trip, R.id.tv_header_title));
        assertEquals("3.30", text(trip, R.id.tv_mile_value));
        assertEquals("00:03:40", text(trip, R.id.tv_time_value));
        // The deductions 10 + 3 + 10 + 4 + 3 add up to 30, which leaves 70 of 100.
        assertEquals("70分", text(trip, R.id.tv_score_value));
        // the start, the end and a marker per event of the types the map marks (not right turn nor SMS)
        assertEquals(ALL_MARKERS, markerTitles(trip));
        // Writes the rendered screen to target/last-trip.png through the shared snapshot helper.
        AppStartTest.snapshot(trip, "target/last-trip.png");

        // J17: the score breakdown of that trip
        trip.findViewById(R.id.tv_score_value).performClick();
        // The dialog may appear on a later looper turn, so the test waits until it is the latest
        // dialog before reading it.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DriverScoreDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The call count is 2 because the CALL point and the SMS point both count there; the turn
        // count of 2 is one left turn and one right turn.
        assertEquals("2", text(dialog.findViewById(R.id.tv_call_value)));
        assertEquals("1", text(dialog.findViewById(R.id.tv_sudden_braking_value)));
        assertEquals("2", text(dialog.findViewById(R.id.tv_sudden_turn_value)));
        assertEquals("1", text(dialog.findViewById(R.id.tv_fatigue_driving_value)));
        RadarView radar = (RadarView) dialog.findViewById(R.id.rv_radar);
        // The axes hold the five event counts in order: calls 2, braking 1, fatigue 1, turns 2,
        // acceleration 1. Multiplying by the per-event deductions gives the point values checked
        // below.
        assertEquals(Arrays.asList(2f, 1f, 1f, 2f, 1f), radar.getAxis());
        assertEquals(70, (int) ReflectionHelpers.<Integer>getField(radar, "mNum"));
        // deducted points: phone 5 each, braking 3, tire 10, turns 2 each, acceleration 3
        assertTrue(Arrays.equals(new float[]{10, 3, 10, 4, 3}, ReflectionHelpers.<float[]>getField(radar, "mPointValues")));
    }

    /** A track fed in as GPS fixes ends as a trip with its events on the stand-in and on this map. */
    @Test
    public void trackFedAsGpsFixesShowsAsTheLastTrip() throws Exception {
        loginAndInit("13900001699");
        // drive feeds a short track that begins 20 minutes ago through the SDK and returns the
        // stored trip record.
        RoadwayInfo driven = drive(shortJson(secondsAgo(20 * 60)));
        upload();
        // Waits until the SDK marks the stored trip as uploaded, before the map screen asks for
        // it.
        waitFor(() -> trips(driven.getTravelId()).get(0).getIsUpload() == 1);
        LastTripActivity trip = lastTrip();
        TestApp.waitFor(() -> markerTitles(trip).size() == 5);

        assertEquals(sorted("急刹车", "急加速", "急转弯", "起点", "终点"), markerTitles(trip));
        // The mileage is the recorded distance in metres divided by 1000 with two decimals, so
        // 3300 m would show as 3.30.
        assertEquals(String.format("%.2f", driven.getDistance() / 1000), text(trip, R.id.tv_mile_value));
    }

    @Test
    public void noTripTodayShowsMyPosition() throws Exception {
        loginAndInit("13900001602");
        // GPS is enabled before the screen is built, and fixUntil feeds it later.
        LocationManager gps = gps();
        LastTripActivity trip = lastTrip();
        TestApp.waitFor(() -> "今日暂无行程".equals(text(trip, R.id.tv_header_title)));
        assertEquals(View.GONE, trip.findViewById(R.id.ll_share).getVisibility());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.iv_locate).getVisibility());
        // the loading toast is gone
        assertFalse(ReflectionHelpers.<View>getStaticField(ToastUtil.class, "mTvMessage").isAttachedToWindow());

        // Fixes are fed again and again until the screen has created its current-position marker.
        fixUntil(gps, () -> ReflectionHelpers.getField(trip, "mCurrentPositionMarker") != null);
        assertEquals(2, ((MapView) trip.findViewById(R.id.mv_map)).getMap().getMapScreenMarkers().size());
    }

    /** Opens the calendar from the title and taps the day. */
    private static void pick(HistoryTripActivity history, CalendarDay day) {
        // The title toggles the calendar, and this first click shows it.
        history.findViewById(R.id.tv_header_title).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.mcv_calendar).getVisibility());
        // Flushed so that the calendar lays out its day views before they are searched.
        ShadowLooper.idleMainLooper();
        View dayView = find(history.findViewById(R.id.mcv_calendar), day);
        dayView.performClick();
    }

    /**
     * Depth-first search for a shown view of class DayView whose private getDate equals day. It
     * returns the first match, or null if there is none.
     */
    private static View find(View v, CalendarDay day) {
        if (v.getClass().getSimpleName().equals("DayView") && v.isShown()
                && day.equals(ReflectionHelpers.callInstanceMethod(v, "getDate"))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void historyByDateOpensOnePastTrip() throws Exception {
        loginAndInit("13900001801");
        myTrip(25, DRIVE, DRIVE, DRIVE, DRIVE);
        // Two trips today: four points 25 minutes ago (450 m), then five points with a braking and
        // a call 12 minutes ago (600 m).
        myTrip(12, DRIVE, BRAKE, DRIVE, CALL, DRIVE);
        LastTripActivity trip = lastTrip();
        TestApp.waitFor(() -> "最近行程".equals(text(trip, R.id.tv_header_title)));
        trip.findViewById(R.id.tv_history).performClick();
        HistoryTripActivity history = next(trip, HistoryTripActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.rv_history_trip);
        // Both trips are listed, oldest first, as row 0 showing 0.45 confirms.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        MaterialCalendarView calendar = (MaterialCalendarView) history.findViewById(R.id.mcv_calendar);
        // The calendar's decorators mark days that have trips; the first one must mark today and
        // must not mark the empty day below.
        List<DayViewDecorator> dots = ReflectionHelpers.getField(calendar, "dayViewDecorators");
        TestApp.waitFor(() -> !dots.isEmpty());
        assertTrue(dots.get(0).shouldDecorate(CalendarDay.today()));
        assertEquals("0.45", text(row(list, 0).findViewById(R.id.tv_mile_value)));

        // an empty day of this month: no history, the title names the day, "today" leads back
        Calendar other = Calendar.getInstance();
        // Stays inside this month: on the 1st it takes the 2nd, and otherwise the day before, so
        // the 15th gives the 14th.
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        CalendarDay empty = CalendarDay.from(other);
        assertFalse(dots.get(0).shouldDecorate(empty));
        pick(history, empty);
        TestApp.waitFor(() -> history.findViewById(R.id.tv_no_history).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // CalendarDay months count from 0, hence the +1, so a day in June reads 6月 followed by the
        // day number.
        assertEquals((empty.getMonth() + 1) + "月" + empty.getDay() + "日", text(history, R.id.tv_header_title));
        // The header's right-hand button goes back to today and reloads its two trips.
        history.findViewById(R.id.tv_header_right).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("今天", text(history, R.id.tv_header_title));
        // Opening the calendar again shows today as selected, and the following click closes it.
        history.findViewById(R.id.tv_header_title).performClick();
        assertEquals(CalendarDay.today(), calendar.getSelectedDate());
        history.findViewById(R.id.tv_header_title).performClick();

        // J19: the second trip of the day, with its own figures and markers
        row(list, 1).performClick();
        // Besides the four markers, the wait needs a non-empty score text before anything is read.
        TripDetailActivity detail = next(history, TripDetailActivity.class);
        TestApp.waitFor(() -> markerTitles(detail).size() == 4 && text(detail, R.id.tv_score_value).length() > 0);
        assertEquals("0.60", text(detail, R.id.tv_mile_value));
        assertEquals(sorted("急刹车", "打电话", "起点", "终点"), markerTitles(detail));
        // 92 is 100 minus 3 for the braking and 5 for the call.
        assertEquals("92分", text(detail, R.id.tv_score_value));

        // shared twice: the first share's screenshot listener is gone from the map's view tree
        detail.findViewById(R.id.ll_share).performClick();
        // The draw listener that the first share installed, read before its dialog is dismissed.
        Object first = ReflectionHelpers.getField(detail, "mOnDrawListener");
        ShadowDialog.getLatestDialog().dismiss();
        // A second of looper time lets the first share's work finish before sharing again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        detail.findViewById(R.id.ll_share).performClick();
        // The map view tree observer's private list of draw listeners, which must no longer hold
        // the first share's listener.
        List<?> drawing = ReflectionHelpers.getField(detail.findViewById(R.id.mv_map).getViewTreeObserver(), "mOnDrawListeners");
        assertFalse(drawing.contains(first));
    }
}
