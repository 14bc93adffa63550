// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): a loaded banner. Showing
// puts the placeholder into the config's container and reports onAdShow; clicks, dismissal and
// render failure are calls a run or a test makes on the listener.
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.MMAdConfig;

public class MMBannerAd {
    public final MMAdConfig config;
    public AdBannerActionListener listener;
    public boolean destroyed;

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String errorMessage);
    }

    public MMBannerAd(MMAdConfig config) {
        this.config = config;
    }

    public void show(final AdBannerActionListener listener) {
        this.listener = listener;
        MMAdConfig.answer(() -> {
            config.place();
            listener.onAdShow();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
