package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.media.audio.AudioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioSeekBarListenerTest {

    /** Drags the bar to this share of it and lets go; gives the player's position then. */
    private static int seek(WebViewActivity page, MediaPlayer player, float share) {
        SeekBar bar = page.audioSeekBar;
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress((int) (bar.getMax() * share));
        listener.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        return player.getCurrentPosition();
    }

    private AudioService service;

    @After
    public void releasePlayer() throws Exception {
        AudioLinkListenerTest.release(service);
    }

    @Test
    public void seeksGoOnlyAsFarAsTheBufferReaches() throws Exception {
        AppDriver driver = new AppDriver();
        service = AudioLinkListenerTest.audioService(driver);
        WebViewActivity page = (WebViewActivity) AudioLinkListenerTest.openEntry(driver, "Listen: the morning interview");
        AudioLinkListenerTest.tapLink(page, "playaudio");
        AudioLinkListenerTest.idle(500);
        MediaPlayer player = ReflectionHelpers.getField(service, "player");

        assertEquals("nothing buffered yet", 0, seek(page, player, 0.5f));
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(player, 40);
        assertEquals("within the buffer", 150000, seek(page, player, 0.25f));
    }
}
