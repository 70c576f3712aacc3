/*
 * Checks that a session the server refuses stays on disk as a file, and is sent and deleted at the
 * next start once the server accepts it. The first launch uses a config whose host is a path where
 * the session api answers 404; the second uses the server's config unchanged. sessionFiles polls
 * the files directory because the session is sent from a thread of its own.
 */
package com.cyvotia.app367219.module;

import static org.junit.Assert.*;

import android.content.Context;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.session.Session;
import com.cyvotia.app367219.session.SessionFileFilter;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionModuleTest {

    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void sessionIsKeptWhileTheServerRefusesItAndSentAndDeletedOnTheNextStart() throws Exception {
        TestServer.ensureRunning();
        Context app = RuntimeEnvironment.getApplication();
        // a host whose session api answers 404
        LiveConfig.store("\"cyvotia_host\": \"http://localhost:8080\"", "\"cyvotia_host\": \"http://localhost:8080/retired\"");
        new AppDriver().launch();
        File[] kept = sessionFiles(1);
        assertEquals(1, kept.length);
        Session session = new Session(kept[0].getName());
        session.readFromFile(app);
        long started = session.getStartTime();
        // The kept session's start time must come from this run, within the last minute.
        assertTrue(System.currentTimeMillis() - started < 60000);

        LiveConfig.reset();
        // With no pairs the config is stored unchanged and points at the working host.
        LiveConfig.store();
        new AppDriver().launch();
        assertEquals(0, sessionFiles(0).length);
    }

    /** The stored session files, once there are as many as expected (5 s at most: the sender is a thread of its own). */
    private static File[] sessionFiles(int expected) throws InterruptedException {
        File[] files = null;
        // 50 rounds of 100 ms give the 5 s limit; if the count never matches, the last listing is
        // returned so the assertion shows how many files were found.
        for (int i = 0; i < 50; i++) {
            files = RuntimeEnvironment.getApplication().getFilesDir().listFiles(new SessionFileFilter());
            if (files.length == expected) {
                break;
            }
            Thread.sleep(100);
        }
        return files;
    }
}
