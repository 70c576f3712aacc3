/*
 * Runs AudioService and AudioClient together in one process. The service is built by Robolectric
 * and its binder registered for bindService, so AudioClient.start connects to that same instance
 * and the test can inspect its player, listener and progress thread. Each step of the test acts on
 * the client or the service, then drains the Recorder's event list to check exactly what was
 * reported. The main test walks prepare, play, pause, resume, buffering, completion, release and
 * stop. The second test covers errors and a second client taking over.
 */
package com.cyvotia.app367219.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.cyvotia.app367219.activity.FeedLaunchActivity;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceBinderTest {

    private static final String FEED = "http://localhost:8080/feeds/news.xml";
    private static final String ENTRY = "http://localhost:8080/articles/interview.html";
    private static final String AUDIO = "http://localhost:8080/media/interview.wav";

    /** What the client hears, under the client's names. */
    private static final class Recorder implements AudioCallback {
        /**
         * A thread-safe list, since callbacks may come from other threads. take() returns
         * everything heard since the last call and empties it, so each assertion sees only one
         * step's events.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();
        /** Positions come from the progress thread at any time, so they are kept apart from the events. */
        volatile boolean moved;
        public void onStarted() { events.add("started"); }
        public void onCompleted() { events.add("completed"); }
        public void onStopped() { events.add("stopped"); }
        public void onResumed() { events.add("resumed"); }
        public void onPrepared() { events.add("prepared"); }
        public void onBuffering(float p) { events.add("buffering " + p); }
        public void onPosition(float p) { moved = true; }
        public void onError(String error) { events.add("error " + error); }
        public void onConnected() { events.add("connected"); }

        /**
         * Returns the list as text, for example [prepared], then clears it.
         */
        String take() {
            String all = events.toString();
            events.clear();
            return all;
        }
    }

    private Application app;
    private AudioService service;
    private NotificationManager notifications;

    @Before
    public void bindTheServiceInTheAppsProcess() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(AudioService.class).create().get();
        // Registers the created service's binder for its component, so any bindService from the
        // app gets this instance instead of a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock and runs whatever is due, such as the service
        // connection or a delayed preparation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AudioClient connect(Recorder recorder, String streamUrl) {
        AudioClient client = new AudioClient();
        client.start(app, FEED, "The interview", ENTRY, streamUrl, recorder);
        // Ten milliseconds is enough for the bind to complete, so the returned client is already
        // connected.
        idle(10);
        return client;
    }

    @Test
    public void eachPlaybackStateReachesTheClientThroughTheBinderAndTheRelay() throws Exception {
        // MediaInfo(60000, 100) means a 60000 ms track with a 100 ms preparation delay, which is
        // why idle(200) follows prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 100));
        Recorder heard = new Recorder();
        AudioClient client = connect(heard, AUDIO);
        assertEquals("[connected]", heard.take());
        assertEquals(AUDIO, client.getUrl());

        client.prepare();
        idle(200);
        assertEquals("ready to play", "[prepared]", heard.take());
        assertFalse(client.isPlaying());
        assertEquals(60000, client.getDuration());

        client.play();
        assertEquals("playing", "[started]", heard.take());
        assertTrue(client.isPlaying());
        // The tap intent of the notification shown while playing reopens the feed at the entry
        // through the url and entry_url extras.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(FeedLaunchActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(FEED, tapped.getStringExtra("url"));
        assertEquals(ENTRY, tapped.getStringExtra("entry_url"));
        idle(1000);
        // idle moves the player forward a second, and the real sleep gives the progress thread
        // time to poll it.
        Thread.sleep(600);
        assertTrue("the progress thread reports the moving position", heard.moved);

        client.pause();
        assertEquals("paused", "[stopped]", heard.take());
        // Pausing removes the notification, and a resume through client.remote posts it again.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        client.remote.resume();
        assertEquals("playing again", "[resumed]", heard.take());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The buffer level only rises: a lower report is not passed on.
        MediaPlayer player = service.player;
        service.onBufferingUpdate(player, 30);
        service.onBufferingUpdate(player, 20);
        // The first report, 30, reaches the callback scaled to 0.3. The lower 20 is dropped.
        assertEquals("[buffering 0.3]", heard.take());
        // getBuffered keeps the unscaled 30 on the 0 to 100 scale.
        assertEquals(30f, client.getBuffered(), 0f);

        shadowOf(player).invokeCompletionListener();
        assertEquals("[completed]", heard.take());

        // A released player throws on use, as a phone's does; the service no longer uses it.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Release clears the notification, the buffered level, the duration and the progress
        // thread. A later play neither rebuilds the player nor reports any event.
        client.releasePlayer();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals(0f, client.getBuffered(), 0f);
        assertNull(service.progressThread);
        assertEquals(0, client.getDuration());
        assertFalse(client.isPlaying());
        client.play();
        assertNull("the released player is not rebuilt", service.player);
        assertEquals("[]", heard.take());

        // Stopping drops the service's listener and stops the service.
        client.stop();
        assertNull("the client no longer hears the service", service.listener);
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void failuresReachTheClientAsErrors() throws Exception {
        Recorder heard = new Recorder();
        AudioClient early = new AudioClient();
        early.start(app, FEED, "The interview", ENTRY, AUDIO, heard);
        // With no connection yet, prepare reports an error at once instead of waiting.
        early.prepare(); // before the service has connected
        assertTrue(heard.take().startsWith("[error"));
        // Lets the bind complete, then discards the connected event.
        idle(10);
        heard.take();

        String missing = "http://localhost:8080/media/missing.wav";
        // The shadow player throws this IOException when the data source is set, and its message
        // reaches the client as the error text.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such stream"));
        Recorder other = new Recorder();
        AudioClient client = connect(other, missing);
        other.take();
        client.prepare();
        assertEquals("[error no such stream]", other.take());
        // The service keeps a single listener. Connecting the second client replaced the first, so
        // the first's list stays empty.
        assertTrue("the first client no longer hears the service", heard.events.isEmpty());
    }
}
