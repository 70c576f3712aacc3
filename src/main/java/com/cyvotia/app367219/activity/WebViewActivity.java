/*
 * Shows one feed entry chosen by the url and entry_url intent extras. onCreate looks the entry up
 * and either hands it off, sending a YouTube watch link to an outside viewer or a location-only
 * entry to MapViewActivity, or builds an HTML page from CSS, module markup, a header and the
 * linkified body and loads it into a WebView whose client routes button-link clicks to audio,
 * video, map and web listeners. For entries with audio, the package-level listener classes share
 * audioPlaying, seekingAudio, audioSeekBar and audioPlayer. Any failure, or a missing feed or
 * entry, returns the user to MainActivity.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.FeedUtil;
import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.feed.components.Feed;
import com.cyvotia.app367219.media.audio.AudioClient;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.util.DateFormats;
import com.cyvotia.app367219.util.ErrorDialogs;
import com.cyvotia.app367219.util.StreamUtils;
import com.cyvotia.app367219.util.StringUtils;
import com.cyvotia.app367219.web.LinkInterceptClient;
import com.cyvotia.app367219.web.UrlIntents;

import java.io.IOException;
import java.io.InputStream;

/**
 * Activity to show the details of a particular feed entry. Should be used with an intent extra "url" which is the
 * URL of the feed and an intent extra "entry_url" which is the URL of the entry to display.
 * <p/>
 * Inner classes within this activity interact closely with members, so instead of passing around the state of this
 * screen in individual variables to prevent leaks, the mutable members are marked package-private.
 */
public class WebViewActivity extends BaseActivity
{

    /**
     * Entity to render.
     */
    Entity entry;
    /**
     * URL of the feed component of this entry.
     */
    private String feedUrl;
    /**
     * URL of the entry within the feed.
     */
    private String entryUrl;
    /**
     * WebView to display in-app
     */
    private WebView webView;
    /**
     * Helper methods for launching other parts of the system to handle various URLs.
     */
    private UrlIntents urlIntents;
    /**
     * Feed support helper.
     */
    private final FeedUtil feedStore = new FeedUtil();
    /**
     * Is audio playing for this activity?
     */
    boolean audioPlaying = false;
    /**
     * AudioClient used to control the audio playback. May be null if such is not possible, an error has
     * occurred, or it hasn't yet started.
     */
    AudioClient audioPlayer;
    /**
     * Flag indicating that the user is scrubbing the seek bar; progress updates coming from the audio player
     * should be ignored when set to true.
     */
    boolean seekingAudio = false;
    /**
     * Seek bar in the audio player.
     */
    SeekBar audioSeekBar = null;
    /**
     * View containing the ad.
     */
    View adView;

