/*
 * Fetches a URL as text on a new background thread and hands the body back through a Handler. net
 * takes the Handler before it starts the thread, reads the whole answer into memory, decodes it as
 * UTF-8 and posts the callback. Non-200 codes and exceptions are only logged.
 */
package com.libVigame;

import android.os.Handler;

import com.norneVio.utils.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VigameReport {
    public static final String TAG = "VigameReport";

    public interface NetResponseCallback {
        void onResult(String response);
    }

    /**
     * GETs the url off the main thread. The body of a 200 answer goes to the callback on the main
     * thread; a failed request is logged and not answered. Call on the main thread.
     */
    public static void net(final String url, final NetResponseCallback callback) {
        final Handler handler = HandlerUtil.getHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // Ten seconds each for connect and read; a timeout throws into the catch, so
                    // the callback is not called.
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        VigameLog.e(TAG, "net " + url + " answered " + code);
                        // The finally block still disconnects after this return.
                        return;
                    }
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream; a blocking read into a non-empty buffer
                    // does not return 0, so the loop ends only there or on an exception.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    // The body is decoded only once it is all collected, so a multibyte UTF-8
                    // character split across two reads stays whole.
                    final String response = body.toString("UTF-8");
                    // Posted so that the callback runs on the handler's thread rather than on this
                    // worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(response);
                        }
                    });
                } catch (Exception e) {
                    VigameLog.e(TAG, "net " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        // Runs on every path: after a success, after the non-200 return and after
                        // an exception.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
