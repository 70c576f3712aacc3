/*
 * Checks SessionPing against the local test server under four configs. The server's own host
 * accepts the ping; a host path whose api refuses it gives false; a blank host sends nothing and
 * gives true; a host on a closed port makes ping throw IOException. The ping helper resets
 * LiveConfig, stores the config with the given replacements and starts the config module the way
 * the app loads it. It then prepares and sends a fresh SessionPing.
 */
package com.cyvotia.app367219.session.ping;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionPingTest {

    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void serverAcceptsThePingsKeyRefusalIsFailureAndNoHostMeansNoPing() throws Exception {
        TestServer.ensureRunning();
        Context app = RuntimeEnvironment.getApplication();
        // A fixed device id keeps the udid, and with it the key worked out from it, the same on
        // every run.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        int closedPort;
        // This is the port of a socket closed at once, so nothing listens there afterwards and a
        // connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }

        // the stand-in answers 200 only on the api path, with udid, app, build and the key it works out
        // from udid and app; any other answer is a failure
        assertTrue(ping());
        assertFalse(ping("\"cyvotia_host\": \"http://localhost:8080\"", "\"cyvotia_host\": \"http://localhost:8080/retired\""));
        // no host: nothing is sent, and the session counts as recorded
        assertTrue(ping("\"cyvotia_host\": \"http://localhost:8080\"", "\"cyvotia_host\": \" \""));
        try {
            ping("\"cyvotia_host\": \"http://localhost:8080\"", "\"cyvotia_host\": \"http://localhost:" + closedPort + "\"");
            fail();
        } catch (IOException e) {
            // the caller keeps the session
        }
    }

    /** Pings with the server's config, some of its text replaced, loaded as the app loads it. */
    private static boolean ping(String... pairs) throws Exception {
        // Each ping starts from a fresh config, so replacements from the ping before don't carry
        // over.
        LiveConfig.reset();
        LiveConfig.store(pairs);
        SystemManager.getInstance().getConfigModule().start(RuntimeEnvironment.getApplication());
        SessionPing ping = new SessionPing();
        ping.prepare();
        return ping.ping();
    }
}
