/*
 * Clears the singletons and static flags that the app, ad, pay and agreement code keep, and sets
 * the SDK test doubles back to their default answers and empty records. Each test's setup calls it
 * before it builds an Activity.
 */
package com.example.mediation_mimonew;

import com.google.extra.config.Agreement;
import com.google.extra.config.ConfigVigame;
import com.lanreLio.PayManager;
import com.libVigame.VigameLoader;
import com.norneVio.ADAgents.MMAdManager;
import com.norneVio.ADAgents.MiInit;
import com.norneVio.ADAgents.MiSplash;
import com.norneVio.ADManager;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/** Robolectric keeps static fields between tests: this puts them back as a new process has them. */
public class AppState {
    /**
     * Singletons are built lazily by getInstance, so nulling one here makes the next getInstance
     * call build a fresh one.
     */
    public static void reset() {
        VigameLoader.mActivity = null;
        MiInit.miInit = null;
        MMAdManager.mMMAdManager = null;
        MiSplash.mSplash = null;
        MiSplash.isAdOpen = false;
        ADManager.instance = null;
        PayManager.instance = null;
        ConfigVigame.instance = null;
        // Agreement.instance is not nulled; its fields are reset in place, so the instance must
        // already exist when this runs.
        Agreement.instance.loaded = false;
        Agreement.instance.loadAttempted = false;
        Agreement.instance.agreementFlag = Agreement.DEFAULT;
        MMAdConfig.nextError = null;
        MMAdConfig.nextEmpty = false;
        MiMoNewSdk.failNext = 0;
        // A chained assignment sets all five feed-ad fields to null in one statement.
        MMFeedAd.title = MMFeedAd.description = MMFeedAd.iconUrl = MMFeedAd.imageUrl = MMFeedAd.ctaText = null;
        MMFeedAd.patternType = 0;
        MiCommplatform.loginCode = 0;
        MiCommplatform.realNameVerified = true;
        MiCommplatform.payCode = MiCommplatform.UNPAID;
        MiCommplatform.exitCode = MiCommplatform.EXIT_CONFIRMED;
        // The recorded payments list is emptied in place rather than replaced.
        MiCommplatform.payments.clear();
        MiCommplatform.logins = 0;
        MiCommplatform.userAgreed = false;
        MiCommplatform.destroyed = false;
    }
}
