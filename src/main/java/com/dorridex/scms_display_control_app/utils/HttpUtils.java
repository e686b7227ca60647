/*
 * Sends GET or form POST requests asynchronously through one shared OkHttpClient, so all calls
 * reuse its connection pool and dispatcher threads. Each public method builds a Request and passes
 * it to callBack, which enqueues it and forwards the outcome to an OkHttpCallback on an OkHttp
 * worker thread.
 */
package com.dorridex.scms_display_control_app.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static void get(String url,OkHttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        callBack(callback, request);
    }

    public static void get(String url,Headers headers,OkHttpCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .build();
        callBack(callback, request);
    }

    public static void post(String url, FormBody.Builder formBody,OkHttpCallback callback) {
        FormBody body = formBody.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        callBack(callback, request);
    }

    private static void callBack(OkHttpCallback callback, Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse fires for any HTTP status, so onSuccess also receives 4xx and 5xx
                // bodies; the body is read fully into a string.
                String bodyResult = response.body().string();
                callback.onSuccess(bodyResult);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors and cancelled calls, where no body exists.
                callback.onFailure(e);
            }
        });
    }

    public interface OkHttpCallback {
        void onSuccess(String response);
        void onFailure(IOException e);
    }
}
