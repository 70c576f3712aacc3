/*
 * Splash screen shown while the first feed loads. It starts the logger, config, link, network,
 * image, database and feed modules in that order. If the config names a splash, it shows the
 * splash layout, loads the current or start feed and starts a daemon timer capped by
 * "splash.max.ms" (default 5000). Message 10001 ends the splash, after it has been shown for at
 * least "splash.min.ms" (default 3000). goToMain then opens LoginActivity or MainActivity and
 * finishes the splash.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.history.HistoryEntry;
import com.cyvotia.app367219.login.LoginActivity;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.util.StringUtils;

/**
 * Shows the splash screen while the feed is loaded for the main feed
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Set only when the splash is shown, and used to measure the minimum display time.
	 */
	long startTime;
	/**
	 * Cleared on each create and set when message 10001 is handled.
	 */
	boolean dataReady =false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dataReady =false;
		try {
			SystemManager.getInstance().getLoggerModule().start(this);
			// Config starts before its values are read below, and the link module before its
			// current entry is asked for.
			SystemManager.getInstance().getConfigModule().start(this);
			SystemManager.getInstance().getLinkModule().start(this);
			SystemManager.getInstance().getNetworkModule().start(this);
			SystemManager.getInstance().getImageModule().start(this);
			SystemManager.getInstance().getDatabaseModule().start(this);
			SystemManager.getInstance().getFeedModule().start(this);

			LoggerModule.getLogger().info("Splash Activity Starting");

			this.getWindow().setWindowAnimations(0);

			String splashUrl = SystemManager.getInstance().getConfigModule().getConfig().getSplash();
			boolean showSplash = false;

			// A blank or null splash url skips the splash and goes straight to main.
			if (!StringUtils.isBlankOrNull(splashUrl)) {
				showSplash = true;
			}
			if (showSplash) {
				setContentView(R.layout.splash_screen);
				startTime = System.currentTimeMillis();

				// get the maximum time we should wait
				int maxWaitTime = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("splash.max.ms",
						5000);

				HistoryEntry entry = SystemManager.getInstance().getLinkModule().getCurrentEntry();
				String url = null;
				if (entry != null) {
					url = entry.url;
				} else {
					ModuleEntry start = SystemManager.getInstance().getConfigModule().getConfig().getStartEntry();
					url = start.getUrl();
				}

				SplashLoadListener loadListener = new SplashLoadListener(this);
				SystemManager.getInstance().getFeedModule().getFeedService().loadFeed(url, loadListener);
				SplashTimerThread timer = new SplashTimerThread(this, maxWaitTime, loadListener);
				// A daemon thread does not keep the process alive by itself. The timer receives
				// the load listener and the maximum wait.
				timer.setDaemon(true);
				timer.start();
			} else {
				goToMain();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
			// Any startup failure still moves on to the main or login screen.
			goToMain();
		}
	}

	final void goToMain() {
		LoggerModule.getLogger().info("Splash screen going to main...");
		boolean loginRequired = SystemManager.getInstance().getConfigModule().getConfig().isLoginRequired();
		// With login required, the configured login url goes to LoginActivity under the
		// UiExtra.URL key. Otherwise MainActivity opens. Both finish the splash with no
		// transition.
		if (loginRequired) {
			String url = SystemManager.getInstance().getConfigModule().getConfig().getLoginUrl();
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("com.cyvotia.app367219.UiExtra.URL", url);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		} else {
			// lets start the loading the main screen
			Intent i = new Intent(this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.startActivity(i);
			finish();
			overridePendingTransition(0, 0);
		}
	}



	@Override
	protected final void handleMessage(Message message) {
		switch (message.what) {
		case 10001:
			try {
			dataReady = true;
			int minTime = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("splash.min.ms",
					3000);
			// With the 3000 ms default, a message 1200 ms after start sleeps 1800 ms, while one at
			// 3500 ms does not sleep.
			long duration = System.currentTimeMillis() - startTime;
			// we do not want to end too soon, so sleep for at least
			// minTime milliseconds
			if (duration < minTime) {
				try {
					// An interrupt ends the wait early and is ignored.
					Thread.sleep(minTime - duration);
				} catch (InterruptedException e) {
				}
			}
			} catch (Exception e) {
				ErrorReporter.report(e);
			} finally {	
				// Runs even if reading the config throws, so the splash always moves on once 10001
				// arrives.
				goToMain();
			}
			break;
		}
	}

}
