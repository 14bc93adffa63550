/*
 * Starts MainActivity under Robolectric while a local server answers the agreement-config and
 * session-check requests. It then checks that ads, pay login, real-name check and settings all
 * came up, and that Back and destroy reach the pay SDK.
 */
package com.example.mediation_mimonew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.extra.config.Agreement;
import com.google.extra.config.ConfigVigame;
import com.google.psoffers.MMKVUtils;
import com.lanreLio.PayAgents.MiAgent;
import com.lanreLio.PayManager;
import com.norneVio.ADAgents.MMAdManager;
import com.norneVio.ADAgents.MiInit;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

/** The app as it starts: App, then MainActivity; the README's start command runs this. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void startSetsUpAdsPayAndSettings() throws Exception {
        // LocalServer sends https requests to itself, so the agreement fetch lands on /getMmparam
        // here; the session answer carries errcode 200.
        try (LocalServer server = new LocalServer()
                .answer("/getMmparam", 200, "application/json", r -> "{\"agreementFlag\":\"6\"}".getBytes(StandardCharsets.UTF_8))
                .answer("/session", 200, "application/json", r -> "{\"errcode\":200,\"adult\":407}".getBytes(StandardCharsets.UTF_8))) {
            // Points the pay agent's session check at the local server before the Activity is
            // built and login starts.
            MiAgent.verifySessionUrl = server.url("/session");
            // The pay SDK's configured app id is checked before start, and the ad SDK is later
            // expected to hold the same id.
            assertEquals("2882303761520000001", MiCommplatform.appInfo.appId);

            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            MiAgent payAgent = (MiAgent) PayManager.getInstance().mPayAgent;
            // The real-name check and the agreement load finish on background threads; waitFor
            // idles the main looper until both answers have been posted.
            LocalServer.waitFor(() -> payAgent.isRealNameVerify && Agreement.getInstance().isLoaded());

            assertTrue(MiInit.getInstance().isInited());
            assertEquals("2882303761520000001", MiMoNewSdk.appId);
            MMAdManager ads = MMAdManager.getInstance();
            assertTrue(ads.isInit());
            assertNotNull(ads.mMiAgent);
            assertNotNull(ads.mMiNativeAgent);
            assertNotNull(ads.mMiNativeMAgent);
            assertTrue(payAgent.isInited() && payAgent.isLoginSuccess);
            assertEquals(activity, payAgent.mActivity);
            assertEquals(0, ConfigVigame.getInstance().getScreenOrientation());
            assertEquals(2000, ConfigVigame.getInstance().getSplashTime());
            assertEquals(6, Agreement.getInstance().getAgreementFlag());
            // The first request is the agreement fetch: its query has app id, channel and project
            // id, then a t value that is checked only for its first digit.
            assertTrue(server.requests.get(0).startsWith("/getMmparam/v2?appid=10001&cha_id=xiaomi&pid=20001&t=1"));
            // The raw JSON answer is kept in MMKV under dn_agreement, and AgreementTest expects
            // Agreement to read that cache when it is made.
            assertEquals("{\"agreementFlag\":\"6\"}", MMKVUtils.getString("dn_agreement", ""));

            // Back goes through PayManager.openExitGame; waitFor allows for the exit answer to
            // come asynchronously before the Activity finishes.
            activity.onBackPressed();
            LocalServer.waitFor(activity::isFinishing);
            // The rest of the lifecycle runs so that onDestroy goes through PayManager to the pay
            // agent; the check below expects this to reach the SDK.
            controller.pause().stop().destroy();
            assertTrue(MiCommplatform.destroyed);
        }
    }
}
