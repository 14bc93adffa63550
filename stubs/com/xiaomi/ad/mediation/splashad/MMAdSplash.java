// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the splash ad. A load
// shows the placeholder in the config's container and reports onAdShow, or answers the error a
// test set; the user's click, skip and dismiss are calls a run or a test makes on the listener.
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMAdSplash {
    /** The last splash made, for a run or a test to act on as the user would. */
    public static MMAdSplash last;
    public final String adId;
    public SplashAdInteractionListener listener;

    public interface SplashAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onAdSkip();

        void onError(com.xiaomi.ad.mediation.MMAdError error);
    }

    public MMAdSplash(Context context, String adId) {
        this.adId = adId;
        last = this;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final SplashAdInteractionListener listener) {
        this.listener = listener;
        final com.xiaomi.ad.mediation.MMAdError error = MMAdConfig.nextError;
        MMAdConfig.answer(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                config.place();
                listener.onAdShow();
            }
        });
    }
}
