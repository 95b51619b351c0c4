/*
 * Shows the user's most recent trip on an AMap map, or the user's current position when there is
 * no trip. initView asks DriverService.getLastTrip for the stored APPID. On "Y" it fills the
 * distance, speed, duration, top-speed and score fields, then loadHistoryTrip fetches that day's
 * trips through PaxService and takes the last one. That trip's start, end and abnormal-event
 * points are reverse-geocoded into titled markers, and its GPS track is drawn as a polyline framed
 * by the camera. Without a last trip, or when the request fails, beginLocation takes a single
 * location reading and marks it; tapping the score shows a radar dialog, and sharing screenshots
 * the map with event markers hidden.
 */
package com.pingan.aijia.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.ShareDialog;
import com.pingan.aijia.homepage.adapter.HistoryTripAdapter;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.http.response.LastTripResponse;
import com.pingan.aijia.http.response.RadarBean;
import com.pingan.aijia.userprofile.SettingActivity;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.DateUtil;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.MapHelper;
import com.pingan.aijia.utils.NumberUtil;
import com.pingan.aijia.utils.PhotoUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.DINATextView;
import com.pingan.aijia.view.RadarView;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.pingan.driverway.sdk.listener.TripPointListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @描述 上一次行程
 */
public class LastTripActivity extends BaseActivity
        implements View.OnClickListener, AMap.OnMarkerClickListener {
    /**
     * Request code for the settings screen opened from the record row; onActivityResult does not
     * check it and refreshes that row for any returning result.
     */
    public static final int LASTTRIP_ACTIVITY_REQUEST = 10086;

    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    private AMapLocationClient mLocationClient;
    private AMap mMap;
    private MapView mMvMap;
    /**
     * Last entry of the daily trip list; its start and end coordinates, road id and time range
     * feed every map query in loadHistoryTrip.
     */
    private OuterRoad mTripInfo;
    /**
     * Replaced wholesale by the list PaxService returns; it starts as an empty list so it is not
     * null before the first callback.
     */
    private List<OuterRoad> mPingAnXingResults = new ArrayList<OuterRoad>();
    private TextView mTvHistory;
    private LinearLayout mLlDataWrapper;
    private DINATextView mTvDistance;
    private DINATextView mTvSpeed;
    private DINATextView mTvTime;
    private DINATextView mTvMaxSpeed;
    private DINATextView mTvScore;
    /**
     * Position of the latest successful location reading, taken from the location client's
     * latitude and longitude.
     */
    private LatLng mCurrentLatLng;
    /**
     * The two current-position markers; both are null until the first good reading and are removed
     * and rebuilt on every later one.
     */
    private Marker mCurrentPositionMarker;
    private Marker mCurrentAreaMarker;
    private Marker mCycleMarker;
    /**
     * True until the first successful location reading; it decides between an animated zoom-in and
     * a plain recentre in the location listener.
     */
    private boolean mIsFirstLocation = true;
    private Marker mStartMarker;
    private LinearLayout mLlShare;
    // 经纬度信息
    private LatLngBounds mLatLngBounds;
    // 安全雷达
    private float[] mPointValues;
    /**
     * Kept so onDestroy can unregister the share screenshot listener from the same observer it was
     * added to; both fields are set only in the share branch of onClick.
     */
    private ViewTreeObserver mViewTreeObserver;
    private ViewTreeObserver.OnDrawListener mOnDrawListener;
    private Marker mCurrentMarker;
    private List<HistoryTripAdapter.HistoryTripItem> mHistoryTripItems =
            new ArrayList<HistoryTripAdapter.HistoryTripItem>();
    private ImageView mIvLocation;
    private LinearLayout mLlSetRecord;
    /**
     * Created once per activity instance; both last-trip requests in this class go through it.
     */
    private DriverService mDriverService = RetrofitHelper.createReq(DriverService.class);

    /**
     * Event type codes compared with OuterAbnormal.getType() in loadHistoryTrip to pick each event
     * marker's icon and title.
     */
    public static final int ABNORMAL_TYPE_HEAVY_BRAKE = 1;        // 急减速
    public static final int ABNORMAL_TYPE_HEAVY_START = 2;        // 急加速
    public static final int ABNORMAL_TYPE_HEAVY_TURN = 3;        // 急转弯
    public static final int ABNORMAL_TYPE_PHONE = 6;        // 打电话
    public static final int ABNORMAL_TYPE_MESSAGE = 8;        // 发消息
    public static final int ABNORMAL_TYPE_FATIGUE_DRIVING = 11;        // 疲劳驾驶
    /**
     * Collects the options of each marker made from a successful reverse geocode; loadHistoryTrip
     * recreates it on each trip load before the event searches start.
     */
    private List<MarkerOptions> mOptionList;



    /**
     * Order matters: views must be bound before initView uses them, and initView creates mMap,
     * which setListener needs to register the marker click listener.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_trip);
        bindView();
        initView(savedInstanceState);
        setListener();
    }

    private void bindView() {
        mMvMap = (MapView) findView(R.id.mv_map);
        mLlDataWrapper = (LinearLayout) findView(R.id.ll_data_wrapper);
        mTvHistory = (TextView) findView(R.id.tv_history);
        mTvDistance = (DINATextView) findView(R.id.tv_mile_value);
        mTvSpeed = (DINATextView) findView(R.id.tv_avg_speed_value);
        mTvTime = (DINATextView) findView(R.id.tv_time_value);
        mTvMaxSpeed = (DINATextView) findView(R.id.tv_max_speed_value);
        mLlShare = (LinearLayout) findView(R.id.ll_share);
        mTvScore = (DINATextView) findView(R.id.tv_score_value);
        mIvLocation = (ImageView) findView(R.id.iv_locate);
        mLlSetRecord = (LinearLayout) findView(R.id.ll_is_record_trip);
    }

    /**
     * MapView.onCreate must receive the saved state before getMap is used; the map is then set to
     * a plain normal map without traffic or zoom buttons, and the last-trip request is sent.
     */
    private void initView(Bundle savedInstanceState) {
        mMvMap.onCreate(savedInstanceState);
        mMap = mMvMap.getMap();
        mMap.setTrafficEnabled(false);
        mMap.setMapType(AMap.MAP_TYPE_NORMAL);
        mMap.getUiSettings().setZoomControlsEnabled(false);

        // In the trip branch the loading toast is dismissed by loadHistoryTrip's callbacks.
        ToastUtil.showLoadingToast(mContext);
        String appsId = PreferenceHelper.get("APPID");
        Call<LastTripResponse> call = mDriverService.getLastTrip(appsId);
        call.enqueue(new AppCallback<LastTripResponse>() {
            @Override
            public void onSuccess(LastTripResponse lastTripResponse) {
                // Only the exact string "Y" counts as having a last trip; any other value,
                // including null, goes to the location branch.
                if ("Y".equals(lastTripResponse.isLastTrip)) {
                    mTvDistance.setText(NumberUtil.parseHalfUp(lastTripResponse.totalMileage, 2));
                    mTvSpeed.setText(NumberUtil.parseHalfUp(lastTripResponse.averageSpeed, 2));

                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    // driveTime is in seconds; multiplying by 1000 gives milliseconds, and
                    // subtracting the default zone's raw offset cancels the zone SimpleDateFormat
                    // applies, so the value prints as a duration: 3725 s gives 3,725,000 ms and
                    // shows 01:02:05. HH wraps at 24 hours, so only shorter durations show in
                    // full.
                    String hms = formatter.format(lastTripResponse.driveTime * 1000 - TimeZone.getDefault().getRawOffset());
                    mTvTime.setText(hms);
                    mTvMaxSpeed.setText(NumberUtil.parseHalfUp(lastTripResponse.maxSpeed, 2));

                    setBarTitle(R.string.last_today_mile);
                    mLlShare.setVisibility(View.VISIBLE);
                    mTvScore.setVisibility(View.VISIBLE);
                    mIvLocation.setVisibility(View.GONE);

                    // 驾驶得分
                    String score = lastTripResponse.drivingScore + "分";
                    // The score text ends in the single character 分; for "87分" (length 3) the
                    // first span styles the digits at 0..2 and the second styles the unit at 2..3.
                    SpannableString styledText = new SpannableString(score);
                    styledText.setSpan(new TextAppearanceSpan(LastTripActivity.this, R.style.FontStyle0), 0, score.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    styledText.setSpan(new TextAppearanceSpan(LastTripActivity.this, R.style.FontStyle01), score.length() - 1, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvScore.setText(styledText, TextView.BufferType.SPANNABLE);

                    // 获取当天的历史行程详情信息
                    String date = DateUtil.parse(lastTripResponse.beginTime * 1000L, "yyyyMMdd");
                    // 初始化历史行程
                    loadHistoryTrip(date);

                } else {
                    // No last trip: hide share and score and fall back to showing the current
                    // position, with the locate button visible for another try.
                    ToastUtil.dismiss();
                    setBarTitle(R.string.no_today_mile);
                    mLlShare.setVisibility(View.GONE);
                    mTvScore.setVisibility(View.GONE);
                    beginLocation();
                    mIvLocation.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // A failed request leaves the stats empty but still locates the user.
                ToastUtil.dismiss();
                checkRepeatLogin(statusCode);
                beginLocation();
            }
        });
    }

    /**
     * Needs mMap from initView to be non-null.
     */
    private void setListener() {
        setBarLeftListener();
        mTvHistory.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mTvScore.setOnClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mIvLocation.setOnClickListener(this);
        mLlSetRecord.setOnClickListener(this);
    }

    /**
     * Routes taps on the history link, score, share row, locate button and record-setting row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_history: {
                startActivity(HistoryTripActivity.class);
                break;
            }
            // The radar dialog is built from a fresh last-trip request, not from the response
            // initView received.
            case R.id.tv_score_value: {
                String appsId = PreferenceHelper.get("APPID");
                Call<LastTripResponse> call = mDriverService.getLastTrip(appsId);
                call.enqueue(new AppCallback<LastTripResponse>() {
                    @Override
                    public void onSuccess(LastTripResponse lastTripResponse) {
                        if ("Y".equals(lastTripResponse.isLastTrip)) {
                            // The five fault values go into the chart item in the order phone,
                            // rapid deceleration, tire, sharp turn, rapid acceleration; the axis
                            // list and mPointValues below use the same order, so index i names the
                            // same category in both.
                            FriendChartResponse.ChartBean item = new FriendChartResponse.ChartBean();
                            item.fault = new RadarBean(lastTripResponse.phoneNo, lastTripResponse.rapidDece,
                                    lastTripResponse.tire, lastTripResponse.sharpTurn, lastTripResponse.rapidAccel);

                            Dialog scoreDialog = new DriverScoreDialog(mContext, item, true);
                            // The radar view is looked up before show(), so this relies on the
                            // dialog's layout already holding rv_radar once it is constructed.
                            RadarView radarView = (RadarView) scoreDialog.findViewById(R.id.rv_radar);
                            List<Float> axis = new ArrayList<Float>();
                            axis.add(Float.valueOf(item.fault.phoneNo));
                            axis.add(Float.valueOf(item.fault.rapidDece));
                            axis.add(Float.valueOf(item.fault.tire));
                            axis.add(Float.valueOf(item.fault.sharpTurn));
                            axis.add(Float.valueOf(item.fault.rapidAccel));
                            radarView.setAxisMax(5f);
                            radarView.setAxisUnit(2.5f);
                            radarView.setAxis(axis);

                            mPointValues = new float[5];
                            mPointValues[0] = lastTripResponse.lastDeductScore.phoneCall;
                            mPointValues[1] = lastTripResponse.lastDeductScore.rapidDece;
                            mPointValues[2] = lastTripResponse.lastDeductScore.tire;
                            mPointValues[3] = lastTripResponse.lastDeductScore.sharpTurn;
                            mPointValues[4] = lastTripResponse.lastDeductScore.rapidAccel;
                            radarView.setPointValues(mPointValues);
                            radarView.setNum(lastTripResponse.drivingScore);
                            // 线条颜色
                            radarView.setLineColor(getResources().getColor(R.color.color_99ff9600));
                            // 图表颜色
                            radarView.setChartColor(getResources().getColor(R.color.color_99ff9600));
                            radarView.setRadarBackgroundColor(getResources().getColor(R.color.color_ffffff));
                            // The dialog is fully configured before this check, so a rejected
                            // quick second tap only skips showing it.
                            if (!AntiFastClickUtil.isFastDoubleClick()) {
                                scoreDialog.show();
                            }
                        } else {
                            // Same fallback as initView's else branch, except that the score stays
                            // visible and no location is requested.
                            setBarTitle(R.string.no_today_mile);
                            mLlShare.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onResponse(Call<LastTripResponse> call, Response<LastTripResponse> response) {
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        // On failure nothing is shown; only the repeat-login check runs.
                        checkRepeatLogin(statusCode);
                    }
                });

                break;
            }
            // Share captures the map with event markers hidden; start and end markers stay visible
            // because parseLocation leaves them out of mMarkers.
            case R.id.ll_share: {
                //隐藏从地图上的点
                if (mMarkers != null && mMarkers.size() > 0) {
                    for (int i = 0; i < mMarkers.size(); i++) {
                        mMarkers.get(i).setVisible(false);
                    }
                }

                ShareDialog dialog = new ShareDialog(this, 0);
                Constants.SHARE_TYPE = 2;
                // When markers were hidden, the map must redraw before a screenshot lacks them, so
                // the capture runs in a draw listener and is retaken on every draw; with no event
                // markers the current screen is captured at once.
                if (!AppUtil.isEmpty(mMarkers)) {
                    // The listener of an earlier share is removed first; only one captures.
                    if (mOnDrawListener != null) {
                        mViewTreeObserver.removeOnDrawListener(mOnDrawListener);
                    }
                    mViewTreeObserver = mMvMap.getViewTreeObserver();
                    mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            Bitmap bitmap = PhotoUtil.takeActivityShot(LastTripActivity.this, false, 44);
                            dialog.setShareBitmap(bitmap);
                        }
                    };
                    // The listener stays registered until the next share or onDestroy removes
                    // it, so later redraws keep replacing the dialog's bitmap.
                    mViewTreeObserver.addOnDrawListener(mOnDrawListener);
                } else {
                    Bitmap bitmap = PhotoUtil.takeActivityShot(LastTripActivity.this, false, 44);
                    dialog.setShareBitmap(bitmap);
                }

                if (!AntiFastClickUtil.isFastDoubleClick()) {
                    dialog.show();
                    // Restoring visibility on dismiss undoes the hiding done at the top of this
                    // branch.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mMarkers != null && mMarkers.size() > 0) {
                                for (int i = 0; i < mMarkers.size(); i++) {
                                    mMarkers.get(i).setVisible(true);
                                }
                            }
                        }
                    });
                } else {
                    // No dialog shows on a fast double click, so the markers show again at once.
                    for (int i = 0; i < mMarkers.size(); i++) {
                        mMarkers.get(i).setVisible(true);
                    }
                }

                break;
            }
            case R.id.iv_locate: {
                //定位
                beginLocation();
                break;
            }
            // Opened for a result so onActivityResult can refresh the record row when the user
            // comes back.
            case R.id.ll_is_record_trip: {
                Intent it = new Intent(this, SettingActivity.class);
                startActivityForResult(it, LASTTRIP_ACTIVITY_REQUEST);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a new client on each call with a one-shot, high-accuracy option, after destroying the
     * one before; the listener stops it after the first successful reading.
     */
    private void beginLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔为1s
        locationOption.setInterval(1000);
        //设置定位一次
        locationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(locationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * Handles readings started by beginLocation; only error code 0 is used, and any other code is
     * just logged.
     */
    private AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    mCurrentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    Logger.i(TAG, amapLocation.getAddress());
                    // On later readings the old markers are removed and nulled so addMarker
                    // creates fresh ones, and the camera recentres at the current zoom; the first
                    // reading instead animates to zoom 13.5.
                    if (!mIsFirstLocation) {
                        mCurrentAreaMarker.remove();
                        mCurrentPositionMarker.remove();
                        mCurrentAreaMarker = null;
                        mCurrentPositionMarker = null;
                        mMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLatLng));
                    } else {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 13.5f));
                    }

                    mIsFirstLocation = false;
                    // Two markers at the same point, the position icon and the area background,
                    // both centred by their 0.5 anchors.
                    mCurrentPositionMarker = addMarker(mCurrentPositionMarker, createMarkerOptions(mCurrentLatLng, R.mipmap.btn_position_nor, -1), mCurrentLatLng);
                    mCurrentAreaMarker = addMarker(mCurrentAreaMarker, createMarkerOptions(mCurrentLatLng, R.mipmap.bg_map_current_position, -1), mCurrentLatLng);

                    // Stops after one good reading; a failed reading leaves the client as it is.
                    mLocationClient.stopLocation();
                } else {
                    Logger.e(TAG, "location error: " + amapLocation.getErrorCode() + "||  "
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs onDestroy, onResume, onPause and onSaveInstanceState forwarded from the
        // activity to manage its own state.
        mMvMap.onDestroy();
        // mViewTreeObserver is set together with mOnDrawListener, so it is non-null whenever this
        // check passes.
        if (mOnDrawListener != null) {
            mViewTreeObserver.removeOnDrawListener(mOnDrawListener);
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMvMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map view's state into outState so it can be handed back to MapView.onCreate in
        // initView.
        mMvMap.onSaveInstanceState(outState);
    }

    /**
     * 根据位置和图标创建 marker 配置
     */
    private MarkerOptions createMarkerOptions(LatLng latLng, int resId, int strId) {
        // Every marker built here is centred on its point by the 0.5, 0.5 anchor and cannot be
        // dragged.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        resId)))
                .anchor(0.5f, 0.5f);
        // -1 means no title; any other value is read as a string resource id.
        if (strId != -1) {
            markerOptions.title(getString(strId));
        }
        return markerOptions;
    }

    /**
     * 添加地图 marker，已存在时只更新位置
     */
    private Marker addMarker(Marker marker, MarkerOptions markerOptions, LatLng position) {
        // An existing marker is only moved; a new one is added only when marker is null, so
        // callers must store the returned marker.
        if (marker == null) {
            marker = mMap.addMarker(markerOptions);
        } else {
            marker.setPosition(position);
        }
        return marker;
    }

    /**
     * 拿到该日最后一次行程中的点
     */
    private void loadHistoryTrip(String date) {
        // The loading toast is dismissed in whichever callback ends the load.
        ToastUtil.showLoadingToast(this);
        // date is a yyyyMMdd string built from the last trip's begin time.
        PaxService.getDailyTrips(date, new DailyTripListener() {
            @Override
            public void onSuccess(List<OuterRoad> result) {
                ToastUtil.dismiss();
                // Cleared on success and failure alike.
                mHistoryTripItems.clear();
                mPingAnXingResults = result;
                // An empty list ends here: no markers, no route, and the camera stays where it is.
                if (mPingAnXingResults.size() > 0) {
                    // The last entry of the list is taken as the day's last trip.
                    mTripInfo = mPingAnXingResults.get(mPingAnXingResults.size() - 1);
                    //添加起点和终点
                    LatLng startLatLng = MapHelper.fromGpsToAMap(mTripInfo.getStartLatitude(),
                            mTripInfo.getStartLongitude());
                    // Each point gets its own GeocodeSearch because one search holds one listener,
                    // and that listener carries the point's position, icon and title.
                    GeocodeSearch startPointSearch = new GeocodeSearch(LastTripActivity.this);
                    // The listener is registered before getFromLocationAsyn starts the query, so
                    // the result has a handler when it arrives.
                    LastTripActivity.this.parseLocation(startLatLng, startPointSearch,
                            R.mipmap.btn_position_begin, getString(R.string.start_point));
                    // 200 is the search radius for the address lookup, and AMAP names the
                    // coordinate type of the query point, already converted from GPS above.
                    RegeocodeQuery startPointQuery = new RegeocodeQuery(new LatLonPoint(startLatLng.latitude,
                            startLatLng.longitude), 200, GeocodeSearch.AMAP);
                    startPointSearch.getFromLocationAsyn(startPointQuery);

                    LatLng endLatLng = MapHelper.fromGpsToAMap(mTripInfo.getEndLatitude(),
                            mTripInfo.getEndLongitude());
                    GeocodeSearch endPointSearch = new GeocodeSearch(LastTripActivity.this);
                    LastTripActivity.this.parseLocation(endLatLng, endPointSearch,
                            R.mipmap.btn_position_end, getString(R.string.end_point));
                    RegeocodeQuery endPointQuery = new RegeocodeQuery(new LatLonPoint(endLatLng.latitude,
                            endLatLng.longitude), 200, GeocodeSearch.AMAP);
                    endPointSearch.getFromLocationAsyn(endPointQuery);

                    // The trip's abnormal events are returned directly, looked up by its road id.
                    List<OuterAbnormal> abnormalPoint =
                            PaxService.getAbnormalPoint(mTripInfo.getRoadwayId());
                    mOptionList = new ArrayList<>();

                    // Event markers appear only after their own reverse geocode succeeds, so they
                    // are added asynchronously and in no fixed order.
                    for (int i = 0; i < abnormalPoint.size(); i++) {
                        LatLng latLng = MapHelper.fromGpsToAMap(abnormalPoint.get(i).getLatitude(),
                                abnormalPoint.get(i).getLongitude());
                        GeocodeSearch eventSearch = new GeocodeSearch(LastTripActivity.this);
                        MarkerOptions options = new MarkerOptions().position(latLng).draggable(false)
                                .anchor(0.5f, 0.5f);
                        // Only types with a case get a listener; other types still send a query,
                        // but its result is not handled.
                        switch (abnormalPoint.get(i).getType()) {
                            case ABNORMAL_TYPE_HEAVY_BRAKE:     //急刹车 -> 急减速
                                LastTripActivity.this.parseLocation(latLng, eventSearch, R.mipmap.ic_braking, getString(R.string.braking));
                                break;
                            case ABNORMAL_TYPE_HEAVY_START:     //急启车 -> 急加速
                                LastTripActivity.this.parseLocation(latLng, eventSearch, R.mipmap.ic_accel_speed, getString(R.string.accel_speed));
                                break;
                            case ABNORMAL_TYPE_HEAVY_TURN:      //急转弯
                                LastTripActivity.this.parseLocation(latLng, eventSearch, R.mipmap.ic_sharp_trun, getString(R.string.sharp_trun));
                                break;
                            case ABNORMAL_TYPE_PHONE:       //打电话
                                LastTripActivity.this.parseLocation(latLng, eventSearch, R.mipmap.ic_phone, getString(R.string.phone));
                                break;
                            case ABNORMAL_TYPE_FATIGUE_DRIVING: //疲劳驾驶
                                LastTripActivity.this.parseLocation(latLng, eventSearch, R.mipmap.ic_tried_driving, getString(R.string.tried_driving));
                                break;
                            default:
                                break;
                        }
                        RegeocodeQuery eventQuery = new RegeocodeQuery(new LatLonPoint(latLng.latitude,
                                latLng.longitude), 200, GeocodeSearch.AMAP);
                        eventSearch.getFromLocationAsyn(eventQuery);
                    }

                    // The track is fetched by the trip's begin and end time, not by its road id.
                    PaxService.getTripPoints(mTripInfo.getBeginTime(), mTripInfo.getEndTime(), new
                            TripPointListener() {
                                @Override
                                public void onSuccess(List<OuterPoint> result) {
                                    // Every track point, converted from GPS to AMap coordinates,
                                    // both widens the bounds and extends the polyline.
                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    List<LatLng> latLngs = new ArrayList<LatLng>();
                                    for (OuterPoint record : result) {
                                        LatLng latLng = MapHelper.fromGpsToAMap(
                                                record.getLatitude(), record.getLongitude());
                                        builder.include(latLng);
                                        latLngs.add(latLng);
                                    }
                                    mLatLngBounds = builder.build();
                                    // Fits the camera to the whole track with 300 pixels of
                                    // padding.
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 300));
                                    mMap.addPolyline(new PolylineOptions().addAll(latLngs)
                                            .width(10)
                                            .color(getColors(R.color.color_00a0e9)));
                                    ToastUtil.dismiss();
                                }

                                @Override
                                public void onFail(String statusCode) {
                                    ToastUtil.dismiss();
                                }
                            });
                }
            }

            // A failed daily-trip request leaves the map empty and only hides the toast.
            @Override
            public void onFail(String statusCode) {
                ToastUtil.dismiss();
                mHistoryTripItems.clear();
            }
        });
    }

    /**
     * Holds event markers only; start and end markers are kept out so sharing can hide the events
     * alone.
     */
    private List<Marker> mMarkers = new ArrayList<>();


    private void addMarker(LatLng latLng, int resId) {
        MarkerOptions options = new MarkerOptions().position(latLng).draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                        resId)))
                .anchor(0.5f, 0.5f);
        mMap.addMarker(options);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Shows the marker's title and, for geocoded markers, its street as the snippet.
        marker.showInfoWindow();
        return false;
    }


    /**
     * Registers on search a listener that turns a successful reverse geocode into a marker at
     * latLng with the given icon and the given title.
     */
    private void parseLocation(final LatLng latLng, GeocodeSearch search, final int resId,
                               final String title) {
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Only result code 1000 is treated as success; any other code adds no marker.
                if (rCode == 1000) {
                    if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        MarkerOptions options = new MarkerOptions().position(latLng)
                                .draggable(false)
                                .anchor(0.5f, 0.5f);
                        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource
                                (getResources(), resId)));
                        options.title(title);
                        // Appending "" turns a null street into the text "null" instead of
                        // throwing.
                        options.snippet(regeocodeAddress.getStreetNumber().getStreet() + "");
                        mOptionList.add(options);
                        Marker marker = addMarker(options);
                        // Start and end markers are recognised by their titles 起点 and 终点; every
                        // other marker joins mMarkers so sharing can hide it.
                        if (!"终点".equals(title) && !"起点".equals(title)) {
                            mMarkers.add(marker);
                        }
                    }
                }
            }

            // Forward geocoding is not requested in this class, so this callback only logs.
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                Logger.e(TAG, "change latlong to place fail");
            }
        });
    }

    /**
     * Adds the options as a new marker and returns it so the caller can keep a reference.
     */
    private Marker addMarker(MarkerOptions options) {
        return mMap.addMarker(options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads IS_JOIN_CHART after any returning activity; only "Y" shows the record row.
        mLlSetRecord.setVisibility("Y".equals(PreferenceHelper.get("IS_JOIN_CHART")) ? View.VISIBLE : View.GONE);
    }
}
