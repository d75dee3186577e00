/*
 * Sends JSON POST requests through one shared OkHttp client and turns each reply into an object of
 * a class the caller names, using Gson. getInstance builds the client on first call and returns
 * that same object afterwards. postJsonDataAsyn enqueues the call, and OkHttp's worker thread
 * later runs one of the callback's two methods. Callers must switch to the main thread themselves
 * before touching UI or game callbacks.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求工具类：以 JSON 提交，应答体用 Gson 解析成指定的类。回调在 OkHttp 的线程中执行。
 */
public class OkHttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpUtil instance;

    private OkHttpClient client;

    private OkHttpUtil(Context context) {
        // Both limits are 15 seconds; a connect or read that runs past them ends in the enqueued
        // call's onFailure path.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpUtil(context);
        }
        return instance;
    }

    /**
     * 异步提交 JSON。应答为 2xx 且能解析成 clazz 时回调 onResponse，其他情况（网络错误、非 2xx、解析失败）回调
     * onFailure。
     */
    public <T> void postJsonDataAsyn(String url, String json, final OkHttpCallBack<T> callBack, final Class<T> clazz) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("request failed: " + call.request().url() + ", " + e.getMessage());
                callBack.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // result stays null on a non-2xx code, a missing body, or any exception while
                // reading or parsing. Gson also returns null for an empty body. That null alone
                // sends the code to onFailure below, so the success callback never receives null.
                T result = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        String body = response.body().string();
                        LogUtil.d("response " + call.request().url() + ": " + body);
                        result = new Gson().fromJson(body, clazz);
                    } else {
                        LogUtil.e("request failed: " + call.request().url() + ", http " + response.code());
                    }
                } catch (Exception e) {
                    LogUtil.e("response parse failed: " + e.getMessage());
                } finally {
                    // Closing in finally releases the connection whether the body was read or an
                    // exception came first.
                    response.close();
                }
                if (result == null) {
                    callBack.onFailure();
                } else {
                    callBack.onResponse(result);
                }
            }
        });
    }
}
