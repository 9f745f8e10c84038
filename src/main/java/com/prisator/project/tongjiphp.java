package com.prisator.project;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the PHP statistics endpoint. Each request runs on its own thread, and the callback
 * runs on the main thread.
 */
public class tongjiphp {
    /** Address of the statistics endpoint. */
    public static String URL = "http://localhost:8080/tongji.php";

    public interface QueryDataCallback {
        void onSuccess(StringBuilder result);

        void onError(Exception e);
    }

    /** Rows of this device whose date lies from startDate to endDate, as a JSON array. */
    public static void queryData(String phoneID, String startDate, String endDate, QueryDataCallback callback) {
        request(callback, "action", "query", "phoneID", phoneID, "startDate", startDate, "endDate", endDate);
    }

    /** Removes the rows of this device on that date. */
    public static void deleteData(String phoneID, String date, QueryDataCallback callback) {
        request(callback, "action", "delete", "phoneID", phoneID, "date", date);
    }

    /** Sends the name and value pairs as a GET query; a failure or a non-2xx answer is an error. */
    private static void request(final QueryDataCallback callback, final String... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder query = new StringBuilder();
                    for (int i = 0; i < params.length; i += 2) {
                        query.append(i == 0 ? "?" : "&").append(params[i]).append("=")
                                .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(URL + query).openConnection();
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code);
                    }
                    final StringBuilder result = new StringBuilder();
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        char[] buffer = new char[4096];
                        int count;
                        while ((count = reader.read(buffer)) != -1) {
                            result.append(buffer, 0, count);
                        }
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        }).start();
    }
}
