// Stand-in for the Xiaomi mediation ad SDK (not served by any registry): the template ad loader.
// A load answers one ad, or the error or empty list a test set.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.List;

public class MMAdTemplate {
    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }

    public MMAdTemplate(Context context, String adId) {
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final TemplateAdListener listener) {
        final MMAdError error = MMAdConfig.nextError;
        final List<MMTemplateAd> ads = MMAdConfig.one(new MMTemplateAd(config));
        MMAdConfig.answer(() -> {
            if (error != null) {
                listener.onTemplateAdLoadError(error);
            } else {
                listener.onTemplateAdLoaded(ads);
            }
        });
    }
}
