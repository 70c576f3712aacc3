/*
 * Drives the app under Robolectric the way the phone would. launch grants the manifest's
 * permissions, sets a device id and starts the launcher intent. settle then loops: it idles the
 * main looper, follows each activity the top screen started, tears down finished screens and hands
 * their results back, until ten passes in a row see nothing happening. The Screen list is the
 * shared state: open pushes to it, closeFinished removes from it, and top reads its last entry.
 * Call launch or start before settle, because followStarted reads the top activity's shadow.
 */
package com.cyvotia.app367219;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the phone's part for the launcher and the tests: starts the app from the manifest's launcher
 * intent with the manifest's permissions granted and a device id, starts each activity the app asks for, hands
 * results back, and runs the main looper and the app's background work until the screen settles.
 */
public final class AppDriver {
    /**
     * One entry of the activity stack. requester is the screen that asked for a result, or null;
     * requestCode stays -1 when no result was asked for.
     */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Screen requester;
        int requestCode = -1;
    }

    /**
     * Ordered bottom to top: the last entry is the screen on top.
     */
    private final List<Screen> stack = new ArrayList<Screen>();

    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // Gives TelephonyManager a fixed device id, so app code that reads it gets a value instead
        // of null.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity the intent names on top of the stack and waits for the screen to settle. */
    public Activity start(Intent intent) throws Exception {
        open(intent, null, -1);
        return settle();
    }

    /**
     * Returns null before the first start or after every screen has closed.
     */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the looper and background work until nothing has happened for a second (20 s at most). */
    public Activity settle() throws Exception {
        // Ten quiet passes of at least 100 ms of real sleep each make the one quiet second. Any
        // busy pass resets the count to 0, and after 20 000 ms the loop gives up and returns
        // whatever is on top.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            // Busy is read before idleFor, because idling runs the queued messages and a check
            // made afterwards would miss them.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The non-short-circuit | makes followStarted and closeFinished both run on every
            // pass, even when the looper was already busy.
            busy |= followStarted() | closeFinished();
            // a feed or image download still running keeps the screen unsettled
            busy |= ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            // Real sleep gives background threads time to progress; idleFor only advances the
            // looper's clock.
            Thread.sleep(100);
        }
        return top();
    }

    private boolean followStarted() {
        // Robolectric keeps one list of the app's starts with their request codes, and the same
        // starts again in a plain list.
        ShadowActivity.IntentForResult started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        // Pops the same start from the application's plain list so the two lists stay aligned for
        // the next pass.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A non-negative request code means a result was asked for, so the current top is
        // remembered as the requester. Only one start is followed per pass; the next pass picks up
        // any further ones.
        open(started.intent, started.requestCode >= 0 ? stack.get(stack.size() - 1) : null, started.requestCode);
        return true;
    }

    private void open(Intent intent, Screen requester, int requestCode) {
        // Captured before the push, so the right screen is paused and stopped below the new one.
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // Implicit intents, system components and other packages' activities push nothing, so the
        // current top keeps running.
        if (intent.getComponent() == null || intent.getComponent().getPackageName().equals("android")
                || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return; // another app's screen: the phone would open it, this app goes on below
        }
        try {
            // A class that is not an Activity makes asSubclass throw ClassCastException, which is
            // not caught here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Pause before and stop after the new screen is set up, as the platform orders the
            // switch. A screen already finishing is left for closeFinished to tear down.
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.pause();
            }
            Screen screen = new Screen();
            screen.requester = requester;
            screen.requestCode = requestCode;
            // setup() takes the new activity through create, start and resume and makes it
            // visible.
            screen.controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(screen);
            if (below != null && !below.controller.get().isFinishing()) {
                below.controller.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean closeFinished() {
        boolean closed = false;
        // Walks from the top down, so removing index i never shifts entries that are still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Read before removal; afterwards the size has changed.
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            screen.controller.pause().stop().destroy();
            // The result goes back only if the requester is still on the stack. onActivityResult
            // is protected, so it is called by reflection with the request code recorded at start
            // and the result code and intent the finished activity set.
            if (screen.requester != null && stack.contains(screen.requester)) {
                ShadowActivity result = shadowOf(activity);
                ReflectionHelpers.callInstanceMethod(Activity.class, screen.requester.controller.get(), "onActivityResult",
                        ClassParameter.from(int.class, screen.requestCode),
                        ClassParameter.from(int.class, result.getResultCode()),
                        ClassParameter.from(Intent.class, result.getResultIntent()));
            }
            // Only closing the top screen restarts and resumes the one now on top. A finished
            // screen lower down just disappears.
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
            closed = true;
        }
        return closed;
    }

    /** The texts that the screen on top shows, in layout order. */
    /** Holds back the app's background tasks until the returned latch is counted down. */
    public static CountDownLatch holdTasks() {
        // SERIAL_EXECUTOR runs one task at a time, so this blocked task delays every task queued
        // on it after it until countDown is called.
        CountDownLatch release = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the executor thread can see it.
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /**
     * Collects depth first in child order, so the texts come back in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so the whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their text is collected; empty texts are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
