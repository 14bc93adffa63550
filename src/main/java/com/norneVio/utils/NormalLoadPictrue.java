/*
 * Fetches an image over HTTP on a new thread and decodes it with BitmapFactory. The result goes to
 * a listener through a Handler taken on the calling thread. A non-200 answer, an exception or a
 * body that does not decode all end in onFail.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.libVigame.VigameLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads and decodes a picture off the main thread; answers on the main thread. */
public class NormalLoadPictrue {
    public static final String TAG = "NormalLoadPictrue";

    public interface PicLoadListener {
        void onFail();

        void onLoaded(Bitmap b);
    }

    /** Call on the main thread. */
    public void getPicture(final String url, final PicLoadListener listener) {
        final Handler handler = HandlerUtil.getHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null unless a 200 answer decodes; the posted runnable chooses between
                // onLoaded and onFail on this value alone.
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(10 * 1000);
                    // Any other status leaves bitmap null, which gives onFail with no error
                    // logged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // onFail.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    VigameLog.e(TAG, "getPicture " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Copied into a final local because the anonymous Runnable can capture only
                // effectively final variables, and bitmap is reassigned above.
                final Bitmap loaded = bitmap;
                // Posted after the finally block, so the connection is already closed when the
                // listener runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            listener.onLoaded(loaded);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
