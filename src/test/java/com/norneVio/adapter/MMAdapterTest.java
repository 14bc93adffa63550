/*
 * Drives each ad type the adapter serves (splash, banner, plaque, plaqueVideo, video, natPlaque,
 * natBanner, msg, yuans and a template plaque) through MMAdapter. The ad classes keep their
 * listener and state in fields the tests reach, so the tests fire the SDK callbacks by hand. setUp
 * resets AppState, builds an activity and binds the adapter to it; startSdk hands over the source
 * ids, which starts MiInit and MMAdManager. Loads and opens post work to the main looper, so
 * helpers idle it, and later advances its clock for timed retries and refreshes. shown reads the
 * views ADManager files under a name.
 */
package com.norneVio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.mediation_mimonew.AppState;
import com.example.mediation_mimonew.LocalServer;
import com.libVigame.VigameLoader;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.ADAgents.MMAdManager;
import com.norneVio.ADAgents.MiInit;
import com.norneVio.ADAgents.MiNativeMAgent;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/** The ad types, driven through MMAdapter as the game does, on the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MMAdapterTest {
    private Activity activity;
    /**
     * The activity's content frame; a view counts as showing only while attached here.
     */
    private ViewGroup content;
    private MMAdapter adapter;

    @Before
    public void setUp() {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = activity;
        content = activity.findViewById(android.R.id.content);
        adapter = new MMAdapter();
        adapter.init(activity);
        adapter.setActivity(activity);
    }

    private void startSdk() {
        // Handing over the source ids starts SDK init; idling runs the posted init and any
        // retries.
        adapter.loadAdSource(new ADSourceParam("2882303761520000001", "5712000000001"));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(int seconds) {
        // Advances the looper clock, so work posted with a delay up to that many seconds runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private ADParam load(int id, String type) {
        // The ad code is "code-" plus the type, e.g. "code-splash", which the splash test reads
        // back from the SDK.
        ADParam param = new ADParam(id, type, "code-" + type);
        adapter.loadAD(param);
        idle();
        return param;
    }

    private void open(ADParam param) {
        adapter.openAD(param);
        idle();
    }

    /** The view the ad manager shows under name, or null. */
    private View shown(String name) {
        List<View> views = ADManager.getInstance().views.get(name);
        // Only the first view under the name is checked, and one that has been detached reads as
        // null even if the map still lists it.
        return views == null || views.get(0).getParent() != content ? null : views.get(0);
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB PNG of the given size, enough for the image loads to decode.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private LocalServer imageServer() throws Exception {
        // One 600x300 PNG answers every path under /img, so the icon and the big image both
        // resolve and each feed ad load makes two requests.
        byte[] image = png(600, 300);
        LocalServer server = new LocalServer().answer("/img", 200, "image/png", r -> image);
        MMFeedAd.iconUrl = server.url("/img/icon.png");
        MMFeedAd.imageUrl = server.url("/img/big.png");
        return server;
    }

    @Test
    public void sdkInitRetriesThenReplaysQueuedLoadsAndOpensTheStoredSplash() {
        // The first two init attempts fail. The splash and the plaque load issued before init are
        // held. Idling runs the retries until the third attempt succeeds, leaving reTryTime at 2.
        // The held load is replayed, and the stored splash opens with its own code.
        MiMoNewSdk.failNext = 2;
        adapter.openSplash("code-splash", "0", "2882303761520000001", "0");
        ADParam plaque = new ADParam(1, "plaque", "code-plaque");
        adapter.loadAD(plaque);
        assertFalse(MiInit.getInstance().isInited());
        idle();

        assertTrue(MiInit.getInstance().isInited());
        assertEquals(2, MiInit.getInstance().reTryTime);
        assertTrue(MMAdManager.getInstance().isInit());
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
        assertEquals("code-splash", MMAdSplash.last.adId);
        assertNotNull(shown("splash"));
    }

    @Test
    public void sdkInitGivesUpAfterThreeRetries() {
        // Four failures outlast the three retries: reTryTime stops at 3, the held list is emptied
        // and the plaque stays NONE. A second startSdk then inits, and the plaque still ends up
        // loaded.
        MiMoNewSdk.failNext = 4;
        startSdk();
        ADParam plaque = load(1, "plaque");
        assertFalse(MiInit.getInstance().isInited());
        assertEquals(3, MiInit.getInstance().reTryTime);
        assertTrue(MiInit.getInstance().mList.isEmpty());
        assertFalse(MMAdManager.getInstance().isInit());
        assertEquals(ADParam.NONE, plaque.getStatus());

        startSdk();
        assertTrue(MiInit.getInstance().isInited());
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
    }

    @Test
    public void splashShowsItsContainerUntilDismissed() {
        startSdk();
        ADParam splash = load(1, "splash");
        open(splash);
        ViewGroup container = (ViewGroup) shown("splash");
        // The splash container holds exactly one child, the SDK's splash view.
        assertEquals(1, container.getChildCount());
        assertEquals(ADParam.OPEN_SUCCESS, splash.getOpenResult());
        // A click then a dismiss: one click is counted, the container is removed and the status
        // becomes closed.
        MMAdSplash.last.listener.onAdClicked();
        MMAdSplash.last.listener.onAdDismissed();
        assertNull(shown("splash"));
        assertEquals(1, splash.getClicks());
        assertEquals(ADParam.STATUS_CLOSED, splash.getStatus());

        // The next load fails with no fill. Clearing the log first makes the adapter's
        // "splashOnResult 0" the first ADManagerNative entry, and no splash is shown.
        MMAdConfig.nextError = new MMAdError(-300, "4001", "no fill");
        ShadowLog.clear();
        adapter.openSplash("code-splash", "0", "2882303761520000001", "0");
        idle();
        assertNull(shown("splash"));
        assertEquals("splashOnResult 0", ShadowLog.getLogsForTag("ADManagerNative").get(0).msg);
    }

    @Test
    public void bannerShowsAtTheBottomAndCloses() {
        startSdk();
        ADParam banner = load(1, "banner");
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, banner.getStatus());
        open(banner);
        // Banners are filed under "banner50" in a container pinned to the bottom.
        FrameLayout container = (FrameLayout) shown("banner50");
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        MMAdManager.getInstance().mMiAgent.mmBannerAd.listener.onAdClicked();
        assertEquals(ADParam.OPEN_SUCCESS, banner.getOpenResult());
        assertEquals(1, banner.getClicks());

        // Closing removes the container and destroys the SDK banner.
        adapter.closeAD(banner);
        assertNull(shown("banner50"));
        assertEquals(ADParam.STATUS_CLOSED, banner.getStatus());
        assertTrue(MMAdManager.getInstance().mMiAgent.mmBannerAd.destroyed);

        ADParam closedWhileLoading = new ADParam(2, "banner", "code-banner");
        // Opened without a prior load and closed before the looper runs: the load finishing later
        // shows nothing, and the open result stays NONE.
        adapter.openAD(closedWhileLoading);
        adapter.closeAD(closedWhileLoading);
        idle();
        assertNull(shown("banner50"));
        assertEquals(ADParam.NONE, closedWhileLoading.getOpenResult());
    }

    @Test
    public void plaqueShowsOnceAndFailsOnAnEmptyAnswer() {
        startSdk();
        ADParam plaque = load(1, "plaque");
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
        // Taken before opening, because a dismiss removes the entry from plaqueMap.
        MMInterstitialAd ad = MMAdManager.getInstance().mMiAgent.plaqueMap.get(1);
        open(plaque);
        assertEquals(ADParam.OPEN_SUCCESS, plaque.getOpenResult());
        // A dismiss closes, destroys the ad and removes it from the map, so id 1 loads fresh next
        // time.
        ad.listener.onAdDismissed();
        assertEquals(ADParam.STATUS_CLOSED, plaque.getStatus());
        assertTrue(ad.destroyed);
        assertNull(MMAdManager.getInstance().mMiAgent.plaqueMap.get(1));

        // An answer with no ad in it fails the load instead of leaving it pending.
        MMAdConfig.nextEmpty = true;
        assertEquals(ADParam.STATUS_LOAD_FAIL, load(2, "plaque").getStatus());
    }

    @Test
    public void plaqueVideoRetriesAFailedLoadAfterTenSeconds() {
        startSdk();
        MMAdConfig.nextError = new MMAdError(-300, "4001", "no fill");
        // Two loads are made while errors are forced. Once cleared, nothing changes at 9 s, and
        // the retry due at 10 s loads the ad. The single success log shows the two failures led to
        // one successful retry.
        ADParam plaqueVideo = load(1, "plaqueVideo");
        adapter.loadAD(plaqueVideo);
        idle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, plaqueVideo.getStatus());
        MMAdConfig.nextError = null;
        later(9);
        assertEquals(ADParam.STATUS_LOAD_FAIL, plaqueVideo.getStatus());
        later(1);
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaqueVideo.getStatus());
        assertEquals(1, ShadowLog.getLogsForTag("MiAgent").stream().filter(log -> log.msg.startsWith("FullIntersitial load success")).count());

        MMFullScreenInterstitialAd ad = MMAdManager.getInstance().mMiAgent.plaqueVideoMap.get(1);
        open(plaqueVideo);
        assertEquals(ADParam.OPEN_SUCCESS, plaqueVideo.getOpenResult());
        // Closing the full-screen ad marks it closed and destroys it.
        ad.listener.onAdClosed(ad);
        assertEquals(ADParam.STATUS_CLOSED, plaqueVideo.getStatus());
        assertTrue(ad.destroyed);
    }

    @Test
    public void videoSucceedsOnlyWhenTheRewardWasEarned() {
        startSdk();
        ADParam video = load(1, "video");
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, video.getStatus());
        MMRewardVideoAd ad = MMAdManager.getInstance().mMiAgent.videoMap.get(1);
        open(video);
        // Skipped and closed without a reward: the open fails even though the ad closed normally.
        ad.listener.onAdVideoSkipped(ad);
        ad.listener.onAdClosed(ad);
        assertEquals(ADParam.OPEN_FAIL, video.getOpenResult());
        assertEquals(ADParam.STATUS_CLOSED, video.getStatus());

        open(video);
        // The second open fires on the same ad object, and a reward before the close makes it
        // succeed.
        ad.listener.onAdReward(ad, new MMAdReward());
        ad.listener.onAdClosed(ad);
        assertEquals(ADParam.OPEN_SUCCESS, video.getOpenResult());
    }

    @Test
    public void natPlaqueLoadsItsImagesAndShowsCentred() throws Exception {
        startSdk();
        ADParam natPlaque = new ADParam(1, "natPlaque", "code-natPlaque");
        try (LocalServer server = imageServer()) {
            // The image fetches run over HTTP off the main thread, so this polls the status
            // instead of idling. The server can close after open because both images are already
            // loaded.
            adapter.loadAD(natPlaque);
            LocalServer.waitFor(() -> natPlaque.getStatus() == ADParam.STATUS_LOAD_SUCCESS);
            assertEquals(2, server.requests.size());
            open(natPlaque);
        }
        View plaque = shown("plaque");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) plaque.getLayoutParams();
        int plaqueWidth = MMAdManager.getInstance().mMiNativeAgent.plaqueWidth;
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(plaqueWidth, params.width);
        // Height is min(plaqueWidth, round(54 dp) + plaqueWidth / 2); for example, at density 1
        // and width 600 that is min(600, 54 + 300) = 354.
        assertEquals(Math.min(plaqueWidth, Math.round(54 * activity.getResources().getDisplayMetrics().density) + plaqueWidth / 2), params.height);
        assertEquals(ADParam.OPEN_SUCCESS, natPlaque.getOpenResult());
        plaque.performClick();
        assertEquals(1, natPlaque.getClicks());
        // The view's "close" button removes it and marks the ad closed.
        plaque.findViewById(activity.getResources().getIdentifier("close", "id", activity.getPackageName())).performClick();
        assertNull(shown("plaque"));
        assertEquals(ADParam.STATUS_CLOSED, natPlaque.getStatus());

        // With no image URLs the native plaque cannot load and reports failure.
        MMFeedAd.iconUrl = MMFeedAd.imageUrl = null;
        assertEquals(ADParam.STATUS_LOAD_FAIL, load(2, "natPlaque").getStatus());
    }

    @Test
    public void natBannerIsReplacedEveryThirtySecondsUntilClosed() {
        startSdk();
        ADParam natBanner = load(1, "natBanner");
        open(natBanner);
        // A second open of the showing banner keeps it shown; shown reads the first view under
        // "banner50".
        open(natBanner);
        View first = shown("banner50");
        assertEquals(ADParam.OPEN_SUCCESS, natBanner.getOpenResult());
        // The banner has a positive height under a quarter of the content and sits flush with its
        // bottom.
        assertTrue(first.getHeight() > 0 && first.getHeight() < content.getHeight() / 4);
        assertEquals(content.getHeight(), first.getBottom());
        ShadowLog.clear();
        // After 30 s the banner data reloads exactly once, and a new view replaces the old one,
        // which is detached.
        later(30);
        assertEquals(1, ShadowLog.getLogsForTag("MiNativeAgent").stream().filter(log -> log.msg.equals("banner data loaded")).count());
        View second = shown("banner50");
        assertNotNull(second);
        assertNotSame(first, second);
        assertNull(first.getParent());

        // Closing through img_close also stops the refresh, so another 30 s brings no banner back.
        second.findViewById(activity.getResources().getIdentifier("img_close", "id", activity.getPackageName())).performClick();
        assertNull(shown("banner50"));
        assertEquals(ADParam.STATUS_CLOSED, natBanner.getStatus());
        later(30);
        assertNull(shown("banner50"));
    }

    @Test
    public void msgIsPlacedAtItsValuesAndHidesTheBannerUntilClosed() throws Exception {
        startSdk();
        ADParam banner = load(1, "banner");
        open(banner);
        MMFeedAd.ctaText = "Install";
        // Values are strings on the param: width 720, x 10, y 200.
        ADParam msg = new ADParam(2, "msg", "code-msg").setValue("width", "720").setValue("x", "10").setValue("y", "200");
        try (LocalServer server = imageServer()) {
            adapter.loadAD(msg);
            LocalServer.waitFor(() -> msg.getStatus() == ADParam.STATUS_LOAD_SUCCESS);
        }
        open(msg);
        View view = shown("msg");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Width and left margin pass through unchanged, while the height and top margin are
        // computed by the adapter, 723 and 110 here, rather than copied from the values.
        assertEquals(720, params.width);
        assertEquals(723, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(110, params.topMargin);
        assertEquals(ADParam.OPEN_SUCCESS, msg.getOpenResult());
        // While the msg ad shows, the open banner is hidden with GONE, and closing the msg makes
        // it visible again.
        assertEquals(View.GONE, shown("banner50").getVisibility());

        TextView action = view.findViewById(activity.getResources().getIdentifier("tv_action", "id", activity.getPackageName()));
        assertEquals("Install", action.getText().toString());
        // Download progress rewrites the action text, 40 giving "下载40%".
        MMFeedAd.last.downLoadListener.onDownLoadProgress(MMFeedAd.last, 40);
        assertEquals("下载40%", action.getText().toString());

        adapter.closeAD(msg);
        assertNull(shown("msg"));
        assertEquals(View.VISIBLE, shown("banner50").getVisibility());

        // An empty width still opens with a readable title. The close button of the first opened
        // view closes this showing too, and the banner returns.
        open(msg.setValue("width", ""));
        TextView title = shown("msg").findViewById(activity.getResources().getIdentifier("tv_tittle", "id", activity.getPackageName()));
        assertTrue(title.getTextSize() > 0);
        view.findViewById(activity.getResources().getIdentifier("close", "id", activity.getPackageName())).performClick();
        assertNull(shown("msg"));
        assertEquals(View.VISIBLE, shown("banner50").getVisibility());

        // An empty answer fails the msg load.
        MMAdConfig.nextEmpty = true;
        assertEquals(ADParam.STATUS_LOAD_FAIL, load(3, "msg").getStatus());
    }

    @Test
    public void yuansShowsTheTemplateAtItsValuesUntilClosed() {
        startSdk();
        // Values are set after the load, which works because they are read when the ad opens.
        ADParam yuans = load(1, "yuans").setValue("width", "600").setValue("height", "200").setValue("x", "5").setValue("y", "40");
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, yuans.getStatus());
        open(yuans);
        // Yuans templates are shown under "msg" at the given size, with y as the top margin; the
        // holder for id 1 contains just the template view.
        View view = shown("msg");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(600, params.width);
        assertEquals(200, params.height);
        assertEquals(40, params.topMargin);
        assertEquals(1, ((ViewGroup) MMAdManager.getInstance().mMiNativeMAgent.msgViewArray.get(1)).getChildCount());
        assertEquals(ADParam.OPEN_SUCCESS, yuans.getOpenResult());

        view.findViewById(activity.getResources().getIdentifier("img_close", "id", activity.getPackageName())).performClick();
        assertNull(shown("msg"));
        assertEquals(ADParam.STATUS_CLOSED, yuans.getStatus());
    }

    @Test
    public void templatePlaqueShowsCentredWithACloseButton() {
        startSdk();
        MiNativeMAgent agent = MMAdManager.getInstance().mMiNativeMAgent;
        ADParam plaque = new ADParam(1, "plaque", "code-template");
        // Opening before any load fails at once.
        agent.openIntersitial(plaque);
        assertEquals(ADParam.OPEN_FAIL, plaque.getOpenResult());

        agent.loadIntersitial(plaque);
        idle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, plaque.getStatus());
        MMTemplateAd ad = agent.plaqueArray.get(1);
        agent.openIntersitial(plaque);
        idle();
        FrameLayout container = (FrameLayout) shown("plaque");
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(ADParam.OPEN_SUCCESS, plaque.getOpenResult());
        // One second later the container is visible with two children: the template view and, at
        // index 1, a close button.
        later(1);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(2, container.getChildCount());
        ad.listener.onAdClicked();
        assertEquals(1, plaque.getClicks());

        // Clicking that button detaches the container and marks the ad closed.
        container.getChildAt(1).performClick();
        assertNull(container.getParent());
        assertEquals(ADParam.STATUS_CLOSED, plaque.getStatus());
    }

    @Test
    public void destroyReleasesTheFullScreenAds() {
        startSdk();
        load(1, "plaqueVideo");
        MMFullScreenInterstitialAd ad = MMAdManager.getInstance().mMiAgent.plaqueVideoMap.get(1);
        // Destroying the adapter destroys every loaded full-screen ad and empties the map.
        adapter.onDestroy(activity);
        assertTrue(ad.destroyed);
        assertEquals(0, MMAdManager.getInstance().mMiAgent.plaqueVideoMap.size());
        assertSame(null, MMAdManager.getInstance().mMiAgent.plaqueVideoMap.get(1));
    }
}
