/*
 * Keeps a single lazily built Retrofit for the repair service, rooted at URL_REPAIR_BASE. Unlike
 * RetrofitHelper, its client only rewrites URLs through ServerConfig.local and adds no headers.
 * Responses are parsed by Gson, and callbacks are posted to the main looper. Once built, the
 * instance is never rebuilt.
 */
package com.pingan.aijia.http.http_repair;

import android.os.Handler;
import android.os.Looper;

import com.pingan.aijia.http.HttpConfig;
import com.pingan.driverway.config.ServerConfig;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 维修比价服务的 Retrofit 入口，回调在主线程
 */
public class RepairRetrofitHelper {

    // 维修比价服务的基础地址（放在主服务之下）
    public static final String URL_REPAIR_BASE = HttpConfig.URL_BASE + "repair/";

    private static Retrofit sRetrofit;

    /**
     * Synchronized and null-checked: the first caller builds the instance, and all later callers
     * share it.
     */
    public static synchronized <T> T createReq(Class<T> service) {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // 按 pa.server 设置改到本地服务
                            return chain.proceed(chain.request().newBuilder()
                                    .url(ServerConfig.local(chain.request().url().toString())).build());
                        }
                    })
                    .build();
            // One main-looper Handler is captured by the executor for the lifetime of this
            // Retrofit.
            final Handler handler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(URL_REPAIR_BASE)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return sRetrofit.create(service);
    }
}
