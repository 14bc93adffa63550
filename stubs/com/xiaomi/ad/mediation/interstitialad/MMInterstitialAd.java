// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): a loaded interstitial.
// Showing reports onAdShow; clicks, dismissal and render failure are calls a run or a test makes
// on the listener.
package com.xiaomi.ad.mediation.interstitialad;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMInterstitialAd {
    public AdInsertActionListener listener;
    public boolean destroyed;

    public interface AdInsertActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String errorMessage);
    }

    public void show(final AdInsertActionListener listener) {
        this.listener = listener;
        MMAdConfig.answer(listener::onAdShow);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
