/*
 * Builds one shared Retrofit on the first createReq and hands out service proxies from it. reInit
 * replaces that instance, and proxies created earlier keep using the old one. Every request passes
 * through HeaderInterceptor, which rewrites the URL through ServerConfig.local and sets the
 * terminal-type header. It adds aopsid and token only when the stored values are non-empty.
 * Responses are parsed by Gson, and MainThreadExecutor posts callbacks to the main looper so they
 * can update views.
 */
package com.pingan.aijia.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.driverway.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 入口：基础地址 HttpConfig.URL_BASE，Gson 解析，回调在主线程。
 * 请求头 aopsid/token 在发出请求时从 PreferenceHelper 读取，登录后的请求自动带上新值。
 */
public class RetrofitHelper {

    private static Retrofit sRetrofit;

    /**
     * Synchronized, so concurrent first calls still build only one instance.
     */
    public static synchronized <T> T createReq(Class<T> service) {
        if (sRetrofit == null) {
            sRetrofit = build();
        }
        return sRetrofit.create(service);
    }

    /**
     * 重新创建（登录后调用）
     */
    public static synchronized void reInit() {
        sRetrofit = build();
    }

    private static Retrofit build() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(HttpConfig.URL_BASE)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new MainThreadExecutor())
                .build();
    }

    /**
     * 公共请求头；地址按 pa.server 设置改到本地服务（ServerConfig.local）
     */
    private static class HeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any header of the same name declared on a service method, so these
            // values take precedence.
            Request.Builder builder = request.newBuilder()
                    .url(ServerConfig.local(request.url().toString()))
                    .header(HttpConfig.HEAD_TERMINAL_TYPE_KEY, HttpConfig.HEAD_TERMINAL_TYPE_VALUE);
            String appsId = PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID);
            String token = PreferenceHelper.get(PreferenceHelper.PreferenceKey.TOKEN);
            // A null or empty stored value leaves the header out rather than sending it blank.
            if (!TextUtils.isEmpty(appsId)) {
                builder.header(HttpConfig.HEAD_AOPSID, appsId);
            }
            if (!TextUtils.isEmpty(token)) {
                builder.header(HttpConfig.HEAD_TOKEN, token);
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * 回调切回主线程
     */
    private static class MainThreadExecutor implements Executor {
        /**
         * Each build gets its own Handler on the main looper, so callbacks always run on the UI
         * thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            mHandler.post(command);
        }
    }
}
