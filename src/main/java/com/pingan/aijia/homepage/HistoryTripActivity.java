/*
 * Shows one day's trips in a list and lets the user pick another day from a collapsible calendar.
 * loadHistoryTrip fetches the day's OuterRoad records through PaxService and keeps them in
 * mPingAnXingResults. It builds one HistoryTripItem per record in mHistoryTripItems, then fills in
 * each item's start and end street later through reverse geocoding. The two lists share positions,
 * and the item click relies on that to pass the matching record and the day's summed distance to
 * TripDetailActivity. Separately, showTripDates asks DriverService which dates in a month had
 * trips and marks them in red on the calendar.
 */
package com.pingan.aijia.homepage;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.adapter.HistoryTripAdapter;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.TripDateListResponse;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.NumberUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.EventDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;

public class HistoryTripActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String BUNDLE_KEY_TOTAL_MILEAGE = "BUNDLE_KEY_TOTAL_MILEAGE";
    public static final String BUNDLE_KEY_PA_RESULT = "BUNDLE_KEY_PA_RESULT";
    private RecyclerView mRvHistoryTrip; // 历史行程
    private HistoryTripAdapter mHistoryTripAdapter;
    /**
     * Rows shown by mHistoryTripAdapter. The adapter is built over this same list object, so the
     * list is cleared and refilled in place and never replaced.
     */
    private List<HistoryTripAdapter.HistoryTripItem> mHistoryTripItems = new ArrayList<>();
    /**
     * Raw records of the day loaded last, replaced as a whole on each successful load. Index i
     * holds the record behind row i of mHistoryTripItems.
     */
    private List<OuterRoad> mPingAnXingResults = new ArrayList<>();
    private ImageView mIvArrowDown;
    private MaterialCalendarView mMcvCalendar;
    private ImageView mIvGrepWrapper;
    private TextView mTvToday;
    /**
     * Day in yyyyMMdd form. It is set to today in onCreate and by the back-to-today label, to the
     * picked day in onDateSelected, and it is selected again on the calendar each time the
     * calendar is opened.
     */
    private String mCurrentDateStr;
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);
    /**
     * Counts onMonthChanged callbacks so the trip dates are fetched on every second one. It is set
     * to -1 after a month later than now is shown.
     */
    private int mCurrentPage = 0;
    private TextView mTvNoHistory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_history_trip);

        // loadHistoryTrip starts before initView, but its callbacks use mHistoryTripAdapter, which
        // initView creates.
        bindView();
        mCurrentDateStr = DateUtil.sysDate("yyyyMMdd");
        loadHistoryTrip(mCurrentDateStr);
        initView();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow_down:
            case R.id.tv_header_title:
                // The calendar and the grey overlay always take the same state. If the calendar
                // was GONE, both become VISIBLE and the arrow points up; otherwise both hide and
                // the arrow points down. The calendar then re-selects mCurrentDateStr so it opens
                // on the day being shown.
                int visibility = mMcvCalendar.getVisibility();
                mMcvCalendar.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
                mIvGrepWrapper.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
                mIvArrowDown.setImageResource(visibility == View.GONE ? R.mipmap.btn_arrow_up_gray : R.mipmap.btn_arrow_down_gray);
                // 保持选择日历上选择的日期
                mMcvCalendar.setSelectedDate(DateUtil.parse(mCurrentDateStr, "yyyyMMdd"));
                break;
            case R.id.tv_header_right:
                // 回到今天点击事件
                setBarTitle(R.string.today);
                // Reloads the current system day, which the calendar then opens on. The Today label
                // is hidden because the list shows today again.
                mCurrentDateStr = DateUtil.sysDate("yyyyMMdd");
                loadHistoryTrip(mCurrentDateStr);
                mTvToday.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 获取历史行程数据
     *
     * @param date
     */
    private void loadHistoryTrip(String date) {
        // The loading toast is dismissed in both onSuccess and onFail.
        ToastUtil.showLoadingToast(this);
        PaxService.getDailyTrips(date, new DailyTripListener() {

            @Override
            public void onSuccess(final List<OuterRoad> result) {
                ToastUtil.dismiss();
                // Clears the previous day's rows first. The new rows are then added without a full
                // refresh; each row is pushed later by notifyItemChanged from its own geocode
                // callbacks.
                mHistoryTripItems.clear();
                mHistoryTripAdapter.notifyDataSetChanged();
                mPingAnXingResults = result;
                mTvNoHistory.setVisibility(View.GONE);
                for (OuterRoad resultItem : mPingAnXingResults) {
                    // Declared final so that both geocode listeners below can write this trip's
                    // street names into it once their lookups return.
                    final HistoryTripAdapter.HistoryTripItem tripItem = new HistoryTripAdapter.HistoryTripItem(
                            resultItem.getBeginTime(), resultItem.getDistance());
                    mHistoryTripItems.add(tripItem);

                    // Each trip gets its own GeocodeSearch for the start point and another for the
                    // end point. Each listener writes only into the tripItem captured for that
                    // trip.
                    GeocodeSearch startSearch = new GeocodeSearch(HistoryTripActivity.this);
                    startSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        /*
                         * 逆地理编码查询回调函数
                         */
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                                        int rCode) {
                            // Only result code 1000 with a non-null address is used. Any other
                            // outcome leaves tripStart unchanged.
                            if (rCode == 1000) {
                                if (regeocodeResult != null
                                        && regeocodeResult.getRegeocodeAddress() != null) {
                                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                                    tripItem.tripStart = address.getStreetNumber().getStreet();
                                    // The row is redrawn only when isEmpty() is false and the row
                                    // list already holds as many items as result. indexOf finds
                                    // the row by equality with this item.
                                    if (!tripItem.isEmpty() && mHistoryTripItems.size() == result.size())
                                        mHistoryTripAdapter.notifyItemChanged(mHistoryTripItems.indexOf(tripItem));
                                }
                            }
                        }

                        /*
                         * 地理编码查询回调函数
                         */
                        public void onGeocodeSearched(GeocodeResult geocodeResult,
                                                      int rCode) {
                            // Only reverse lookups are sent, so this forward-geocoding callback
                            // just logs.
                            Logger.e(TAG, "change latlong to place fail");
                        }

                    });
                    // Looks up the trip's start coordinates as GPS-type coordinates, with a radius
                    // of 200. The answer arrives through the listener set above.
                    RegeocodeQuery startQuery = new RegeocodeQuery(new LatLonPoint(resultItem.getStartLatitude(), resultItem.getStartLongitude()), 200, GeocodeSearch.GPS);
                    startSearch.getFromLocationAsyn(startQuery); // 设置异步逆地理编码请求

                    GeocodeSearch endSearch = new GeocodeSearch(HistoryTripActivity.this);
                    endSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        /*
                         * 逆地理编码查询回调函数
                         */
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
                                                        int rCode) {
                            if (rCode == 1000) {
                                if (regeocodeResult != null
                                        && regeocodeResult.getRegeocodeAddress() != null) {
                                    RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                                    // Same rule as the start lookup, but it fills tripEnd.
                                    tripItem.tripEnd = address.getStreetNumber().getStreet();
                                    if (!tripItem.isEmpty() && mHistoryTripItems.size() == result.size())
                                        mHistoryTripAdapter.notifyItemChanged(mHistoryTripItems.indexOf(tripItem));
                                }
                            }
                        }

                        /*
                         * 地理编码查询回调函数
                         */
                        public void onGeocodeSearched(GeocodeResult geocodeResult,
                                                      int rCode) {
                            Logger.e(TAG, "change latlong to place fail");
                        }

                    });
                    // Same as the start query, but built from the trip's end latitude and
                    // longitude.
                    RegeocodeQuery endQuery = new RegeocodeQuery(new LatLonPoint(resultItem.getEndLatitude(), resultItem.getEndLongitude()), 200, GeocodeSearch.GPS);
                    endSearch.getFromLocationAsyn(endQuery); // 设置异步逆地理编码请求
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.dismiss();
                // On failure the list empties and the no-history text appears. A successful load
                // always hides that text.
                mHistoryTripItems.clear();
                mHistoryTripAdapter.notifyDataSetChanged();
                mTvNoHistory.setVisibility(View.VISIBLE);
            }

        });
    }

    private void bindView() {
        mRvHistoryTrip = (RecyclerView) findView(R.id.rv_history_trip);
        mIvArrowDown = (ImageView) findView(R.id.iv_arrow_down);
        mMcvCalendar = (MaterialCalendarView) findView(R.id.mcv_calendar);
        mIvGrepWrapper = (ImageView) findView(R.id.iv_grep_wrapper);
        mTvToday = (TextView) findView(R.id.tv_header_right);
        mTvNoHistory = (TextView) findView(R.id.tv_no_history);
    }

    private void initView() {
        // The adapter is given mHistoryTripItems itself, which is why loadHistoryTrip mutates that
        // list instead of assigning a new one.
        mRvHistoryTrip.setLayoutManager(new LinearLayoutManager(this));
        mHistoryTripAdapter = new HistoryTripAdapter(this, mHistoryTripItems);
        mRvHistoryTrip.setAdapter(mHistoryTripAdapter);

        mTvToday.setVisibility(View.INVISIBLE);

        // Marks the trip days for the current month. showTripDates expects the date as yyyy-MM-dd,
        // not the yyyyMMdd form used elsewhere.
        showTripDates(DateUtil.sysDate("yyyy-MM-dd"));
    }

    private void setListener() {
        setBarLeftListener();
        setBarTitleListener(this);
        mTvToday.setOnClickListener(this);
        mIvArrowDown.setOnClickListener(this);
        mHistoryTripAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes mPingAnXingResults directly, which holds only while both lists
                // are filled in the same order by loadHistoryTrip.
                bundle.putSerializable(BUNDLE_KEY_PA_RESULT, mPingAnXingResults.get(position));
                bundle.putString(BUNDLE_KEY_TOTAL_MILEAGE, calcTotalMileage());
                startActivity(TripDetailActivity.class, bundle);
            }
        });
        mMcvCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // 记录当前刷新的日期
                mCurrentDateStr = DateUtil.parse(date.getDate(), "yyyyMMdd");

                // 选择日历日期触发事件
                mMcvCalendar.setVisibility(View.GONE);
                mIvGrepWrapper.setVisibility(View.GONE);
                mIvArrowDown.setImageResource(R.mipmap.btn_arrow_down_gray);
                // Hides the calendar as on a toggle, then reloads for the picked day. If that day
                // equals the system day, the title shows today and the back-to-today label hides.
                loadHistoryTrip(mCurrentDateStr);
                boolean isToday = mCurrentDateStr.equals(DateUtil.sysDate("yyyyMMdd"));
                mTvToday.setVisibility(isToday ? View.INVISIBLE : View.VISIBLE);
                // getMonth() is zero-based, hence the +1. For example, month 2 and day 5 give the
                // title 3月5日.
                setBarTitle(isToday ? getString(R.string.today) : date.getMonth() + 1 + "月" + date.getDay() + "日");
            }
        });

        mMcvCalendar.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Months later than now fetch nothing and reset the counter to -1. The next
                // callback then brings it to 0, which is even, so it refreshes at once.
                if (date.getDate().getTime() > new Date().getTime()) {
                    mCurrentPage = -1;
                    return;
                }
                mCurrentPage++;
                // From 0, the first callback makes 1 (odd, skipped) and the second makes 2 (even,
                // fetched).
                if (mCurrentPage % 2 == 0) { // 每两次月份切换回调才刷新一次
                    showTripDates(DateUtil.parse(date.getDate(), "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * 展示行程过的日期
     */
    private void showTripDates(String date) {
        // The stored APPID is sent with the request. No check is made for an empty value here.
        String appsId = PreferenceHelper.get("APPID");
        Call<TripDateListResponse> call = mDriverService.getTripDateList(appsId, date);
        call.enqueue(new AppCallback<TripDateListResponse>() {
            @Override
            public void onSuccess(TripDateListResponse tripDateListResponse) {
                HashSet<CalendarDay> dates = new HashSet<>();
                dates.clear();
                // Each date string arrives as yyyy-MM-dd and is parsed into a CalendarDay. The
                // HashSet drops any duplicate day.
                for (int i = 0; i < tripDateListResponse.TripDateList.size(); i++) {
                    dates.add(new CalendarDay(DateUtil.parse(tripDateListResponse.TripDateList.get(i), "yyyy-MM-dd")));
                }
                // Each call adds another decorator instead of replacing the last one, so marks
                // from months fetched earlier stay on the calendar.
                mMcvCalendar.addDecorator(new EventDecorator(Color.RED, dates));
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // Only the status code is passed on to checkRepeatLogin; the calendar keeps its
                // existing marks.
                checkRepeatLogin(statusCode);
            }
        });
    }

    /**
     * 计算当天里程总数
     */
    private String calcTotalMileage() {
        float totalMileage = 0;
        for (OuterRoad item : mPingAnXingResults) {
            totalMileage += item.getDistance();
        }
        // Sums getDistance over all records of the loaded day, divides by 1000 and rounds half up
        // to 2 places. For example, 1234 + 5678 = 6912 gives 6.912, which becomes 6.91.
        return NumberUtil.parseHalfUp(totalMileage / 1000, 2);
    }

    /**
     * 延迟更新RecyclerView
     *
     * @param mills
     */
    private void postValidateRv(long mills) {
        // Schedules a full notifyDataSetChanged on the RecyclerView's message queue after mills
        // milliseconds.
        mRvHistoryTrip.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHistoryTripAdapter.notifyDataSetChanged();
            }
        }, mills);
    }

    /**
     * 获取当前或选定 时间具体位置
     *
     * @param geocoderSearch
     * @param query
     * @return
     */
    private RegeocodeAddress getRegeocodeAddress(
            GeocodeSearch geocoderSearch, RegeocodeQuery query) {
        // A blocking reverse lookup, unlike getFromLocationAsyn above. It returns null when the
        // call throws, and the exception is logged.
        RegeocodeAddress regeocodeAddress = null;
        try {
            regeocodeAddress = geocoderSearch.getFromLocation(query);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        return regeocodeAddress;
    }

}
