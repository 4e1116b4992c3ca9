package com.global.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.global.sdk.listenner.HttpRequestCallback;
import com.gm88.gmutils.SDKLog;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Form POSTs (application/x-www-form-urlencoded, UTF-8) on a small shared pool of worker threads.
 * Every answer is delivered on the main thread, as follows:
 * <ul>
 * <li>IO error or an HTTP status other than 200: {@code onFail(message)};</li>
 * <li>HTTP 200: {@code onSuccess(body)}, whatever the JSON's status says; then, when
 * {@code dataClass} is not null, the body's "status" is "true" and it has a "data" value,
 * {@code onSuccessObj(new Gson().fromJson(data, dataClass))}.</li>
 * </ul>
 * HttpProxy never calls onError: the managers map a JSON status "false" to onFail or onError per
 * call. A null callback is allowed (fire and forget).
 */
public class HttpProxy {

    private static final String TAG = "HttpProxy";
    /**
     * At most three requests run at once and the rest queue. Daemon threads never keep the process
     * alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "gm-http");
        t.setDaemon(true);
        return t;
    });

    public static void post(final HashMap<String, String> params, final String url, final Class<?> dataClass, final HttpRequestCallback cb) {
        EXECUTOR.execute(() -> {
            String body;
            try {
                body = request(params, url);
            } catch (Exception e) {
                SDKLog.e(TAG, "post " + url + " failed", e);
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                // After a failure onSuccess is never called, and neither is onSuccessObj.
                deliver(() -> cb.onFail(msg), cb);
                return;
            }
            Object data = null;
            if (dataClass != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A "false" status or a missing or null data value gives no onSuccessObj;
                    // onSuccess still runs.
                    if ("true".equals(json.optString("status")) && json.has("data") && !json.isNull("data")) {
                        data = new Gson().fromJson(json.get("data").toString(), dataClass);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the caller still gets onSuccess with the raw
                    // body.
                    SDKLog.e(TAG, "bad answer " + body, e);
                }
            }
            final Object fData = data;
            // onSuccess and onSuccessObj run in one main-thread task, always in that order.
            deliver(() -> {
                cb.onSuccess(body);
                if (fData != null) {
                    cb.onSuccessObj(fData);
                }
            }, cb);
        });
    }

    private static void deliver(Runnable r, HttpRequestCallback cb) {
        // With a null callback the request is still sent; only the delivery is skipped.
        if (cb != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static String request(Map<String, String> params, String url) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        byte[] out = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 15 s to connect and 15 s per read, so a stalled server fails instead of holding a
            // worker forever.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int code = conn.getResponseCode();
            // Any status but 200 becomes an IOException and so reaches onFail.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
                // Always decoded as UTF-8, whatever charset the response declares.
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
