// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the interstitial
// loader. A load answers one ad, or the error or empty list a test set.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

public class MMAdInterstitial {
    public interface InsertAdListener {
        void onInsertAdLoadError(MMAdError error);

        void onInsertAdLoaded(List<MMInterstitialAd> ads);
    }

    public MMAdInterstitial(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final InsertAdListener listener) {
        final MMAdError error = MMAdConfig.nextError;
        final List<MMInterstitialAd> ads = MMAdConfig.one(new MMInterstitialAd());
        MMAdConfig.answer(() -> {
            if (error != null) {
                listener.onInsertAdLoadError(error);
            } else {
                listener.onInsertAdLoaded(ads);
            }
        });
    }
}
