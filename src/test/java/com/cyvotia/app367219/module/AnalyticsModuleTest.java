/*
 * Drives the main screen under Robolectric with the analytics entry class e replaced by the Sdk
 * shadow, and checks the calls that shadow records. Opening main must start a session with the
 * configured key, and errors given to ErrorReporter must reach the SDK only while that session is
 * open. Leaving main must end the session. Sdk.calls is static and shared by every test in the
 * class, so reset clears it, together with LiveConfig, both before and after each test.
 */
package com.cyvotia.app367219.module;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.a.a.e;
import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.activity.MainActivity;
import com.cyvotia.app367219.error.ErrorReporter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * instrumentedPackages lets Robolectric rewrite the classes of com.a.a, which it does not
 * instrument by default; without it the Sdk shadow would never replace e's static methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsModuleTest.Sdk.class, instrumentedPackages = "com.a.a")
public class AnalyticsModuleTest {

    /** Records the calls the app makes to the analytics SDK. */
    @Implements(e.class)
    public static class Sdk {
        /**
         * Each call becomes one string, so a whole sequence of calls is checked with a single list
         * comparison.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void a(Context context, String apiKey) {
            calls.add("start " + apiKey);
        }

        @Implementation
        protected static void a(Context context) {
            calls.add("end");
        }

        @Implementation
        protected static void a(String message, String stackTrace, String errorClass) {
            // Only the trace's length is recorded, since the trace text depends on the test's own
            // stack; the test expects 255 for both errors.
            calls.add("error " + message + " " + errorClass + " " + stackTrace.length());
        }
    }

    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
        Sdk.calls.clear();
    }

    @Test
    public void mainScreenOpensAndClosesTheSessionAndErrorsAreReportedWhileItIsOpen() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        Activity main = driver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(Arrays.asList("start DEMO-ANALYTICS-KEY"), Sdk.calls);

        ErrorReporter.report(new IllegalStateException("broken"));
        ErrorReporter.report(new NullPointerException());
        // The NullPointerException has no message, and it is expected with its class name in the
        // message's place.
        assertEquals(Arrays.asList("start DEMO-ANALYTICS-KEY", "error broken IllegalStateException 255",
                "error NullPointerException NullPointerException 255"), Sdk.calls);

        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3); // Write to us covers main
        driver.settle();
        // Tapping the row at position 3 covers main, and that must end the session.
        assertEquals("end", Sdk.calls.get(Sdk.calls.size() - 1));
        ErrorReporter.report(new IllegalStateException("after"));
        // Four calls are start, the two errors and end; the error reported after the session ended
        // must not reach the SDK.
        assertEquals(4, Sdk.calls.size());
    }
}
