// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the banner loader. A
// load answers one banner, or the error or empty list a test set.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

public class MMAdBanner {
    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }

    public MMAdBanner(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        final MMAdError error = MMAdConfig.nextError;
        final List<MMBannerAd> ads = MMAdConfig.one(new MMBannerAd(config));
        MMAdConfig.answer(() -> {
            if (error != null) {
                listener.onBannerAdLoadError(error);
            } else {
                listener.onBannerAdLoaded(ads);
            }
        });
    }
}
