/*
 * Adapts Retrofit's two callback outcomes into one success path and one failure path that carries
 * an error code. A 2xx reply whose body reports success reaches onSuccess. A business failure
 * passes the body's own message and code. HTTP and transport failures pass CODE_RETROFIT_FAIL.
 */
package com.pingan.aijia.http;

import android.annotation.TargetApi;
import android.os.Build;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class AppCallback<T extends BaseResponse> implements Callback<T> {
    private static final String TAG = AppCallback.class.getSimpleName();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // response.isSuccessful means an HTTP 2xx status; the body's own isSuccessful then decides
        // business success.
        if (response.isSuccessful()) {
            T t = response.body();
            if (t.isSuccessful()) {
                onSuccess(t);
            } else {
                onFailure(new Throwable(t.getResultMessage()), t.getResultCode());
            }
        } else {
            onFailure(new Throwable(response.message()), HttpConfig.CODE_RETROFIT_FAIL);
        }
    }
    private static boolean isShow=false;

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t, HttpConfig.CODE_RETROFIT_FAIL);
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Throwable t, String errorCode);
}
