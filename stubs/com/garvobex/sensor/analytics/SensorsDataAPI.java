/*
 * Stand-in for the maker's analytics SDK (not served): keeps the server URL it is set up with,
 * logs each event it receives and posts it as JSON {"event", "properties", "realTime", "time"} to
 * that URL on a background thread; failures are logged.
 */
package com.garvobex.sensor.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SensorsDataAPI {

    private static final String TAG = "SensorsDataAPI";

    public enum DebugMode {
        DEBUG_OFF
    }

    private static SensorsDataAPI instance;

    private final String serverUrl;
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl,
                                                             String configureUrl, DebugMode debugMode) {
        Log.d(TAG, "sharedInstance serverUrl=" + serverUrl + ", configureUrl=" + configureUrl
                + ", debugMode=" + debugMode);
        instance = new SensorsDataAPI(serverUrl);
        return instance;
    }

    /**
     * Before set-up, an instance without a server URL: events are only logged.
     */
    public static synchronized SensorsDataAPI sharedInstance() {
        if (instance == null) {
            Log.d(TAG, "sharedInstance used before set-up");
            instance = new SensorsDataAPI(null);
        }
        return instance;
    }

    public void track(String event, boolean realTime) {
        send(event, new JSONObject(), realTime);
    }

    public void track(String event, Map properties, boolean realTime) {
        send(event, properties == null ? new JSONObject() : new JSONObject(properties), realTime);
    }

    public void track(String event, JSONObject properties, boolean realTime) {
        send(event, properties == null ? new JSONObject() : properties, realTime);
    }

    private void send(String event, JSONObject properties, boolean realTime) {
        final String body;
        try {
            body = new JSONObject()
                    .put("event", event)
                    .put("properties", properties)
                    .put("realTime", realTime)
                    .put("time", System.currentTimeMillis())
                    .toString();
        } catch (Exception e) {
            Log.e(TAG, "track " + event + " not sent: " + e);
            return;
        }
        Log.d(TAG, "track " + body);
        if (serverUrl == null || serverUrl.isEmpty()) {
            Log.e(TAG, "no server url, " + event + " not posted");
            return;
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    String answer = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
                    Log.d(TAG, "posted " + serverUrl + " -> " + code + " " + answer);
                } catch (Exception e) {
                    Log.e(TAG, "post to " + serverUrl + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
