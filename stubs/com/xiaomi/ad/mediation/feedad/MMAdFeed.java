// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the feed (native) ad
// loader. A load answers one ad with the content set on MMFeedAd, or the error or empty list a
// test set.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

public class MMAdFeed {
    public interface FeedAdListener {
        void onFeedAdLoadError(MMAdError error);

        void onFeedAdLoaded(List<MMFeedAd> ads);
    }

    public MMAdFeed(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        final MMAdError error = MMAdConfig.nextError;
        final List<MMFeedAd> ads = MMAdConfig.one(new MMFeedAd());
        MMAdConfig.answer(() -> {
            if (error != null) {
                listener.onFeedAdLoadError(error);
            } else {
                listener.onFeedAdLoaded(ads);
            }
        });
    }
}
