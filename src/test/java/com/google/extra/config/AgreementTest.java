/*
 * Checks how Agreement loads its config. A value cached in MMKV is read when the instance is made.
 * A network load stores the answer and gives the flag to every listener that is waiting. A
 * finished load answers later listeners with no new request, and a failed request leaves it
 * unloaded with no answer.
 */
package com.google.extra.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.mediation_mimonew.AppState;
import com.example.mediation_mimonew.LocalServer;
import com.google.psoffers.MMKVUtils;
import com.libVigame.VigameLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * Collects every flag the listeners receive, in order, so each test can compare their count
     * and values.
     */
    private final List<Integer> flags = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.reset();
        // Set after the reset, which nulls it, so the code that reads the current Activity has a
        // live one.
        VigameLoader.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void getInstanceTakesTheCachedConfig() {
        // The cache is written before getInstance, since the test expects the instance to read it
        // when it is first made.
        MMKVUtils.getMMKV().putString("dn_agreement", "{\"agreementFlag\":\"6\",\"email\":\"help@game.example\"}");
        Agreement agreement = Agreement.getInstance();
        // The cache alone yields DEFAULTMUST, and the listener call below is expected to report 6
        // for it, yet isLoaded stays false.
        assertEquals(Agreement.DEFAULTMUST, agreement.getAgreementFlag());
        assertEquals("help@game.example", agreement.getEmailNoNull());
        assertFalse(agreement.isLoaded());

        // No server runs here: the listener is expected to get the cached flag at once, without
        // any looper idling.
        agreement.loadConfigFromNet(flags::add);
        assertEquals(List.of(6), flags);
    }

    @Test
    public void loadConfigFromNetStoresTheAnswerAndTellsTheFlagOnce() throws Exception {
        String config = "{\"agreementFlag\":\"6\",\"policyUrl\":\"https://game.example/policy\"}";
        try (LocalServer server = new LocalServer().answer("/getMmparam", 200, "application/json",
                r -> config.getBytes(StandardCharsets.UTF_8))) {
            Agreement agreement = Agreement.getInstance();
            assertEquals(Agreement.DEFAULT, agreement.getAgreementFlag());
            // Two calls go out before any answer arrives; waitFor expects both listeners to be
            // answered, giving two flags.
            agreement.loadConfigFromNet(flags::add);
            agreement.loadConfigFromNet(flags::add);
            LocalServer.waitFor(() -> flags.size() == 2);

            // The query starts with the same ids as at startup; the t value after them is not
            // checked.
            assertTrue(server.requests.get(0).startsWith("/getMmparam/v2?appid=10001&cha_id=xiaomi&pid=20001&t="));
            assertEquals(config, MMKVUtils.getString("dn_agreement", ""));
            assertEquals("https://game.example/policy", agreement.getPolicyUrl());
            assertEquals(List.of(6, 6), flags);

            // After a load, a further call is answered at once from memory; the two earlier calls
            // each made one request, and this one adds none.
            agreement.loadConfigFromNet(flags::add);
            assertEquals(List.of(6, 6, 6), flags);
            assertEquals(2, server.requests.size());
        }
    }

    @Test
    public void aFailedRequestIsNotAnswered() throws Exception {
        // The server answers every request with a 500 and an empty body.
        try (LocalServer server = new LocalServer().answer("/getMmparam", 500, "text/plain", r -> new byte[0])) {
            Agreement.getInstance().loadConfigFromNet(flags::add);
            LocalServer.waitFor(() -> server.requests.size() == 1);
            // Gives any stray answer time to be posted, then runs the looper once more, so an
            // empty flags list shows that none was posted.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // A failed request neither marks the instance loaded nor reaches the listener.
            assertFalse(Agreement.getInstance().isLoaded());
            assertTrue(flags.isEmpty());
        }
    }
}
