/*
 * Full-screen landscape video player. onCreate starts an AudioClient and reads
 * "video.buffer.percent" from the config. It shows a cancelable progress dialog and wires
 * listeners for error, prepare, completion, touch, play/pause, back and seek before setting the
 * video URI. The controls and navigation views fade in and out, and controlsVisible keeps each
 * fade from running twice. A daemon Timer hides them 5000 ms after the last scheduleHide.
 * onDestroy stops the progress thread, cancels the timer, stops playback and unbinds the audio
 * client.
 */
package com.cyvotia.app367219.activity;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.media.audio.AudioClient;
import com.cyvotia.app367219.media.video.VideoProgressThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

/**
 * This activity is responsible for a fullscreen video view
 * 
 */
public class VideoViewActivityNew extends BaseActivity {
	/**
	 * Formats with no decimal places; 12.7 becomes "13".
	 */
	final NumberFormat numberFormat = new DecimalFormat("#0");
	/**
	 * Starts true because the layout shows the controls; each fade flips it.
	 */
	boolean controlsVisible = true;
	/**
	 * Cancelled once in onDestroy, after which scheduleHide must not be called, since a cancelled
	 * Timer rejects new tasks.
	 */
	private final Timer hideTimer = new Timer(true);
	private final int hideDelayMs = 5000;
	VideoView videoView;
	VideoProgressThread progressThread;
	/**
	 * Set through markPrepared and cleared in onDestroy.
	 */
	boolean prepared = false;
	float bufferPercent = 0;
	ImageButton playButton = null;
	/**
	 * The one pending hide task; scheduleHide replaces it and cancelHide cancels it.
	 */
	private ProgressTimerTask hideTask;
	AudioClient audioPlayer;

	/**
	 * Static and returning true so a listener holding the activity can flag it as prepared.
	 */
	static boolean markPrepared(VideoViewActivityNew activity) {
		activity.prepared = true;
		return true;
	}

	static void hideControls(VideoViewActivityNew activity) {
		if (activity.controlsVisible) {
			final View controls = activity.findViewById(R.id.video_controls);
			final View navigation = activity.findViewById(R.id.video_navigation);
			activity.fadeOut(controls);
			activity.fadeOut(navigation);
			activity.controlsVisible = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the volume keys adjust the music stream while this screen is up.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.videoview);

		audioPlayer = new AudioClient();
		audioPlayer.start(this, null, null, null, null, new AudioPlayerListener(this));

		this.bufferPercent = SystemManager.getInstance().getConfigModule().getConfigManager().getFloat("video.buffer.percent");

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		final Window window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setFormat(PixelFormat.TRANSLUCENT);

		SeekBar slider = (SeekBar) findViewById(R.id.video_progress);
		playButton = (ImageButton) findViewById(R.id.btn_video_play);
		final Button backButton = (Button) findViewById(R.id.btn_video_back);

		String videoPath = this.getIntent().getExtras().getString("url");
		Uri url = Uri.parse(videoPath);

		// Indeterminate and cancelable; the cancel listener decides what backing out of loading
		// does.
		final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true, true);
		progress.setOnCancelListener(new CancelDialogListener(this));
		videoView = (VideoView) findViewById(R.id.video_surface);
		videoView.setKeepScreenOn(true);

		videoView.setOnErrorListener(new VideoErrorListener(this, progress));

		playButton.setOnClickListener(new PlayPauseClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this, slider, progress));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));

		// Set after every listener is registered, so prepare and error callbacks are in place when
		// loading starts.
		videoView.setVideoURI(url);

		slider.setOnSeekBarChangeListener(new SeekBarListener(this));
	}

	@Override
	protected void onDestroy() {

		if (progressThread != null) {
			progressThread.stopUpdates();
		}
		hideTimer.cancel();
		if (videoView != null) {
			videoView.stopPlayback();
		}
		if (audioPlayer != null) {
			audioPlayer.unbind();
		}
		prepared = false;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (videoView != null) {
			this.videoView.pause();
			// Resets the button to the play icon so it matches the paused state.
			this.playButton.setImageResource(R.drawable.play_icon);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Returning to the screen shows the controls and restarts the hide countdown.
		showControls();
		this.scheduleHide();
		super.onResume();
	}

	final void cancelHide() {
		if (hideTask != null) {
			hideTask.cancel();
		}
	}

	final void scheduleHide() {
		// Cancelling first keeps only one hide pending, so each call restarts the full 5000 ms
		// window.
		cancelHide();
		this.hideTask = new ProgressTimerTask(this);
		hideTimer.schedule(hideTask, hideDelayMs);
	}

	final void showControls() {
		if (controlsVisible == false) {
			final View controls = findViewById(R.id.video_controls);
			final View navigation = findViewById(R.id.video_navigation);
			fadeIn(controls);
			fadeIn(navigation);
			controlsVisible = true;
		}
	}

	/**
	 * Brings the view to the front and fades it in
	 * 
	 * @param foreGroundView the view to show
	 */
	private final void fadeIn(View foreGroundView) {
		ViewParent parent = foreGroundView.getParent();
		// Raising the view above its siblings, such as the video surface, keeps it visible while
		// it fades in.
		parent.bringChildToFront(foreGroundView);
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		in.reset();
		in.setAnimationListener(new AnimationStartListener(this, foreGroundView));
		// Fill-after keeps the animation's final alpha instead of snapping back when it ends.
		in.setFillAfter(true);
		foreGroundView.startAnimation(in);
	}

	final void fadeOut(final View foreGroundView) {
		// Unlike fadeIn, this does not reorder the view; fill-after holds it at the faded-out
		// state.
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		out.reset();
		out.setAnimationListener(new FadeOutListener(this, foreGroundView));
		out.setFillAfter(true);
		foreGroundView.startAnimation(out);
	}

}
