/*
 * Shows one album image full screen with its caption. The launching intent must carry extras
 * holding "url" and "caption". The image cache loads the url and reports back through an
 * ActivityMessageCallback bound to this activity. When message code 10002 arrives, the
 * ImageViewLoader fills the flipper, image and caption views. onDestroy recycles the last drawable
 * the loader holds.
 */
package com.cyvotia.app367219.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.gallery.callbacks.ActivityMessageCallback;
import com.cyvotia.app367219.gallery.loading.ImageViewLoader;
import com.cyvotia.app367219.module.LoggerModule;

public class AlbumImageActivity extends BaseActivity {
	private ImageViewLoader imagePresenter;
	private ActivityMessageCallback imageCallback;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Window window = getWindow();
		// The full-screen flag is set before setContentView, so the layout is inflated into a
		// window that already has no status bar.
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.album_image_view);
		final ViewFlipper flipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
		final ImageView imageView = (ImageView) findViewById(R.id.album_image);
		final TextView textView = (TextView) findViewById(R.id.album_caption);
		// Shows the flipper's first child until the loaded image is handed to the presenter.
		flipper.setDisplayedChild(0);
		final String url = getIntent().getExtras().getString("url");
		final String caption = getIntent().getExtras().getString("caption");

		if (imagePresenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			ImageViewLoader.recycleLastDrawable();
		}
		// The presenter must exist before the cache load starts, because handleMessage calls it as
		// soon as code 10002 arrives.
		imagePresenter = new ImageViewLoader(flipper, imageView, textView, url, caption);
		imageCallback = new ActivityMessageCallback(this);
		SystemManager.getInstance().getImageModule().getImageCache().load(url, imageCallback);

	}

	@Override
	protected final void handleMessage(Message msg) {
		// Only code 10002 is acted on; every other code is ignored.
		switch (msg.what) {
		case 10002:
			this.imagePresenter.handle(this, msg);
		}
	}

	@Override
	protected void onDestroy() {
		if (imagePresenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			ImageViewLoader.recycleLastDrawable();
		}
		super.onDestroy();
	}

}
