/*
 * Startup screen that forwards a feed launch to WebViewActivity. It starts the system and database
 * modules and copies every incoming extra into the new intent. It then loads the feed named by
 * "url", with a FeedLaunchListener holding that intent. If any step throws, the error is reported
 * and the audio player is released through a short-lived AudioClient.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.media.audio.AudioClient;

public class FeedLaunchActivity extends BaseActivity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.loading_screen);
			this.getWindow().setWindowAnimations(0);
			SystemManager.getInstance().start(this);
			SystemManager.getInstance().getDatabaseModule().start(this);
			final Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtras(getIntent().getExtras());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			final String id = getIntent().getExtras().getString("id");
			// An explicit "entry_url" wins. Only when it is absent is "id" used in its place:
			// extras {id="42"} give entry_url "42".
			if (getIntent().getExtras().getString("entry_url") == null && id != null) {
				intent.putExtra("entry_url", id);
			}

			final String url = getIntent().getExtras().getString("url");
			SystemManager.getInstance().getFeedModule().getFeedService().loadFeed(url, new FeedLaunchListener(this, intent));

		} catch (Exception e) {
			ErrorReporter.report(e);
			try {
				// The bind, release, unbind order is kept, and a failure here is reported
				// separately so it cannot escape onCreate.
				AudioClient audioClient = new AudioClient();
				audioClient.bind();
				audioClient.releasePlayer();
				audioClient.unbindConnection();
			} catch (Exception e2) {
				ErrorReporter.report(e2);
			}
		}
	}
}
