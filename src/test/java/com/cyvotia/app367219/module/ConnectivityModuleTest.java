/*
 * Checks that the connectivity module follows airplane mode. While it is on, opening a section
 * that is not stored yet shows the no-connection error, and image loads fail with a no-connection
 * code; once it is off, sections and images load again from the local test server.
 * switchAirplaneMode imitates the phone: it writes the setting, removes or restores the active
 * network and broadcasts the change. It then runs the main looper so the app's receiver has
 * reacted before the test checks anything.
 */
package com.cyvotia.app367219.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.activity.MainActivity;
import com.cyvotia.app367219.cache.loader.Cacheable;
import com.cyvotia.app367219.callback.TaskCallback;
import com.cyvotia.app367219.image.cache.ImageCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityModuleTest {

    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void airplaneModeStopsRemoteLoadsAndShowsNoConnectionUntilItIsOff() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        Activity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_content_flipper);
        // The feed view is what main shows first, before any section is tapped.
        assertEquals(R.id.feedview, flipper.getCurrentView().getId());

        switchAirplaneMode(true);
        assertEquals(NetworkState.AIRPLANE_MODE, SystemManager.getInstance().getConnectivityModule().getState());
        openSection(driver, main, 1); // Photos, not stored yet
        assertEquals(R.id.errorview, flipper.getCurrentView().getId());
        assertEquals("No Internet Connection", ((TextView) main.findViewById(R.id.error_text)).getText().toString());
        // Both the error view's text and the title bar's text change to the no-connection message.
        assertEquals("No Internet Connection", ((TextView) main.findViewById(R.id.slider_text)).getText().toString());
        assertEquals(0x10001110, loadImage(driver, TestServer.HOST + "/images/album/sea.png")); // RESULT_FAIL_NO_CONNECTION

        switchAirplaneMode(false);
        assertEquals(NetworkState.CONNECTED, SystemManager.getInstance().getConnectivityModule().getState());
        openSection(driver, main, 1);
        assertEquals(R.id.albumview, flipper.getCurrentView().getId());
        // The mask keeps only two bits, so the assertion holds whatever the lower bits of a
        // successful load are. The no-connection code above masks to 0x10000000, the other of
        // those two bits, so a failed load cannot pass.
        assertEquals(0x01000000, loadImage(driver, TestServer.HOST + "/images/album/sea.png") & 0x11000000);
    }

    @Test
    public void stateAtStartFollowsAirplaneMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Runs with airplane mode on (1) first, then off (0); each round resets LiveConfig and
        // starts the module anew, so the state comes from the setting read at start and not from
        // the round before.
        for (int on = 1; on >= 0; on--) {
            LiveConfig.reset();
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on);
            SystemManager.getInstance().getConnectivityModule().start(app);
            assertEquals(on == 1 ? NetworkState.AIRPLANE_MODE : NetworkState.CONNECTED, SystemManager.getInstance().getConnectivityModule().getState());
        }
    }

    /**
     * Holds the network that was active when airplane mode went on, so that switching it off
     * restores it; switching off without first switching on would restore null and leave no
     * network.
     */
    private static NetworkInfo network;

    /** The phone switches airplane mode (and with it the network) and tells the apps that listen. */
    private static void switchAirplaneMode(boolean on) {
        Context app = RuntimeEnvironment.getApplication();
        // The setting is written before the broadcast so a receiver that reads it sees the new
        // value.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (on) {
            network = connectivity.getActiveNetworkInfo();
        }
        // A null active network is how ConnectivityManager reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(on ? null : network);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", on));
        // Robolectric delivers the broadcast on the main looper, so idling it runs the app's
        // receiver before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads an image through the app's image cache and returns the load's result code. */
    private static int loadImage(AppDriver driver, String url) throws Exception {
        ImageCache images = SystemManager.getInstance().getImageModule().getImageCache();
        // No callback is given; the result is read afterwards from the cache entry, once settle
        // has let the load finish.
        images.load(url, (TaskCallback) null);
        driver.settle();
        return ((Cacheable) images.get(url)).getState();
    }

    private static void openSection(AppDriver driver, Activity main, int index) throws Exception {
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, index, index);
        driver.settle();
    }
}
