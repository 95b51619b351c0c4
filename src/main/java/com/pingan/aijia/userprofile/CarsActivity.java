/*
 * Shows the signed-in user's cars in a list and lets the user add a car, edit one, or look up a
 * car's traffic violations. The car list is fetched through DriverService with the stored APPID.
 * Each response replaces mCarBeans, which the adapter, the edit button and the item-click handler
 * all read. Tapping a car sends its plate, frame, engine, type and brand to the violation query.
 * Depending on the outcome flags, it then opens the violation screen, opens the no-violation
 * screen, or shows the server's message.
 */
package com.pingan.aijia.userprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.DriverService;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.TrafficViolationResponse;
import com.pingan.aijia.http.response.UserCarInfoResponse;
import com.pingan.aijia.userprofile.adapter.CarAdapter;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CarsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These bundle keys are shared with the screens this activity opens.
     * BUNDLE_KEY_TRAFFIC_VIOLATION carries the violation info; when the car data is reported
     * wrong, BUNDLE_KEY_CAR_INFO carries the car bean itself.
     */
    public static final String BUNDLE_KEY_CAR_INFO = "BUNDLE_KEY_CAR_INFO";
    public static final String BUNDLE_KEY_CAR_NO = "BUNDLE_KEY_CAR_NO";
    public static final String BUNDLE_KEY_TRAFFIC_VIOLATION = "BUNDLE_KEY_TRAFFIC_VIOLATION";
    private RecyclerView mRvCars;
    private TextView mTvAdd;
    private TextView mTvModify;

    /**
     * Starts empty so the adapter has a list before the first response arrives; onRequest later
     * replaces this reference with the server's list rather than filling it.
     */
    private List<UserCarInfoResponse.CarBean> mCarBeans = new ArrayList<UserCarInfoResponse.CarBean>();
    private CarAdapter mCarAdapter;
    private DriverService mCarService = RetrofitHelper.createReq(DriverService.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_cars);
        bindView();
        initView();
        onRequest();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen comes back to the front, so cars added or edited
        // in AddCarActivity show up.
        onRequest();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.tv_add:
                startActivity(AddCarActivity.class);
                break;

            case R.id.tv_header_right: // 修改
                bundle = new Bundle();
                // Edit opens the first car in mCarBeans; with no car yet it opens the empty form,
                // as adding does.
                bundle.putSerializable(BUNDLE_KEY_CAR_INFO, mCarBeans.isEmpty() ? null : mCarBeans.get(0));
                startActivity(AddCarActivity.class, bundle);
                break;
        }
    }

    private void bindView() {
        mRvCars = (RecyclerView) findView(R.id.rv_cars);
        mTvAdd = (TextView) findView(R.id.tv_add);
        mTvModify = (TextView) findView(R.id.tv_header_right);
    }

    private void initView() {
        setBarTitle(R.string.my_car);

        mRvCars.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over the initial empty list; later lists reach it through setData.
        mCarAdapter = new CarAdapter(this, mCarBeans);
        mRvCars.setAdapter(mCarAdapter);

    }

    @Override
    protected void onRequest() {
        super.onRequest();
        String appsId = PreferenceHelper.get("APPID");

        Call<UserCarInfoResponse> call = mCarService.getUserCarInfo(appsId);
        call.enqueue(new AppCallback<UserCarInfoResponse>() {
            @Override
            public void onSuccess(UserCarInfoResponse response) {
                ToastUtil.dismiss();
                // Both branches are empty, so an empty list is handled the same way as a full one
                // below.
                if (response.userNewCarInfo.size() == 0) {

                } else {

                }
                // The same reference goes to the adapter and into mCarBeans, so a tapped row's
                // position indexes the matching bean in the click handler's get(position).
                mCarBeans = response.userNewCarInfo;
                mCarAdapter.setData(mCarBeans);
                mCarAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
                // Passes the status code to checkRepeatLogin first, then clears the loading toast;
                // the list keeps whatever it held before.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mTvAdd.setOnClickListener(this);
        mTvModify.setOnClickListener(this);
        mCarAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Shows a loading toast that every branch of the callback below dismisses.
                ToastUtil.showLoadingToast(CarsActivity.this);
                String appsId = PreferenceHelper.get("APPID");
                // The bean is captured as final so the callback still reads the tapped car after
                // the click handler has returned, even if onResume has replaced mCarBeans since.
                final UserCarInfoResponse.CarBean bean = mCarBeans.get(position);

                Call<TrafficViolationResponse> call = mCarService.getTrafficViolationInfo(
                        appsId,
                        bean.carno,
                        bean.frameno,
                        bean.engineno,
                        bean.carType,
                        bean.brandCar);
                call.enqueue(new AppCallback<TrafficViolationResponse>() {
                    @Override
                    public void onSuccess(TrafficViolationResponse response) {
                        ToastUtil.dismiss();
                        // There are three outcomes. isNormal opens TrafficViolationActivity with
                        // the violation info and the plate number. isCarInfoWrong opens
                        // NoViolationActivity with the tapped car bean under the car-info key.
                        // Anything else only shows the server's response message.
                        if (response.TrafficViolationInfo.isNormal()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BUNDLE_KEY_TRAFFIC_VIOLATION, response.TrafficViolationInfo);
                            bundle.putSerializable(BUNDLE_KEY_CAR_NO, bean.carno);
                            startActivity(TrafficViolationActivity.class, bundle);
                        } else if (response.TrafficViolationInfo.isCarInfoWrong()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(BUNDLE_KEY_CAR_INFO, bean);
                            startActivity(NoViolationActivity.class, bundle);
                        } else {
                            ToastUtil.showShortToast(CarsActivity.this, response.TrafficViolationInfo.getResponseMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        ToastUtil.dismiss();
                        // The toast shows the throwable's message, and the log gets that message
                        // joined to the status code as "message:statusCode".
                        ToastUtil.showShortToast(CarsActivity.this, throwable.getMessage());
                        Logger.e(TAG, throwable.getMessage() + ":" + statusCode);
                    }
                });

            }
        });
    }
}
