// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): its init, answered on
// the main thread; it succeeds unless a test makes the next inits fail.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static final int INIT_FAILED = -100;
    /** Set by a test: this many of the next inits answer onFailed(INIT_FAILED). */
    public static int failNext;
    public static String appId;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        MiMoNewSdk.appId = appId;
        final boolean fail = failNext > 0;
        if (fail) {
            failNext--;
        }
        MMAdConfig.answer(() -> {
            if (fail) {
                listener.onFailed(INIT_FAILED);
            } else {
                listener.onSuccess();
            }
        });
    }
}