    /**
     * Slides the audio player into view and starts its progress updates.
     */
    static void showAudioPlayer(WebViewActivity activity)
    {
        // Static and package-visible so helper classes can call it; audioPlaying keeps the bar
        // from being shown twice and its progress from being restarted.
        View playerView = activity.findViewById(R.id.audio_player);

        if (!activity.audioPlaying)
        {
            // Bringing the player to the front of its parent keeps its siblings from drawing over
            // it.
            playerView.getParent().bringChildToFront(playerView);
            playerView.setVisibility(View.VISIBLE);

            Animation slideDown = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
            // Keeps the player at the animation's end position instead of snapping back when the
            // animation finishes.
            slideDown.setFillAfter(true);
            playerView.startAnimation(slideDown);

            // Set before startProgress, since the transport listeners and hideAudioPlayer act only
            // while this flag is true.
            activity.audioPlaying = true;
            activity.audioPlayer.startProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Everything below runs inside one try, so any exception, including one from a missing
        // extras bundle, is reported and the user is returned to MainActivity.
        try
        {
            // The layout is set first because every findViewById below depends on it.
            setContentView(R.layout.feed_web_view);
            // SystemManager and its database module are started before any feed, config or ad
            // module is read below.
            SystemManager.getInstance().start(this);

            SystemManager.getInstance().getDatabaseModule().start(this);

            webView = (WebView) findViewById(R.id.feed_entry_webview);

            urlIntents = new UrlIntents();
            WebSettings s = webView.getSettings();

            // Allow JavaScript to run in the web-view
            s.setJavaScriptEnabled(true);

            // Allow any plugins (such as YouTube) to run
            s.setPluginsEnabled(true);

            // Allow embedded calls to the GeoLocation API
            s.setGeolocationEnabled(true);

            // getExtras must be non-null here; when it is null, the exception falls through to the
            // outer catch.
            feedUrl = getIntent().getExtras().getString("url");
            entryUrl = getIntent().getExtras().getString("entry_url");

            LoggerModule.getLogger().info("Loading entry for URL " + entryUrl);

            // A null feed, like a null entry from findEntry below, falls through to
            // openMainActivity.
            Feed feed = SystemManager.getInstance().getFeedModule().getFeedService().findFeed(feedUrl);


            if (feed != null)
            {
                // Grab the Entry reference
                entry = SystemManager.getInstance().getFeedModule().getFeedService().findEntry(feed.getUrl(), entryUrl);

                if (entry != null)
                {
                    // Define a couple of variables locally here to clarify code slightly
                    Entity e = entry;
                    // Each hand-off branch below clears this flag, so at most one of the outside
                    // viewer, the map or the in-app page is used.
                    boolean doItInApp = true;

                    // The link is lowercased so the match ignores case, but it must contain the
                    // http watch-page prefix.
                    if (!StringUtils.isBlankOrNull(e.getLink()) && e.getLink().toLowerCase().contains("http://www.youtube.com/watch"))
                    {
                        // Hand YouTube links to an external viewer
                        Intent i = UrlIntents.buildViewIntent(this, e.getLink());

                        if (i != null)
                        {
                            // Request code 9000 makes onActivityResult finish this activity once
                            // the viewer returns, so the user does not come back to a page with
                            // nothing loaded.
                            startActivityForResult(i, 9000);
                        }

                        // The flag is cleared even when no viewing intent could be built, and in
                        // that case nothing is shown.
                        doItInApp = false;
                    }

                    // Only entries with a latitude and no content go to the map; an entry that
                    // also has content stays in-app and gets a map button instead.
                    if (doItInApp && !StringUtils.isBlankOrNull(e.getGeoPointLat()) && StringUtils.isBlankOrNull(e.getContent()))
                    {
                        // We don't have anything to do here but display this item on a map
                        Intent i = new Intent(this, MapViewActivity.class);
                        i.putExtra("lat", e.getGeoPointLat());
                        i.putExtra("long", e.getGeoPointLong());
                        i.putExtra("caption", e.getTitle());

                        // The same request code is used, so returning from the map also finishes
                        // this screen.
                        startActivityForResult(i, 9000);
                        doItInApp = false;
                    }

                    if (doItInApp)
                    {
                        // If the entry has playable audio, prepare the audio player
                        if (!StringUtils.isBlankOrNull(entry.getPlayableAudioUrl()))
                        {
                            // The boolean result is not checked; on failure the error is already
                            // reported and the page still loads.
                            startAudioPlayer(entryUrl);
                        }

                        StringBuilder styles = new StringBuilder();

                        // The three header paragraphs take the configured text color, and their
                        // font sizes step down from title to author to date.
                        styles.append("<style>");
                        styles.append("#cyvotia-header-title {font-size:16pt;color:").append(SystemManager.getInstance().getConfigModule().getConfig().getStyle().getTextColor()).append("}");
                        styles.append("#cyvotia-header-author {font-size:12pt;color:").append(SystemManager.getInstance().getConfigModule().getConfig().getStyle().getTextColor()).append("}");
                        styles.append("#cyvotia-header-date {font-size:10pt;color:").append(SystemManager.getInstance().getConfigModule().getConfig().getStyle().getTextColor()).append("}");
                        styles.append("</style>");

                        StringBuilder header = new StringBuilder();

                        if (!StringUtils.isBlankOrNull(e.getTitle()))
                        {
                            // Entry fields are appended as given, so any markup they contain is
                            // interpreted by the WebView.
                            header.append("<p id='cyvotia-header-title'>").append(e.getTitle()).append("</p>");
                        }

                        if (!StringUtils.isBlankOrNull(e.getAuthorName()))
                        {
                            header.append("<p id='cyvotia-header-author'>").append(e.getAuthorName()).append("</p>");
                        }

                        if (e.getPubdate() != null)
                        {
                            // The date is formatted with the shared DATE_TIME_FORMAT and appears
                            // only when a publication date exists.
                            header.append("<p id='cyvotia-header-date'>").append(DateFormats.DATE_TIME_FORMAT.format(e.getPubdate())).append("</p>");
                        }

                        if (!StringUtils.isBlankOrNull(e.getPlayableAudioUrl()))
                        {
                            // Only the scheme tells these three button links apart; the
                            // WebViewClient installed below receives their clicks.
                            header.append("<a href='playaudio://this-does-not-matter' id='cyvotia-media-audio' class='UIButton UIButton-audio'><span>")
                                    .append(getString(R.string.button_audio)).append("</span></a>");
                        }

                        if (!StringUtils.isBlankOrNull(e.getPlayableVideoUrl()))
                        {
                            header.append("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video' class='UIButton UIButton-video'><span>")
                                    .append(getString(R.string.button_video)).append("</span></a>");
                        }

                        if (!StringUtils.isBlankOrNull(e.getGeoPointLat()))
                        {
                            header.append("<a href='showmap://this-does-not-matter' id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>")
                                    .append(getString(R.string.button_map)).append("</span></a>");
                        }

                        // Linkify the body text so links in it can be followed; the original content is used
                        // when no links are found. An entry with no content shows its header alone.
                        String content = e.getContent() == null ? "" : e.getContent();

                        // Collapse newlines into spaces
                        content = content.replaceAll("\n", " ");

                        // For example, content "<b>Hi</b>" contains no links, so linked is false
                        // and the original string, not the re-encoded copy, goes into the page.
                        Spanned spanned = Html.fromHtml(content);
                        // Linkify runs on a plain-text copy, so the body's tags cannot be mistaken
                        // for links.
                        SpannableString linkified = new SpannableString(spanned.toString());
                        // When links are found, Html.toHtml re-encodes the copy with the restored
                        // spans, so the body's markup may come out rewritten.
                        boolean linked = Linkify.addLinks(linkified, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
                        // The links are found in the plain text; the body's own formatting, images and links go back on top
                        TextUtils.copySpansFrom(spanned, 0, spanned.length(), null, linkified, 0);
                        // The styles builder is appended to in place and becomes the start of
                        // body, followed by the header and then the content.
                        String body = styles.append(header)
                                .append(linked ? Html.toHtml(linkified) : content)
                                .toString();

                        // Include the stylesheet from the assets
                        StringBuilder deviceHtml = new StringBuilder();
                        InputStream cssStream = null;

                        try
                        {
                            // main.css is read as UTF-8 and wrapped in a style element that comes
                            // before everything else in the page.
                            cssStream = getAssets().open("main.css");

                            String css = StreamUtils.readStream(cssStream, "UTF-8");

                            deviceHtml.append("<style>");
                            deviceHtml.append(css);
                            deviceHtml.append("</style>");

                            // WebView client
                            AudioLinkListener audioListener = new AudioLinkListener(WebViewActivity.this);
                            VideoLinkListener videoListener = new VideoLinkListener(WebViewActivity.this, WebViewActivity.this, e);
                            MapLinkListener mapListener = new MapLinkListener(WebViewActivity.this, WebViewActivity.this, e);
                            WebLinkClickListener webListener = new WebLinkClickListener(WebViewActivity.this);

                            // The client gets the four listeners only inside this try, so if
                            // main.css cannot be opened or read, no link-intercepting client is
                            // set on the web view.
                            LinkInterceptClient client = new LinkInterceptClient(audioListener, videoListener, mapListener, webListener);
                            webView.setWebViewClient(client);
                        }
                        catch (IOException e1)
                        {
                            ErrorReporter.report(e1);
                        }
                        finally
                        {
                            // The stream is closed in finally whether or not the read succeeded; a
                            // failure to close is only reported.
                            if (cssStream != null)
                            {
                                try
                                {
                                    cssStream.close();
                                }
                                catch (IOException e1)
                                {
                                    ErrorReporter.report(e1);
                                }
                            }
                        }

                        // Module-specific markup
                        ModuleEntry currentModule = (ModuleEntry) SystemManager.getInstance().getConfigModule().getConfig().getModules().get(feedUrl);

                        // Module settings are keyed by the feed URL. A module's style and script
                        // follow main.css and come before the entry's own styles, header and body.
                        if (currentModule != null)
                        {
                            if (!StringUtils.isBlank(currentModule.getStyleHtml()))
                            {
                                deviceHtml.append(currentModule.getStyleHtml());
                            }

                            if (!StringUtils.isBlank(currentModule.getScriptHtml()))
                            {
                                deviceHtml.append(currentModule.getScriptHtml());
                            }
                        }

                        // Define a buffer for the content output
                        StringBuilder htmlBuffer = deviceHtml.append(body);

                        // Show an ad at the bottom
                        LinearLayout ad = (LinearLayout) findViewById(R.id.web_ad_marker);

                        // WebAdListener inserts adView into the marker layout only once the ad
                        // module reports completion. The page load below uses the feed's base URL
                        // so that relative paths in the entry resolve.
                        if (SystemManager.getInstance().getAdModule().isAdEnabled())
                        {
                            adView = SystemManager.getInstance().getAdModule().createAdView(this);

                            WebAdListener providerListener = new WebAdListener(this, ad);
                            SystemManager.getInstance().getAdModule().showAd(adView, providerListener);
                        }

                        // Initiate load
                        webView.loadDataWithBaseURL(feed.getBaseUrl(), htmlBuffer.toString(), "text/html", "utf-8", null);
                    }
                }
                else
                {
                    openMainActivity();
                }
            }
            else
            {
                openMainActivity();
            }
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            openMainActivity();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Without a section extra, back opens MainActivity instead of returning to whatever
        // started this screen.
        if (StringUtils.isBlank(getIntent().getExtras().getString("section")))
        {
            openMainActivity();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * FLAG_ACTIVITY_NO_ANIMATION and the zero transition together suppress animation, and finish
     * removes this screen from the back stack.
     */
    private final void openMainActivity()
    {
        Intent i = new Intent(WebViewActivity.this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0, 0);
        startActivity(i);
        finish();
    }

    /**
     * Put the audio player in reverse, hiding it and halting updates from it.
     */
    final void hideAudioPlayer()
    {
        // This is a no-op when the bar is not showing, which lets onDestroy call it
        // unconditionally.
        if (audioPlaying)
        {
            final View playerView = findViewById(R.id.audio_player);

            Animation hideAudioPlayer = AnimationUtils.loadAnimation(this, R.anim.slide_up);

            // FadeOutListener receives the end of the slide-up animation for this player view.
            hideAudioPlayer.setAnimationListener(new FadeOutListener(this, playerView));
            hideAudioPlayer.setFillAfter(true);
            playerView.startAnimation(hideAudioPlayer);

            // Stop the listener now so we don't cause further updates to the screen.
            audioPlaying = false;
            audioPlayer.stopProgress();
        }
    }

    /**
     * Builds the MediaPlayer and availability callbacks to sync the player control's animation with progress.
     * Binds click handlers to the transport controls.
     * @param   entryUrl        The entry URL passed to the audio client.
     * @return                  true on success, may return false if an exception occurs (which is logged), but won't throw an
     *                          exception itself.
     */
    private final boolean startAudioPlayer(String entryUrl)
    {
        // retVal turns false only in the catch. A fresh AudioClient is assigned first, so
        // audioPlayer stays set even when a later step throws.
        boolean retVal = true;

        try
        {
            // Build the AudioClient for playback
            audioPlayer = new AudioClient();

            // Store some references to the UI for later
            final View playerView = findViewById(R.id.audio_player);
            final ImageView playButton = (ImageView) playerView.findViewById(R.id.audiobar_play);
            final ImageView pauseButton = (ImageView) playerView.findViewById(R.id.audiobar_pause);
            final ImageView closeButton = (ImageView) playerView.findViewById(R.id.audiobar_close);
            final ProgressBar progressBar = (ProgressBar) playerView.findViewById(R.id.audiobar_spinner);
            audioSeekBar = (SeekBar) playerView.findViewById(R.id.audiobar_progress);

            // Immediately hide the play button, pause button, show the progress spinner.
            // The media player callbacks will handle visibility of the play and pause buttons when they are changed.
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);

            // The callback receives the spinner and both buttons so its UI-thread runnables can
            // toggle them.
            audioPlayer.start(this, this.feedUrl, entry.getTitle(), entryUrl, entry.getPlayableAudioUrl(),
                    new AudioPlayerCallback(this, progressBar, playButton, pauseButton));

            // Wire up some hooks to keep the position bar updated
            audioSeekBar.setOnSeekBarChangeListener(new AudioSeekBarListener(this));

            // Bind the transport buttons
            playButton.setOnClickListener(new AudioPlayClickListener(this));
            // These listeners are bound after start, and each checks audioPlaying, so taps before
            // the bar is shown do nothing.
            pauseButton.setOnClickListener(new AudioPauseClickListener(this));
            closeButton.setOnClickListener(new AudioCloseClickListener(this));
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            retVal = false;
        }

        return retVal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu is inflated from entry_context_menu after super, and returning true makes it
        // shown.
        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.entry_context_menu, menu);

        // Items are disabled by position, so this affects whichever two items come first in
        // entry_context_menu.
        if (entry == null || StringUtils.isBlankOrNull(entry.getLink()))
        {
            menu.getItem(0).setEnabled(false);
            menu.getItem(1).setEnabled(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVal = false;

        switch (item.getItemId())
        {
            case R.id.mnu_share:
                {
                    // The configured host is the third argument of share_content, after the
                    // entry's title and URL.
                    String url = SystemManager.getInstance().getConfigModule().getConfig().getCyvotiaHost();

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_TITLE, getString(R.string.share_title));
                    i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content, entry.getTitle(), entry.getUrl(), url));
                    i.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());

                    // A chooser lets the user pick which app sends the plain-text share.
                    startActivity(Intent.createChooser(i, "Share"));

                    retVal = true;
                }
                break;

            case R.id.mnu_link:
                // When no app can open the entry URL, an error dialog quotes that URL and the item
                // counts as unhandled.
                if (UrlIntents.openUrl(this, entry.getUrl()))
                {
                    retVal = true;
                }
                else
                {
                    ErrorDialogs.showErrorDialog(this, getString(R.string.url_link_error_message) + ": " + entry.getUrl());
                }
                break;
        }

        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the hand-offs launched from onCreate use 9000, so returning from them closes this
        // screen.
        if (requestCode == 9000)
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Hide and stop the audio in case we aren't already
        hideAudioPlayer();

        // The player is stopped even when the bar was never shown, since hideAudioPlayer only
        // stops progress updates.
        if (audioPlayer != null)
        {
            audioPlayer.stop();
            audioPlayer = null;
        }

        // The WebView is detached from its parent before destroy and then dropped.
        if (webView != null)
        {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        // Remove and destroy the ad view
        if (adView != null)
        {
            // The ad view is removed the same way, but it is destroyed only when it is a WebView.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            if (adView instanceof WebView) ((WebView) adView).destroy();
            adView = null;
        }

        // super.onDestroy runs last, after the player and all views are released.
        super.onDestroy();
    }

    @Override
    protected final void handleMessage(Message msg)
    {
        // Both codes come from AudioPlayerCallback and are already scaled to the seek bar's range;
        // audioSeekBar is null until startAudioPlayer runs, which is why both cases check it.
        switch (msg.what)
        {
            // Playback position update
            case 10001:
                if (audioSeekBar != null)
                {
                    int position = msg.getData().getInt("progress");
                    audioSeekBar.setProgress(position);
                }
                break;

            // Buffering update
            case 10002:
                LoggerModule.getLogger().info("Buffer update " + msg.getData().getInt("progress"));
                if (audioSeekBar != null)
                {
                    int buffered = msg.getData().getInt("progress");
                    // The secondary progress shows how much audio is buffered, drawn behind the
                    // played position.
                    audioSeekBar.setSecondaryProgress(buffered);
                }
                break;
        }
    }
}
