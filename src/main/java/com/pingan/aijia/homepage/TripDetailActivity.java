/*
 * Shows one recorded trip: its route, start and end points and abnormal-driving events on an AMap
 * map, plus distance, speeds, time and score fetched from the server. onCreate binds views, then
 * initView reads the trip passed in the intent, fires reverse-geocode queries whose callbacks add
 * the markers, fetches the summary, and loads the route points for the polyline. Markers other
 * than start and end are kept in mMarkers so the share flow can hide them before a screenshot and
 * show them again when the share dialog closes. Tapping the score fetches the summary again and
 * shows it as a radar chart.
 */
package com.pingan.aijia.homepage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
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
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.http.response.RadarBean;
import com.pingan.aijia.http.response.TripInfoResponse;
import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.Constants;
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
import com.pingan.driverway.sdk.listener.TripPointListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * 行驶时长
 * 行驶里程
 * 平均速度
 * 最大速度
 * <p>
 * 地图上包括：
 * 异常驾驶点
 * 起点，终点，路线
 */
public class TripDetailActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener,
		AMap.OnMapTouchListener {
	private AMapLocationClient mLocationClient;
	/**
	 * Built when the activity object is created, so it is ready for the requests issued from
	 * initView and onClick.
	 */
	private DriverService      mDriverService = RetrofitHelper.createReq(DriverService.class);

	private MapView        mMvMap;
	private AMap           mMap;
	private OuterRoad      mTripInfo;
	private LinearLayout   mLlDataWrapper;
	private DINATextView   mTvDistance;
	private DINATextView   mTvSpeed;
	private DINATextView   mTvTime;
	/**
	 * Collects every marker option made in a geocode callback; it is created in
	 * addBadDrivingPoint, after the start and end queries have already been sent.
	 */
	private List<MarkerOptions> mOptionList;
	private DINATextView   mTvMaxSpeed;
	private LatLngBounds   mLatLngBounds;
	private Marker         mEndPointMarker;
	private Marker         mStartMarker;
	private Marker         mEndAreaMarker;
	private Marker         mCycleMarker;
	private LinearLayout   mLlShare;
	private DINATextView   mTvScore;
	/**
	 * Last marker the user tapped; onTouch hides its info window when the map is touched.
	 */
	private Marker         mCurrentMarker;

	/** 异常类型：急刹车 */
	public static final int ABNORMAL_TYPE_HEAVY_BRAKE      = 0x01;
	/** 异常类型：急加速 */
	public static final int ABNORMAL_TYPE_HEAVY_START      = 0x02;
	/** 异常类型：急转弯 */
	public static final int ABNORMAL_TYPE_HEAVY_TURN       = 0x03;
	/** 异常类型：打电话 */
	public static final int ABNORMAL_TYPE_PHONE            = 0x06;
	/** 异常类型：查看短信 */
	public static final int ABNORMAL_TYPE_MESSAGE          = 0x08;
	/** 异常类型：疲劳驾驶 */
	public static final int ABNORMAL_TYPE_FATIGUE_DRIVING  = 0x0B;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_trip_detail2);

		// The order matters: initView reads the bound views, and setListener needs mMap, which
		// initView assigns.
		bindView();
		initView(savedInstanceState);
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Fetches the trip summary again on each tap, keyed by the stored app id and the
			// trip's begin time as a string, rather than reusing the first response.
			case R.id.tv_score_value:
				String appsId = PreferenceHelper.get("APPID");
				String beginTime = mTripInfo.getBeginTime() + "";
				Call<TripInfoResponse> call = mDriverService.getTripInfo(appsId, beginTime);
				call.enqueue(new AppCallback<TripInfoResponse>() {

					@Override
					public void onSuccess(TripInfoResponse tripInfoResponse) {
						FriendChartResponse.ChartBean item = new FriendChartResponse.ChartBean();
						// The RadarBean fields feed the radar axes in the same order as the point
						// values below: phone, rapid deceleration, tire, sharp turn, rapid
						// acceleration.
						item.fault = new RadarBean(tripInfoResponse.phoneNo, tripInfoResponse.rapidDece, tripInfoResponse
								.tire, tripInfoResponse.sharpTurn, tripInfoResponse.rapidAccel);
						final Dialog dialog = new DriverScoreDialog(mContext, item, true);
						final RadarView radarView = (RadarView) dialog.findViewById(R.id.rv_radar);
						List<Float> axis = new ArrayList<>();
						axis.add(Float.valueOf(item.fault.phoneNo));
						axis.add(Float.valueOf(item.fault.rapidDece));
						axis.add(Float.valueOf(item.fault.tire));
						axis.add(Float.valueOf(item.fault.sharpTurn));
						axis.add(Float.valueOf(item.fault.rapidAccel));
						// With a maximum of 5 and a unit of 2.5, the radar has two rings, at 2.5
						// and 5.
						radarView.setAxisMax(5);
						radarView.setAxisUnit(2.5f);
						radarView.setAxis(axis);
						// The deducted scores follow the axis order, so index 0 is the phone-call
						// deduction and index 4 the rapid-acceleration deduction.
						mPointValues = new float[5];
						mPointValues[0] = tripInfoResponse.lastDeductScore.phoneCall;
						mPointValues[1] = tripInfoResponse.lastDeductScore.rapidDece;
						mPointValues[2] = tripInfoResponse.lastDeductScore.tire;
						mPointValues[3] = tripInfoResponse.lastDeductScore.sharpTurn;
						mPointValues[4] = tripInfoResponse.lastDeductScore.rapidAccel;
						radarView.setPointValues(mPointValues);
						radarView.setNum(tripInfoResponse.drivingScore);
						radarView.setLineColor(getResources().getColor(R.color.color_99ff9600));
						radarView.setChartColor(getResources().getColor(R.color.color_99ff9600));
						radarView.setRadarBackgroundColor(getResources().getColor(R.color.color_ffffff));
						// The dialog is only shown when the tap is not treated as a fast double
						// click; the request has already been made either way.
						if (!AntiFastClickUtil.isFastDoubleClick())
							dialog.show();
					}

					@Override
					public void onFailure(Throwable throwable, String statusCode) {
						checkRepeatLogin(statusCode);
					}
				});
				break;
			case R.id.ll_share:
				// Hides the abnormal-event markers before the screenshot; start and end markers
				// are never in mMarkers, so they stay visible.
				if (null != mMarkers && mMarkers.size() > 0) {
					for (int i = 0; i < mMarkers.size(); i++) {
						mMarkers.get(i).setVisible(false);
					}
				}
				final ShareDialog dialog = new ShareDialog(this, 0);
				// Sets a global share type that other code reads; this screen always uses 2.
				Constants.SHARE_TYPE = 2;
				// The listener of an earlier share is removed first; only one captures.
				if (null != mOnDrawListener) {
					mViewTreeObserver.removeOnDrawListener(mOnDrawListener);
				}
				mViewTreeObserver = mMvMap.getViewTreeObserver();
				if (!AppUtil.isEmpty(mMarkers)) {
					// Hiding markers only takes effect on a later frame, so the screenshot is
					// retaken on every draw and the dialog always holds the latest frame. The
					// listener stays attached until the next share or onDestroy.
					mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
						@Override
						public void onDraw() {
							Bitmap bitmap = PhotoUtil.takeActivityShot(TripDetailActivity.this, false, 44);
							dialog.setShareBitmap(bitmap);
						}
					};
					mViewTreeObserver.addOnDrawListener(mOnDrawListener);
				} else {
					// With no markers to hide, one screenshot taken now already matches what is
					// shared.
					Bitmap bitmap = PhotoUtil.takeActivityShot(this, false, 44);
					dialog.setShareBitmap(bitmap);
				}
				if (!AntiFastClickUtil.isFastDoubleClick()) {
					dialog.show();
					// The dismiss listener, which makes the markers visible again, is only
					// attached when the dialog is shown.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (null != mMarkers && mMarkers.size() > 0) {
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
			default:
				break;
		}
	}

	private void bindView() {
		mMvMap = (MapView) findView(R.id.mv_map);
		mLlDataWrapper = (LinearLayout) findView(R.id.ll_data_wrapper);
		mTvDistance = (DINATextView) findView(R.id.tv_mile_value);
		mTvSpeed = (DINATextView) findView(R.id.tv_avg_speed_value);
		mTvTime = (DINATextView) findView(R.id.tv_time_value);
		mTvMaxSpeed = (DINATextView) findView(R.id.tv_max_speed_value);
		mLlShare = (LinearLayout) findView(R.id.ll_share);
		mTvScore = (DINATextView) findView(R.id.tv_score_value);
	}

	/**
	 * Markers to hide during a share screenshot; parseLocation fills it from geocode callbacks.
	 */
	private List<Marker> mMarkers = new ArrayList<>();

	private void initView(Bundle savedInstanceState) {
		// The trip must be in the intent under this key; every later step reads mTripInfo without
		// a null check.
		mTripInfo = (OuterRoad) getIntent().getSerializableExtra("BUNDLE_KEY_PA_RESULT");
		// These calls only send asynchronous reverse-geocode queries; the markers appear in
		// parseLocation's callback, which uses mMap once the address arrives.
		addStartPoint();
		addEndPoint();
		addBadDrivingPoint();

		mMvMap.onCreate(savedInstanceState);
		mMap = mMvMap.getMap();
		mMap.setTrafficEnabled(false);
		mMap.setMapType(AMap.MAP_TYPE_NORMAL);
		// Turns off the zoom buttons; gestures still work.
		mMap.getUiSettings().setZoomControlsEnabled(false);//隐藏缩放按钮

		// The loading toast is dismissed only by the track-point callbacks, not by the summary
		// request.
		ToastUtil.showLoadingToast(mContext);
		String appsId = PreferenceHelper.get("APPID");
		String beginTime = mTripInfo.getBeginTime() + "";
		Call<TripInfoResponse> call = mDriverService.getTripInfo(appsId, beginTime);
		call.enqueue(new AppCallback<TripInfoResponse>() {

			@Override
			public void onSuccess(TripInfoResponse tripInfoResponse) {
				mTvDistance.setText(NumberUtil.parseHalfUp(tripInfoResponse.totalMileage, 2));
				mTvSpeed.setText(NumberUtil.parseHalfUp(tripInfoResponse.averageSpeed, 2));
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
				// driveTime is in seconds. Subtracting the default zone's raw offset cancels the
				// offset the formatter adds back, so the value shows as a duration: 3725 s becomes
				// 3,725,000 ms and is shown as 01:02:05.
				String hms = formatter.format(tripInfoResponse.driveTime * 1000 - TimeZone.getDefault().getRawOffset());
				mTvTime.setText(hms);
				mTvMaxSpeed.setText(NumberUtil.parseHalfUp(tripInfoResponse.maxSpeed, 2));

				mLlShare.setVisibility(View.VISIBLE);
				// The share button and score are revealed only after a successful response, so a
				// failed request leaves them in their layout state.
				mTvScore.setVisibility(View.VISIBLE);
				String score = tripInfoResponse.drivingScore + getString(R.string.score_unit);
				SpannableString styledText = new SpannableString(score);
				// Splits the text into a number and a one-character unit: with score 87 and a
				// one-character unit, characters 0 to 1 get FontStyle0 and the last character gets
				// FontStyle01.
				styledText.setSpan(new TextAppearanceSpan(TripDetailActivity.this, R.style.FontStyle0), 0, score.length() - 1, Spannable
						.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(TripDetailActivity.this, R.style.FontStyle01), score.length() - 1, score.length(), Spannable
						.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTvScore.setText(styledText, TextView.BufferType.SPANNABLE);
			}

			@Override
			public void onFailure(Throwable throwable, String statusCode) {
				checkRepeatLogin(statusCode);
			}
		});


		// Loads the recorded GPS points between the trip's begin and end times and draws them as
		// the route.
		PaxService.getTripPoints(mTripInfo.getBeginTime(), mTripInfo.getEndTime(), new TripPointListener() {
			@Override
			public void onSuccess(List<OuterPoint> result) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				List<LatLng> latLngs = new ArrayList<>();
				for (OuterPoint record : result) {
					// Raw GPS coordinates are converted to the map's coordinate system, so the
					// route lines up with the markers, which are converted the same way.
					LatLng latLng = MapHelper.fromGpsToAMap(record.getLatitude(), record.getLongitude());
					builder.include(latLng);
					latLngs.add(latLng);
				}
				mLatLngBounds = builder.build();

				if (!AppUtil.isEmpty(latLngs)) {
					// Fits the camera to every route point with 300 pixels of padding; camera and
					// polyline are skipped when no points came back.
					mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBounds, 300));

					mMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(getColors(R.color.color_00a0e9)));
				}

				ToastUtil.dismiss();
			}

			@Override
			public void onFail(String errorMsg) {
				ToastUtil.dismiss();
			}
		});
	}

	private void addStartPoint() {
		// The start point is converted the same way as the route before the query and marker use
		// it.
		LatLng latLng = MapHelper.fromGpsToAMap(mTripInfo.getStartLatitude(), mTripInfo.getStartLongitude());
		GeocodeSearch startSearch = new GeocodeSearch(this);
		parseLocation(latLng, startSearch, R.mipmap.btn_position_begin, getString(R.string.start_point));
		// Asks for the address within 200 metres of the point, given in AMap's coordinates; the
		// reply goes to the listener parseLocation just set.
		RegeocodeQuery startQuery = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		startSearch.getFromLocationAsyn(startQuery);
	}

	private void addEndPoint() {
		LatLng latLng = MapHelper.fromGpsToAMap(mTripInfo.getEndLatitude(), mTripInfo.getEndLongitude());
		// Each point gets its own GeocodeSearch, because a search holds a single listener and each
		// listener carries its own icon and title.
		GeocodeSearch endSearch = new GeocodeSearch(this);
		parseLocation(latLng, endSearch, R.mipmap.btn_position_end,  getString(R.string.end_point));
		RegeocodeQuery endQuery = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		endSearch.getFromLocationAsyn(endQuery);
	}

	private void addBadDrivingPoint() {
		// Abnormal events are fetched synchronously by the trip's roadway id; the result is used
		// without a null check.
		List<OuterAbnormal> abnormalPoints = PaxService.getAbnormalPoint(mTripInfo.getRoadwayId());
		Logger.i(TAG, "bad driving point, size -> " + abnormalPoints.size());
		mOptionList = new ArrayList<>();
		for (int i = 0; i < abnormalPoints.size(); i++) {
			LatLng latLng = MapHelper.fromGpsToAMap(abnormalPoints.get(i).getLatitude(), abnormalPoints.get(i).getLongitude());
			GeocodeSearch eventSearch = new GeocodeSearch(this);
			MarkerOptions options;
			// This local options object is never added to the map; markers come only from
			// parseLocation's callback.
			options = new MarkerOptions().position(latLng).draggable(false).anchor(0.5f, 0.5f);

			// Only the five listed types set a listener that can add a marker; other types, such
			// as ABNORMAL_TYPE_MESSAGE, still send a query but get no marker from this code.
			switch (abnormalPoints.get(i).getType()) {
				case ABNORMAL_TYPE_HEAVY_BRAKE:
					parseLocation(latLng, eventSearch, R.mipmap.ic_braking,  getString(R.string.braking));
					break;
				case ABNORMAL_TYPE_HEAVY_START:
					parseLocation(latLng, eventSearch, R.mipmap.ic_accel_speed,  getString(R.string.accel_speed));
					break;
				case ABNORMAL_TYPE_HEAVY_TURN:
					parseLocation(latLng, eventSearch, R.mipmap.ic_sharp_trun,  getString(R.string.sharp_trun));
					break;
				case ABNORMAL_TYPE_PHONE:
					parseLocation(latLng, eventSearch, R.mipmap.ic_phone,  getString(R.string.phone));
					break;
				case ABNORMAL_TYPE_FATIGUE_DRIVING:
					parseLocation(latLng, eventSearch, R.mipmap.ic_tried_driving,  getString(R.string.tried_driving));
					break;
			}
			RegeocodeQuery eventQuery = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
			eventSearch.getFromLocationAsyn(eventQuery);
		}
	}

	/**
	 * Registers a listener that, once the address arrives, adds a marker at latLng with the given
	 * icon and title, using the street name as the snippet. Nothing is added if the result code is
	 * not 1000 or the address is missing.
	 */
	private void parseLocation(final LatLng latLng, GeocodeSearch search, final int resId, final String title) {
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
				if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
					RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
					MarkerOptions markerOptions = new MarkerOptions().position(latLng).draggable(false).anchor(0.5f, 0.5f);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)));
					markerOptions.title(title);
					// Appending an empty string turns a null street into the text "null" instead
					// of passing null to the snippet.
					markerOptions.snippet(regeocodeAddress.getStreetNumber().getStreet() + "");
					mOptionList.add(markerOptions);
					Marker marker = addMarker(markerOptions);
					// 起点和终点标记不随分享截图隐藏
					if (!"终点".equals(title) && !"起点".equals(title)) {
						mMarkers.add(marker);
					}
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
				// Fires only for forward geocoding, which this screen never requests, so it just
				// logs.
				Logger.e(TAG, "change latlong to place fail");
			}
		});
	}

	private void setListener() {
		setBarLeftListener();
		mLlShare.setOnClickListener(this);
		mTvScore.setOnClickListener(this);
		// Must run after initView, because mMap is null until then.
		mMap.setOnMarkerClickListener(this);
		mMap.setOnMapTouchListener(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView gets each lifecycle event forwarded so it can manage its own resources.
		mMvMap.onDestroy();
		if (null != mOnDrawListener) {
			// Removes the share screenshot listener so it no longer captures frames after the
			// screen is gone.
			mViewTreeObserver.removeOnDrawListener(mOnDrawListener);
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
		// Lets the map view save its state along with the activity's.
		mMvMap.onSaveInstanceState(outState);
	}

	/**
	 *
	 * @param latLng
	 * @param resId
	 * @param stringId -1 no title
	 */
	private MarkerOptions createMarkerOptions(LatLng latLng, int resId, int stringId) {
		// Builds a centred, non-draggable marker from an image resource; a stringId of -1 means no
		// title is set.
		MarkerOptions markerOptions = new MarkerOptions()
				.position(latLng)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
				.anchor(0.5f, 0.5f);
		if (stringId != -1) {
			markerOptions.title(getString(stringId));
		}
		return markerOptions;
	}

	/**
	 * Adds the marker on first use and only moves it afterwards; the caller must keep the returned
	 * marker to get the move path next time.
	 */
	private Marker addMarker(Marker marker, MarkerOptions options, LatLng latLng) {
		if (marker == null) {
			marker = mMap.addMarker(options);
		} else {
			marker.setPosition(latLng);
		}
		return marker;
	}

	private void addMarker(LatLng latLng, int resId) {
		MarkerOptions options = new MarkerOptions().position(latLng)
				.draggable(false)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), resId)))
				.anchor(0.5f, 0.5f);
		// The marker is added without being kept, so it cannot later be hidden or moved through
		// this class.
		mMap.addMarker(options);
	}

	private Marker addMarker(MarkerOptions markerOptions) {
		return mMap.addMarker(markerOptions);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		mCurrentMarker = marker;
		// Returning false keeps the map's default marker-tap handling, so the info window with
		// title and street still opens.
		return false;
	}

	private float[]                          mPointValues;
	private ViewTreeObserver                 mViewTreeObserver;
	private ViewTreeObserver.OnDrawListener  mOnDrawListener;

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Any touch on the map closes the info window of the last tapped marker, if it is open.
		if (null != mMap && null != mCurrentMarker && mCurrentMarker.isInfoWindowShown()) {
			mCurrentMarker.hideInfoWindow();
		}
	}

}
