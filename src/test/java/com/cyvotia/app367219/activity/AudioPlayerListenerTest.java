/*
 * Checks that starting the video screen while the audio service is playing stops that playback and
 * leaves no notification posted. The test uses AudioLinkListenerTest's static helpers to open an
 * entry, tap its audio link and wait. It keeps the service in a field so the After hook can
 * release it. It reads the service's private player by reflection to see whether it is playing.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.media.audio.AudioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerListenerTest {

    /**
     * Held in a field rather than a local so releasePlayer can reach the service this test
     * started.
     */
    private AudioService service;

    @After
    public void releasePlayer() throws Exception {
        AudioLinkListenerTest.release(service);
    }

    @Test
    public void theVideoScreenPausesAudioPlayingInTheBackground() throws Exception {
        AppDriver driver = new AppDriver();
        service = AudioLinkListenerTest.audioService(driver);
        WebViewActivity page = (WebViewActivity) AudioLinkListenerTest.openEntry(driver, "Listen: the morning interview");
        AudioLinkListenerTest.tapLink(page, "playaudio");
        // Gives the service time to start its player before isPlaying is checked below.
        AudioLinkListenerTest.idle(500);
        // The player is private to the service, so reflection is the only way to ask it whether it
        // plays.
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        assertTrue(player.isPlaying());

        // The intent VideoLinkListener starts.
        driver.start(new Intent(page, VideoViewActivityNew.class).putExtra("url", TestServer.HOST + "/media/harbour.mp4"));
        assertEquals(VideoViewActivityNew.class, driver.top().getClass());
        assertFalse(player.isPlaying());
        NotificationManager notifications = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        // The pause must leave no notification posted, counted through Robolectric's shadow of the
        // notification manager.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
