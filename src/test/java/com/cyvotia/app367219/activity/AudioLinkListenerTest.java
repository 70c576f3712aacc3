/*
 * Plays audio from a News entry end to end under Robolectric. audioService creates AudioService,
 * registers its binder for bindService, gives ShadowMediaPlayer a 600 s track that prepares in 200
 * ms, then launches. openEntry and tapLink stand in for taps, and idle advances the main looper's
 * clock so the prepare delay and UI updates run. The test then drives play, pause, seek, close and
 * the notification in order, each step relying on the state the previous one left, and @After
 * releases the player.
 */
package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.feed.FeedAdapter;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.media.audio.AudioService;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioLinkListenerTest {

    static final String AUDIO = TestServer.HOST + "/media/interview.wav";

    /** Opens the News entry with this title the way a tap on its row does. */
    static Activity openEntry(AppDriver driver, String title) throws Exception {
        ListView list = (ListView) driver.top().findViewById(R.id.feedview);
        FeedAdapter adapter = (FeedAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.equals(((Entity) adapter.getEntries().get(i)).getTitle())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return driver.settle();
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Taps the page's link with this scheme: the WebView hands it to the client the page set. */
    static void tapLink(Activity page, String scheme) {
        WebView web = (WebView) page.findViewById(R.id.feed_entry_webview);
        Matcher link = Pattern.compile("href='(" + scheme + "://[^']*)'").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue("page has a " + scheme + " link", link.find());
        // The client the page installed decides what happens, as it would when a tapped link
        // loads.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    static void idle(long ms) {
        // Advances the looper's virtual clock by ms, running every message due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Ends the playback a test leaves, so its progress thread does not run on into later tests. */
    static void release(AudioService service) throws Exception {
        // null when setup failed before the service was built.
        if (service != null) {
            AudioServiceStub.asInterface(service.onBind(null)).release();
        }
    }

    private AudioService service;

    @After
    public void releasePlayer() throws Exception {
        release(service);
    }

    /**
     * The phone's part: the service the app binds to, in its own process, and the media its player
     * gets (600 s, prepared in 200 ms). Then starts the app.
     */
    static AudioService audioService(AppDriver driver) throws Exception {
        TestServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        // Any bindService for AudioService in this app gets this instance's binder, so app and
        // test share one player.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // MediaInfo(600000, 200): a 600 000 ms track whose prepare completes 200 ms after it
        // starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(600000, 200));
        // Launch comes last, so binding during startup already finds the registered service.
        driver.launch();
        return service;
    }

    @Test
    public void audioLinkPlaysPausesSeeksClosesAndTheNotificationReopensTheEntry() throws Exception {
        AppDriver driver = new AppDriver();
        service = audioService(driver);
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity page = (WebViewActivity) openEntry(driver, "Listen: the morning interview");
        View bar = page.findViewById(R.id.audio_player);
        View play = page.findViewById(R.id.audiobar_play);
        View pause = page.findViewById(R.id.audiobar_pause);
        // The bar stays hidden until a playaudio link is tapped.
        assertEquals(View.GONE, bar.getVisibility());

        tapLink(page, "playaudio");
        // 500 ms covers the 200 ms prepare and the start that follows it.
        idle(500); // the player prepares, then the bar starts playing
        // Read by reflection from the service's field named "player".
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(DataSource.toDataSource(AUDIO), shadowOf(player).getDataSource());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification while playing; the pause below removes it.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        pause.performClick();
        idle(100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(View.GONE, pause.getVisibility());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // 40% is buffered; a seek to 90% stops at 40% of the 600 s.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(player, 40);
        idle(100);
        SeekBar seekBar = page.audioSeekBar;
        // Secondary progress is 40% of the bar's max: a max of 1000 would give 400.
        assertEquals(40 * seekBar.getMax() / 100, seekBar.getSecondaryProgress());
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() * 9 / 10);
        seeking.onStopTrackingTouch(seekBar);
        idle(100);
        // The 90% request is held at the 40% buffered: 0.40 × 600 000 ms = 240 000 ms.
        assertEquals(240000, player.getCurrentPosition());
        // within the buffer, a seek lands where asked: 25% of the 600 s
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax() / 4);
        seeking.onStopTrackingTouch(seekBar);
        idle(100);
        // A quarter of the bar is inside the buffer and lands exactly: 600 000 / 4 = 150 000 ms.
        assertEquals(150000, player.getCurrentPosition());

        play.performClick();
        idle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, pause.getVisibility());

        // Paused again, then resumed by the service: the bar shows the playing controls.
        pause.performClick();
        idle(100);
        // Resumes through the service's binder interface rather than the bar, so the bar has to
        // follow the service's state.
        AudioServiceStub.asInterface(service.onBind(null)).resume();
        idle(100);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());

        page.findViewById(R.id.audiobar_close).performClick();
        // The longer idle gives the bar time to close.
        idle(1000);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue("closing the bar leaves the audio playing", player.isPlaying());

        // Tapping the notification loads the feed and opens the entry again, its bar playing.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Sending the PendingIntent records a start; settle follows it and stacks a new activity.
        shown.contentIntent.send();
        Activity reopened = driver.settle();
        assertEquals(WebViewActivity.class, reopened.getClass());
        // A second WebViewActivity, not the earlier page brought back.
        assertTrue(reopened != page);
        // entry_url carries the entry's article address, so the reopened page loads the same
        // entry.
        assertEquals(TestServer.HOST + "/articles/interview.html", reopened.getIntent().getStringExtra("entry_url"));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.audio_player).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.audiobar_pause).getVisibility());
    }
}
