// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): a loaded template ad.
// Showing puts the placeholder into the config's container and reports onAdLoaded and onAdShow;
// clicks, dismissal, render failure and errors are calls a run or a test makes on the listener.
package com.xiaomi.ad.mediation.template;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMTemplateAd {
    public final MMAdConfig config;
    public TemplateAdInteractionListener listener;

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdShow();

        void onAdRenderFailed();

        void onAdClicked();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMTemplateAd(MMAdConfig config) {
        this.config = config;
    }

    public void showAd(final TemplateAdInteractionListener listener) {
        this.listener = listener;
        MMAdConfig.answer(() -> {
            config.place();
            listener.onAdLoaded();
            listener.onAdShow();
        });
    }
}
