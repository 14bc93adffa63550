/*
 * Initializes the mediation SDK once per process through a lazily created singleton, and coalesces
 * concurrent init requests. Callers' listeners are queued in mList while a request is in flight.
 * On success they all receive onSuccess. On failure the request is retried up to three times in
 * total before every queued listener receives onFailed. The flags isInited and noInitRunning
 * decide whether a call answers at once, starts a request or only queues its listener.
 */
package com.norneVio.ADAgents;

import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;

public class MiInit {
    public String TAG = "MiInit";
    /**
     * True until an init request is in flight. It is set to true again before each retry, and
     * after the last retry fails, so that a later call starts a new init.
     */
    public boolean noInitRunning = true;
    /**
     * Set to true only by a successful init callback; once it is true, every later init call
     * answers at once.
     */
    public boolean isInited = false;

    /**
     * Counts retries across all init calls and is never reset, so once it reaches 3, a later
     * failed attempt notifies listeners without retrying.
     */
    public int reTryTime = 0;

    public List<IMediationConfigInitListener> mList = new ArrayList<IMediationConfigInitListener>();

    public static MiInit miInit = null;

    /**
     * Creates the instance on first call; all callers then share its flags and listener queue.
     */
    public static MiInit getInstance() {
        if (miInit == null) {
            miInit = new MiInit();
        }
        return miInit;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * If init already succeeded, the callback runs at once. Otherwise the callback, the first
     * caller's too, is queued until init succeeds or all retries fail.
     */
    public void init(final String appId, final String appName, IMediationConfigInitListener miniStartCallBack) {

        if (isInited) {
            if (miniStartCallBack != null) {
                miniStartCallBack.onSuccess();
            }
            VigameLog.i(TAG, "xiaomi sdk has inited");
            return;
        }
        if (noInitRunning) {
            if (miniStartCallBack != null) {
                mList.add(miniStartCallBack);
            }
            // Release configuration: debug and staging modes are both off.
            MIMOAdSdkConfig adConfig = new MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build();
            MiMoNewSdk.init(VigameLoader.mActivity.getApplication(), appId, appName, adConfig, new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    VigameLog.i(TAG, "xiaomi sdk onSuccess");
                    // Set before the queue is drained, so a listener that calls init again gets
                    // onSuccess at once.
                    isInited = true;
                    if (mList != null && mList.size() > 0) {
                        for (IMediationConfigInitListener miniStartCallBack :
                                mList) {
                            miniStartCallBack.onSuccess();
                        }
                        mList.clear();
                    }
                }

                @Override
                public void onFailed(int code) {
                    VigameLog.i(TAG, "xiaomi sdk onFailed code:" + code);
                    isInited = false;
                    // The first attempt plus up to three retries gives at most four requests.
                    // Retries pass a null listener, so the queue keeps only the original callers.
                    if (reTryTime < 3) {
                        reTryTime++;
                        // Resetting the flag makes the recursive init take the request branch
                        // instead of only queueing.
                        noInitRunning = true;
                        init(appId, appName, null);
                    } else {
                        noInitRunning = true;
                        if (mList != null && mList.size() > 0) {
                            for (IMediationConfigInitListener miniStartCallBack :
                                    mList) {
                                miniStartCallBack.onFailed(code);
                            }
                            mList.clear();

                        }
                    }
                }
            });
            // Marks a request as in flight, so later callers are only queued until it finishes.
            noInitRunning = false;

        } else {
            // The in-flight request will notify this listener when it succeeds or finally fails.
            if (miniStartCallBack != null) {
                mList.add(miniStartCallBack);
            }
            VigameLog.i(TAG, "xiaomi sdk reInit");
        }
    }


}
