// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): a loaded full-screen
// interstitial. Showing reports onAdShown; clicks, skipping, the end of the video, closing and
// render failure are calls a run or a test makes on the listener.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMFullScreenInterstitialAd {
    public FullScreenInterstitialAdInteractionListener listener;
    public boolean destroyed;

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        final FullScreenInterstitialAdInteractionListener shown = listener;
        MMAdConfig.answer(() -> shown.onAdShown(this));
    }

    public void onDestroy() {
        destroyed = true;
    }
}
