/*
 * Sorts every Retrofit outcome for the repair service into onSuccess or onFailure(Throwable,
 * code).
 */
package com.pingan.aijia.http.http_repair;

import com.pingan.aijia.http.HttpConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 维修比价服务的回调，与 AppCallback 相同：成功走 onSuccess，否则 onFailure(错误, 错误码)，网络错误码 "-1"
 */
public abstract class RepairAppCallback<T extends RepairBaseResponse> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T t = response.body();
        // An HTTP error or an empty body gives a Throwable with the HTTP status message. Otherwise
        // the body's own code decides: e.g. resultCode "05" with resultMsg "x" gives
        // onFailure(Throwable("x"), "05"), and a missing code gives "xx".
        if (!response.isSuccessful() || t == null) {
            onFailure(new Throwable(response.message()), HttpConfig.CODE_RETROFIT_FAIL);
        } else if (t.isSuccessful()) {
            onSuccess(t);
        } else {
            onFailure(new Throwable(t.getResultMessage()), t.getResultCode());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, HttpConfig.CODE_RETROFIT_FAIL);
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable t, String errorCode);
}
