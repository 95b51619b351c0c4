/*
 * Lists the user's saved addresses and lets them pick one or add a new one. The list is fetched
 * from UserProfileService using the stored APPID. The fetch runs in onResume, so the list reloads
 * each time the screen comes back to the front, including after the add screen closes. Tapping a
 * row re-saves that address with the fixed argument "Y" and then fetches the list again on
 * success. mDatas is shared by the adapter and every callback.
 */
package com.pingan.aijia.userprofile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.aijia.BaseActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.UserProfileService;
import com.pingan.aijia.http.http_repair.RepairAppCallback;
import com.pingan.aijia.http.http_repair.RepairBaseResponse;
import com.pingan.aijia.http.http_repair.RepairCommonService;
import com.pingan.aijia.http.http_repair.RepairRetrofitHelper;
import com.pingan.aijia.http.response.AddressInfoResponse;
import com.pingan.aijia.userprofile.adapter.AddressAdapter;
import com.pingan.aijia.utils.AppUtil;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.aijia.view.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 我的位置
 */

public class MyLocationActivity extends BaseActivity {

    private RecyclerView mRvAdress;
    private RelativeLayout mRlEmpty;
    private TextView mTvAddlocation;
    /**
     * Created in onCreate before setListener, which attaches the item-click listener to it.
     * requestData re-attaches it to the RecyclerView on every call.
     */
    private AddressAdapter mAdapter;
    private UserProfileService mUserProfileService = RetrofitHelper.createReq(UserProfileService.class);
    /**
     * The list handed to the adapter. Callbacks refill it in place rather than replacing it, and
     * item clicks read addresses from it by position.
     */
    private List<AddressInfoResponse.AddressInfo> mDatas = new ArrayList<>();

    /**
     * Request code for AddLocationActivity. onActivityResult reacts only when both this code and
     * RESULT_OK come back.
     */
    public static final int My_LOCATION_REQUEST_CODE = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        mAdapter = new AddressAdapter(this, mDatas);
        bindView();
        initView();
        setListener();

        RepairCommonService repairCommonService = RepairRetrofitHelper.createReq(RepairCommonService.class);
        Call<RepairBaseResponse> call = repairCommonService.getPriceList(PreferenceHelper.get("PHONE_NUMBER"), "1");
        call.enqueue(new RepairAppCallback<RepairBaseResponse>() {
            @Override
            public void onSuccess(RepairBaseResponse repairBaseResponse) {
            }

            @Override
            public void onFailure(Throwable throwable, String statusCode) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the front, so the list
        // also refreshes after AddLocationActivity finishes.
        requestData();
    }

    private void bindView() {
        mTvAddlocation = (TextView) findView(R.id.tv_add_new_location);
        mRlEmpty = (RelativeLayout) findView(R.id.rl_empty);
        mRvAdress = (RecyclerView) findView(R.id.rv_address);
    }

    private void initView() {
        setBarTitle(R.string.my_location);
    }

    /**
     * Sets up the layout manager and adapter, then fetches the addresses asynchronously. The
     * results are applied in onSuccess on the callback.
     */
    private void requestData() {
        mRvAdress.setLayoutManager(new LinearLayoutManager(this));
        mRvAdress.setAdapter(mAdapter);

        String appsId = PreferenceHelper.get("APPID");
        Call<AddressInfoResponse> call = mUserProfileService.getAddressInfo(appsId);
        call.enqueue(new AppCallback<AddressInfoResponse>() {
            @Override
            public void onSuccess(AddressInfoResponse addressInfoResponse) {
                // A null or empty AddressInfoList leaves everything as it was: old rows stay, and
                // the list and empty views keep their current visibility.
                if (!AppUtil.isEmpty(addressInfoResponse.AddressInfoList)) {
                    if (mDatas.size() != 0) {
                        // The list is cleared before addAll, so a reload replaces the rows instead
                        // of appending duplicates.
                        mDatas.clear();
                    }
                    mDatas.addAll(addressInfoResponse.AddressInfoList);
                    mAdapter.notifyDataSetChanged();
                    mRvAdress.setVisibility(View.VISIBLE);
                    mRlEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(final Throwable throwable, final String statusCode) {
                // Passes the status code to checkRepeatLogin and dismisses any loading toast that
                // is showing. Nothing is shown to the user for the failed fetch itself.
                checkRepeatLogin(statusCode);
                ToastUtil.dismiss();
            }
        });
    }

    private void setListener() {
        setBarLeftListener();
        mTvAddlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AddLocationActivity.class, My_LOCATION_REQUEST_CODE);
            }
        });
        mAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Shows a loading toast, then saves the tapped row's name, phone, region, address
                // and addressId together with the fixed "Y" argument.
                String appsId = PreferenceHelper.get("APPID");
                ToastUtil.showLoadingToast(MyLocationActivity.this);
                Call<BaseResponse> call = mUserProfileService.saveUserAddress(appsId, mDatas.get(position).realname,
                        mDatas.get(position).telphone,
                        mDatas.get(position).region,
                        mDatas.get(position).virtualAddress, "Y", mDatas.get(position).addressId);
                call.enqueue(new AppCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        ToastUtil.showShortToast(mContext, R.string.set_success);
                        // Fetches the list again after saving, so the rows show the server's
                        // updated state.
                        requestData();
                    }

                    @Override
                    public void onFailure(Throwable throwable, String statusCode) {
                        checkRepeatLogin(statusCode);
                        ToastUtil.showShortToast(mContext, R.string.save_fail_and_retry);
                    }
                });

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold. A cancelled add screen, or a result for another request code,
        // is ignored here, but onResume still reloads the list afterwards.
        if (requestCode == My_LOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            String name = data.getStringExtra("name");
            String phone = data.getStringExtra("phone");
            String location = data.getStringExtra("location");
            String detailLocation = data.getStringExtra("detailLocation");
            // Echoes the four returned extras in a short toast. An extra that is missing is
            // concatenated as the text null.
            ToastUtil.showShortToast(this, "name:" + name
                    + " phone:" + phone + " location:" + location + " DetailLocation:" + detailLocation);
        }
    }
}
