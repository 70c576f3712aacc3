/*
 * Tests MediaProgressThread through a subclass that records every fraction passed to onProgress.
 * Both tests use a shadow player whose media is 10000 ms long. The first test shows the thread
 * reports a position only when it changes, as position divided by duration, and ends promptly on
 * stopUpdates. The second shows a released player ends the thread before any report.
 */
package com.cyvotia.app367219.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaProgressThreadTest {

    private static final class Recorder extends MediaProgressThread {
        /**
         * A copy-on-write list, because the progress thread adds to it while the test thread reads
         * it.
         */
        final List<Float> reported = new CopyOnWriteArrayList<Float>();

        Recorder(MediaPlayer player) {
            super(player);
        }

        @Override
        public void onProgress(float percentage) {
            reported.add(percentage);
        }
    }

    private static MediaPlayer playing(String url) throws Exception {
        // MediaInfo(10000, 0) gives a 10000 ms duration and no preparation delay, so prepare and
        // start complete at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(url);
        player.prepare();
        player.start();
        return player;
    }

    @Test
    public void reportsEachNewPositionAsAFractionOfTheDurationAndStopsAtOnce() throws Exception {
        MediaPlayer player = playing("http://localhost:8080/media/a.wav");
        player.seekTo(2500);
        // Runs the seek's pending main-looper work, so the position is 2500 before the thread's
        // first poll.
        shadowOf(Looper.getMainLooper()).idle();
        Recorder thread = new Recorder(player);
        thread.start();
        Thread.sleep(1200); // three polls of a stalled player: one report
        assertEquals(1, thread.reported.size());
        // 2500 / 10000 = 0.25.
        assertEquals(0.25f, thread.reported.get(0), 0.0001f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the player moves on a second
        Thread.sleep(600);
        assertEquals(2, thread.reported.size());
        // The clock moving 1000 ms from 2500 puts the position at 3500, and 3500 / 10000 = 0.35.
        // Only this one new report is added.
        assertEquals(0.35f, thread.reported.get(1), 0.0001f);

        thread.stopUpdates();
        thread.join(200); // without waiting out the 500 ms interval
        assertFalse(thread.isAlive());
        // isRunning turns false as well as the thread ending.
        assertFalse(thread.isRunning());
    }

    @Test
    public void aPlayerInAnIllegalStateEndsTheUpdates() throws Exception {
        MediaPlayer player = playing("http://localhost:8080/media/b.wav");
        Recorder thread = new Recorder(player);
        // EMULATE makes calls on the released player throw as on a device. The thread's first poll
        // fails, it ends, and onProgress is never called.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.release();
        thread.start();
        thread.join(1000);
        assertFalse(thread.isAlive());
        assertEquals(0, thread.reported.size());
    }
}
