/*
 * Tests VideoProgressThread through a subclass that records position and buffer reports as text.
 * The view is 1000 ms long and holds a 30% buffer level set by reflection. The test shows the
 * buffer is reported before playback starts and a seek is reported as a fraction of the duration.
 * It then checks that pausing holds reports, resuming reports the position reached while paused,
 * and stopping ends the thread even while it is paused.
 */
package com.cyvotia.app367219.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoProgressThreadTest {

    private static final class Recorder extends VideoProgressThread {
        /**
         * Copy-on-write, because the progress thread appends while the test thread reads.
         */
        final List<String> reported = new CopyOnWriteArrayList<String>();

        Recorder(VideoView view) {
            super(view);
        }

        @Override
        public void onProgress(float percentage) {
            reported.add("position " + percentage);
        }

        @Override
        public void onBufferUpdate(float percentage) {
            reported.add("buffer " + percentage);
        }
    }

    @Test
    public void pauseHoldsTheUpdatesResumeCatchesUpAndStopEndsEvenWhilePaused() throws Exception {
        VideoView view = new VideoView(RuntimeEnvironment.getApplication());
        shadowOf(view).setDuration(1000);
        // The phone's part: the view's player has buffered 30%.
        ReflectionHelpers.setField(view, "mMediaPlayer", new MediaPlayer());
        // Both private fields are set by reflection since nothing else gives the view a buffer
        // level here.
        ReflectionHelpers.setField(view, "mCurrentBufferPercentage", 30);
        Recorder thread = new Recorder(view);
        thread.start();
        Thread.sleep(200);
        assertEquals("the buffer is polled before playback, on the 0 to 100 scale", "[buffer 30.0]", thread.reported.toString());

        view.start();
        view.seekTo(250);
        Thread.sleep(600);
        // seekTo(250) of a 1000 ms duration gives 0.25. The buffer stays at 30 and is not reported
        // a second time.
        assertEquals("[buffer 30.0, position 0.25]", thread.reported.toString());

        thread.pauseUpdates();
        Thread.sleep(600); // the poll under way when paused may still run
        // The size is taken only after the in-flight poll has had time to finish, so the seek to
        // 500 while paused must add nothing.
        int held = thread.reported.size();
        view.seekTo(500);
        Thread.sleep(1100);
        assertEquals(held, thread.reported.size());

        thread.resumeUpdates();
        Thread.sleep(200);
        // Within 200 ms of resuming, the latest report is the position reached while paused: 500 /
        // 1000 = 0.5.
        assertEquals("position 0.5", thread.reported.get(thread.reported.size() - 1));

        thread.pauseUpdates();
        Thread.sleep(600);
        // Stopping from the paused state must still end the thread within 200 ms.
        thread.stopUpdates();
        thread.join(200);
        assertFalse(thread.isAlive());
    }
}
