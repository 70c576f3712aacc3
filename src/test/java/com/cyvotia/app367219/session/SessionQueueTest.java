/*
 * Writes session files of every sort into the files directory and checks that loadFromDisk queues
 * only the readable sessions: one started and one never started. The unreadable session_3,
 * config.json and the session_dir directory must be left out. dequeue must hand each session out
 * once and then give null.
 */
package com.cyvotia.app367219.session;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionQueueTest {

    @Test
    public void loadsEachReadableStoredSessionAndHandsThemOutOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Session first = new Session("session_1");
        first.markStarted();
        first.writeToFile(app);
        Session second = new Session("session_2");
        // A session that was never started is expected to read back with -1 as its start time.
        second.writeToFile(app); // never started
        Files.write(new File(app.getFilesDir(), "session_3").toPath(), "not a session".getBytes());
        Files.write(new File(app.getFilesDir(), "config.json").toPath(), "{}".getBytes());
        new File(app.getFilesDir(), "session_dir").mkdir();

        SessionQueue queue = new SessionQueue();
        queue.loadFromDisk(app);
        HashSet<Long> starts = new HashSet<Long>();
        starts.add(queue.dequeue().getStartTime());
        starts.add(queue.dequeue().getStartTime());
        // The order of dequeue is not fixed, so the two start times are compared as a set.
        assertEquals(new HashSet<Long>(Arrays.asList(first.getStartTime(), -1L)), starts);
        assertTrue(queue.isEmpty());
        assertNull(queue.dequeue());
    }
}
