/*
 * Follows a video link into VideoViewActivityNew and steps through buffering, play, pause,
 * seeking, the timed fade of the controls and the back button. Buffering is faked by putting a
 * MediaPlayer and a buffer percentage into the VideoView's private fields. The test then sleeps so
 * the activity's progress thread, which polls on its own timer, picks them up. Both the polling
 * and the five-second fade are waited out with real sleeps, so the test takes several seconds and
 * depends on those intervals.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityNewTest {

    /** The phone's part: the VideoView's player has buffered this much. */
    private static void buffered(VideoView view, int percent) throws Exception {
        // VideoView reports its buffer percentage only while it holds a player, so one is put in
        // before the percentage.
        ReflectionHelpers.setField(view, "mMediaPlayer", new MediaPlayer());
        ReflectionHelpers.setField(view, "mCurrentBufferPercentage", percent);
        Thread.sleep(700); // the progress thread polls every 500 ms
        AudioLinkListenerTest.idle(100);
    }

    private static int icon(ImageButton button) {
        // Identifies the button's current image by the drawable resource id it was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down event alone is enough here; the later assertions rely on it showing the controls
        // again.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void videoLinkBuffersPlaysPausesSeeksHidesControlsAndGoesBack() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        driver.launch();
        WebViewActivity page = (WebViewActivity) AudioLinkListenerTest.openEntry(driver, "Watch: a clip from the harbour");
        AudioLinkListenerTest.tapLink(page, "playvideo");
        VideoViewActivityNew video = (VideoViewActivityNew) driver.settle();

        VideoView surface = (VideoView) video.findViewById(R.id.video_surface);
        ShadowVideoView host = shadowOf(surface);
        assertEquals(TestServer.HOST + "/media/harbour.mp4", host.getVideoURIString());
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Prepared with 5% buffered: the dialog counts towards the 10% needed; at 20% playback starts.
        host.setDuration(60000);
        // The 60-second duration set just before means a quarter of the seek bar later lands at
        // 15000 ms.
        host.getOnPreparedListener().onPrepared(new MediaPlayer());
        Thread first = video.progressThread;
        // A second prepare must replace the first progress thread, which then has to end within
        // the one-second join.
        host.getOnPreparedListener().onPrepared(new MediaPlayer()); // prepared again: one progress thread runs
        first.join(1000);
        assertFalse(first.isAlive());
        buffered(surface, 5);
        // 5% of the 10% needed shows as 50% in the dialog, and playback has not started yet.
        assertEquals("Buffering... 50%", shadowOf(dialog).getMessage().toString());
        assertFalse(surface.isPlaying());
        // At 20% the threshold is passed: the dialog closes, playback starts and the button
        // switches to the pause icon.
        buffered(surface, 20);
        assertFalse(dialog.isShowing());
        assertTrue(surface.isPlaying());
        ImageButton play = (ImageButton) video.findViewById(R.id.btn_video_play);
        assertEquals(R.drawable.pause_icon, icon(play));

        // The touch brings the controls up so the play button takes the clicks that follow.
        touch(surface);
        play.performClick();
        assertFalse(surface.isPlaying());
        assertEquals(R.drawable.play_icon, icon(play));
        play.performClick();
        assertTrue(surface.isPlaying());
        assertEquals(R.drawable.pause_icon, icon(play));

        SeekBar seekBar = (SeekBar) video.findViewById(R.id.video_progress);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        // A quarter of the bar's maximum, applied when tracking stops, seeks to a quarter of 60000
        // ms, which is 15000.
        seekBar.setProgress(seekBar.getMax() / 4);
        seeking.onStopTrackingTouch(seekBar);
        assertEquals(15000, surface.getCurrentPosition());

        // Five seconds after the last touch the controls fade out; a tap brings them back.
        View controls = video.findViewById(R.id.video_controls);
        // Sleeps past the five-second fade, then idles so the hide posted to the main looper runs.
        Thread.sleep(5300);
        AudioLinkListenerTest.idle(1000);
        assertEquals(View.GONE, controls.getVisibility());
        // While the controls are hidden this click must not pause playback.
        play.performClick();
        assertTrue("taps on hidden controls do nothing", surface.isPlaying());
        touch(surface);
        AudioLinkListenerTest.idle(1000);
        assertEquals(View.VISIBLE, controls.getVisibility());

        video.findViewById(R.id.btn_video_back).performClick();
        assertTrue(video.isFinishing());
        assertTrue(driver.settle() != video);
        // Going back must stop the video view and end the progress thread, checked by the join
        // below.
        assertEquals(ShadowVideoView.STOP, host.getCurrentVideoState());
        video.progressThread.join(1000);
        assertFalse(video.progressThread.isAlive());
    }

}
