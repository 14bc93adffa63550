/*
 * Runs the payment flows through the PayManager singleton with a MiAgent, against MiCommplatform
 * statics the tests set and read (payCode, realNameVerified, exitCode, payments, logins) and a
 * LocalServer session endpoint. setUp resets AppState, sets VigameLoader.mActivity and routes
 * every pay result into results. It then starts the endpoint and points MiAgent at it. startAgent
 * inits PayManager and waits for the one session request and the exit callback, since init
 * completes off the test thread. Afterwards tests pay, exit, pause, resume or destroy, idling the
 * main looper so posted callbacks run before asserting.
 */
package com.lanreLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.example.mediation_mimonew.AppState;
import com.example.mediation_mimonew.LocalServer;
import com.lanreLio.PayAgents.MiAgent;
import com.lanreLio.PayAgents.MiApplicationAgent;
import com.libVigame.VigameLoader;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The pay flows, through PayManager and MiAgent as the app joins them, on the game center stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Every PayParams handed to the pay result callback, in arrival order; one entry per completed
     * pay.
     */
    private final List<PayParams> results = new ArrayList<>();
    private Activity activity;
    private LocalServer server;
    private MiAgent agent;
    /**
     * The adult value the session endpoint reports; 407 leads to a real-name verified agent, and
     * one test sets -1 before starting to get the opposite.
     */
    private int adult = 407;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = activity;
        PayManager.getInstance().setPayResultCallback(results::add);
        // The session check answers adult only to a request signed with the app secret.
        server = new LocalServer().answer("/session", 200, "application/json", request -> {
            Map<String, String> params = new HashMap<>();
            // A request is headers, a blank line, then a form body. split("\n\n", 2)[1] keeps the
            // body, and each key=value pair is split at its first '=' with the value URL-decoded.
            for (String pair : request.split("\n\n", 2)[1].split("&")) {
                params.put(pair.split("=")[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));
            }
            // The signed text is rebuilt in the fixed order appId, session, uid, so the agent's
            // signature matches only if it signs exactly that string.
            String query = "appId=" + params.get("appId") + "&session=" + params.get("session") + "&uid=" + params.get("uid");
            boolean signed = hmacSha1Hex("sampleSecret0001", query).equals(params.get("signature"));
            // errcode 200 on a matching signature, 1525 otherwise; adult is sent either way.
            return ("{\"errcode\":" + (signed ? 200 : 1525) + ",\"adult\":" + adult + "}").getBytes(StandardCharsets.UTF_8);
        });
        // Set before any agent is built, so every session check in these tests reaches this
        // server.
        MiAgent.verifySessionUrl = server.url("/session");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * HMAC-SHA1 of text under secret, as lowercase hex with two digits per byte, e.g. byte 0x0a
     * becomes "0a".
     */
    private static String hmacSha1Hex(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void startAgent() throws InterruptedException {
        agent = new MiAgent();
        PayManager.getInstance().init(activity, agent);
        // Init finishes on other threads, so this polls for both the single session request and
        // the exit callback; idle then runs what they posted to the main looper.
        LocalServer.waitFor(() -> server.requests.size() == 1 && PayManager.getInstance().mOpenExitGameCallback != null);
        idle();
    }

    private static void idle() {
        // Robolectric's main looper is paused here: posted work runs only when this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PayParams pay(int id, int price) {
        PayParams params = new PayParams(id, price);
        PayManager.getInstance().pay(params);
        // Idling delivers the SDK's pay answer, so the result is set when pay returns.
        idle();
        return params;
    }

    @Test
    public void initLogsInChecksTheSessionAndLoadsTheFees() throws Exception {
        // With the SDK reporting no real-name check, the session answer alone decides
        // isRealNameVerify.
        MiCommplatform.realNameVerified = false;
        startAgent();
        assertEquals("2882303761520000001", agent.appId);
        assertEquals("sampleSecret0001", agent.appSecret);
        assertTrue(MiCommplatform.userAgreed);
        assertTrue(agent.isLoginSuccess && agent.isInited());
        // The session request carries appId, session and uid in the order the endpoint signs them.
        assertTrue(server.requests.get(0).contains("appId=2882303761520000001&session=" + agent.sessionId + "&uid=" + agent.miUid));
        assertTrue(agent.isRealNameVerify);
        assertSame(agent.mRunnable, PayManager.getInstance().mOpenExitGameCallback);
        // Fee items are found by id and price together: id 2 at 600 has "60 coins", the same id at
        // 100 has none.
        assertEquals("60 coins", agent.mFeeInfo.getFeeItem(2, 600).getDesc());
        assertNull(agent.mFeeInfo.getFeeItem(2, 100));
    }

    @Test
    public void payReportsTheSdkAnswer() throws Exception {
        startAgent();
        PayParams unpaid = pay(2, 600);
        // With the SDK's default answer the reported result is 1, and the product code sent to the
        // SDK is copied onto the params.
        assertEquals(1, unpaid.getPayResult());
        assertEquals("com.example.mediation_mimonew.coins60", MiCommplatform.payments.get(0).productCode);
        assertEquals("com.example.mediation_mimonew.coins60", unpaid.getPayCode());
        assertEquals("20001_", MiCommplatform.payments.get(0).cpUserInfo);

        MiCommplatform.payCode = 0;
        // SDK code 0 reports 0 and -18004 reports 2, one callback per pay, so three so far.
        assertEquals(0, pay(1, 100).getPayResult());
        MiCommplatform.payCode = -18004;
        assertEquals(2, pay(1, 100).getPayResult());
        assertEquals(3, results.size());

        int logins = MiCommplatform.logins;
        // -102 makes the agent log in once more and send the payment again. The wait is for the
        // fifth SDK payment: four pays plus this retry. The retry's result, 1, arrives on the same
        // PayParams object.
        MiCommplatform.payCode = -102;
        PayParams relogin = pay(3, 1200);
        LocalServer.waitFor(() -> MiCommplatform.payments.size() == 5);
        idle();
        assertEquals(logins + 1, MiCommplatform.logins);
        assertEquals(1, relogin.getPayResult());
        assertSame(relogin, results.get(results.size() - 1));
    }

    @Test
    public void payFailsWithoutInitFeeItemOrRealName() throws Exception {
        PayParams notInited = new PayParams(1, 100);
        // An agent that was never inited answers -2 at once, without calling the SDK.
        new MiAgent().pay(activity, notInited);
        assertEquals(-2, notInited.getPayResult());

        // Both the SDK and the session answer deny real-name verification, so the agent is left
        // unverified.
        adult = -1;
        MiCommplatform.realNameVerified = false;
        startAgent();
        assertFalse(agent.isRealNameVerify);
        // Unverified pay reports 1. After the SDK reports verified, id 1 at price 600, which has
        // no fee item, reports -3. The empty payments list shows neither pay reached the SDK.
        assertEquals(1, pay(1, 100).getPayResult());
        MiCommplatform.realNameVerified = true;
        assertEquals(-3, pay(1, 600).getPayResult());
        assertTrue(MiCommplatform.payments.isEmpty());
    }

    @Test
    public void exitGameRunsTheMiExitDialog() throws Exception {
        startAgent();
        // openExitGame shows the exit dialog at once. Idling runs the SDK's exit answer, which
        // closes the dialog, finishes the activity and kills the process.
        PayManager.getInstance().openExitGame();
        assertTrue(agent.isQuitGameDialogShowing);
        idle();
        assertFalse(agent.isQuitGameDialogShowing);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        agent.mActivity = second;
        agent.isLoginSuccess = false;
        MiCommplatform.exitCode = -18006;
        // Run directly with a new activity, no login and exit code -18006: the exit callback is
        // cleared from PayManager and this second activity finishes.
        agent.mRunnable.run();
        idle();
        assertNull(PayManager.getInstance().mOpenExitGameCallback);
        assertTrue(second.isFinishing());
    }

    @Test
    public void resumeClearsTheExitDialogAndDestroyReachesTheSdk() throws Exception {
        startAgent();
        PayManager.getInstance().openExitGame();
        PayManager.getInstance().onPause(activity);
        // A pause and resume while the exit dialog is up leaves the dialog flag cleared.
        PayManager.getInstance().onResume(activity);
        assertFalse(agent.isQuitGameDialogShowing);
        PayManager.getInstance().onDestroy(activity);
        assertTrue(MiCommplatform.destroyed);
    }

    @Test
    public void channelSdkStartsInTheApplicationOnlyWithItsKeys() {
        Application app = RuntimeEnvironment.getApplication();
        // Application start already ran the channel SDK with the app key from the manifest
        // meta-data.
        assertEquals("5712000000001", MiCommplatform.appInfo.appKey);
        MiCommplatform.appInfo = null;
        // Removing wb_mi_appkey and running onCreate again leaves appInfo null, so the SDK is not
        // started without that key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("wb_mi_appkey");
        new MiApplicationAgent().onCreate(app);
        idle();
        assertNull(MiCommplatform.appInfo);
    }
}
