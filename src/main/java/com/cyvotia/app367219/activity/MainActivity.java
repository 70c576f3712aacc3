/*
 * Main screen that shows feeds, albums and sections. onCreate starts the system and database
 * modules, applies the configured style and wires the sliding drawer, the refresh button and the
 * album and feed item clicks. Ads are created only when the ad module enables them. It then opens
 * either the link module's current history entry or the configured start entry. Lifecycle
 * callbacks are forwarded to SystemManager and the database module, and failures are reported
 * instead of thrown. handleMessage updates the status text or hands the message to the message
 * router.
 */
package com.cyvotia.app367219.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.AppConfig;
import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.FeedLoader;
import com.cyvotia.app367219.feed.callback.FeedLoadCallback;
import com.cyvotia.app367219.feed.click.FeedItemClickListener;
import com.cyvotia.app367219.gallery.clicks.AlbumItemClickListener;
import com.cyvotia.app367219.history.HistoryEntry;
import com.cyvotia.app367219.module.LinkModule;
import com.cyvotia.app367219.module.ViewSwitcherModule;
import com.cyvotia.app367219.section.SectionClickListener;
import com.cyvotia.app367219.section.SectionList;
import com.cyvotia.app367219.ui.CustomImageView;
import com.cyvotia.app367219.util.ErrorDialogs;
import com.cyvotia.app367219.util.ResponseUtil;
import com.cyvotia.app367219.util.StringUtils;

/**
 * The MainActivity of the application.
 *
 *
 */
public class MainActivity extends BaseActivity {
	/**
	 * Holds the ad view, or null when ads are disabled. It is shared with the section listeners
	 * and reloadFeed, and is detached and cleared in onDestroy.
	 */
	View adView;
	private TextView statusText;

	static void updateImageRect(CustomImageView view, Rect rect) {
		// Fills rect with the view's visible bounds in screen coordinates. The negative inset
		// grows each side by 4 px, so (100,10)-(140,50) becomes (96,6)-(144,54).
		view.getGlobalVisibleRect(rect);
		// enlarge the touch area slightly around the refresh button
		rect.inset(-4, -4);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The layout must be set before any findViewById call below.
			setContentView(R.layout.main);
			SystemManager.getInstance().start(this);
			SystemManager.getInstance().getDatabaseModule().start(this);

			AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();
			config.getStyle().applyTo(this, config.getDisplayName());
			LinearLayout adSpace = (LinearLayout) findViewById(R.id.ad_marker);
			statusText = (TextView) this.findViewById(R.id.slider_text);
			CustomImageView refresher = (CustomImageView) this.findViewById(R.id.slider_refresh);
			SlidingDrawer drawer = (SlidingDrawer) this.findViewById(R.id.slider);
			// This single Rect is shared by the four drawer and refresh listeners, so a bounds
			// update made by one is seen by all the others.
			final Rect touchRect = new Rect();
			refresher.setOnLayoutListener(new ImageLayoutListener(this, refresher, touchRect));
			drawer.setOnTouchListener(new RefreshTouchListener(this, touchRect));
			drawer.setOnDrawerOpenListener(new DrawerOpenListener(this, refresher, touchRect));
			drawer.setOnDrawerCloseListener(new DrawerCloseListener(this, refresher, touchRect));
			if (SystemManager.getInstance().getAdModule().isAdEnabled()) {
				adView = SystemManager.getInstance().getAdModule().createAdView(this);
				MainAdListener listener = new MainAdListener(this, adSpace);
				SystemManager.getInstance().getAdModule().showAd(adView, listener);
			}

			GridView gridView = (GridView) findViewById(R.id.albumview);
			gridView.setOnItemClickListener(new AlbumItemClickListener(this));

			ListView listView = (ListView) findViewById(R.id.feedview);
			listView.setOnItemClickListener(new FeedItemClickListener(this));

			SectionClickListener listener = new SectionClickListener(this, adView);
			SectionList.setupSectionList(this, listener);
			// Shows the progress indicator in place of the refresh button before the first page is
			// opened.
			showProgress();

			// Reopens the entry the link module last recorded, if it has one; otherwise opens the
			// configured start entry.
			if (SystemManager.getInstance().getLinkModule().getCurrentEntry()!=null) {
				LinkModule linkModule = SystemManager.getInstance().getLinkModule();
				HistoryEntry current = SystemManager.getInstance().getLinkModule().getCurrentEntry();
				linkModule.open(this, current.url, current.title, current.type);
			} else {
				ModuleEntry start = SystemManager.getInstance().getConfigModule().getConfig().getStartEntry();
				// Turns the start entry's type into the view id that the link module opens it in.
				int view = ViewSwitcherModule.viewIdFor(start.getType());

				String url = start.getUrl();
				String name = start.getName();
				SystemManager.getInstance().getLinkModule().open(this, url, name, view);
			}
		} catch (Exception e) {
			// Any failure is reported, and the activity stays with whatever setup finished before
			// it.
			ErrorReporter.report(e);
		}

	}

	@Override
	protected final void handleMessage(final Message msg) {
		// 10099 carries status text, and blank text leaves the label as it was. All other codes go
		// to the message router.
		if (msg.what == 10099) {
			String text = msg.getData().getString("text");
			if (!StringUtils.isBlank(text)) {
				statusText.setText(text);
			}
		} else
			SystemManager.getInstance().getMessageRouter().handleMessage(this, msg);
	}

	@Override
	protected void onDestroy() {
		try {

			// Modules are stopped before super.onDestroy, while this activity is still valid.
			SystemManager.getInstance().getDatabaseModule().stop(this);
			SystemManager.getInstance().stop(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		// The view is detached from its parent, when it was added, before it is destroyed, when it
		// is a WebView (the debug provider's banner is an ImageView).
		if (adView != null) {
			if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
			if (adView instanceof WebView) ((WebView) adView).destroy();
			adView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		try {
			// onPause forwards to onHide, onResume to onShow, onStart to onResume and onStop to
			// onPause. Each pair calls SystemManager first, then the database module.
			SystemManager.getInstance().onHide(this);
			SystemManager.getInstance().getDatabaseModule().onHide(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {
			SystemManager.getInstance().onShow(this);
			SystemManager.getInstance().getDatabaseModule().onShow(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onResume(this);
			SystemManager.getInstance().getDatabaseModule().onResume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onPause(this);
			SystemManager.getInstance().getDatabaseModule().onPause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The html section's screen returns the index of the section tapped in its drawer, after
		// RESULT_FIRST_USER; back from it returns RESULT_CANCELED.
		if (resultCode >= RESULT_FIRST_USER) {
			// For example, RESULT_FIRST_USER (1) + 2 = 3 selects section index 2. The click runs
			// through a new SectionClickListener with null views and id 0.
			new SectionClickListener(this, adView).onItemClick(null, null, resultCode - RESULT_FIRST_USER, 0);
		}
	}

	@Override
	public void onBackPressed() {
		SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
		// The drawer is closed and the link history is still stepped back in the same press.
		if (drawer != null && drawer.isOpened()) {
			drawer.animateClose();
		}
		boolean back = SystemManager.getInstance().getLinkModule().goBack(this);
		// Falls back to the default back action only when the link module has no earlier page.
		if (!back) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Whatever animations a caller asks for, transitions here always run with none.
		super.overridePendingTransition(0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		final boolean isSelected;
		switch (item.getItemId()) {
		case R.id.mnu_sections:
			SlidingDrawer drawer = (SlidingDrawer) findViewById(R.id.slider);
			if (drawer != null) {
				drawer.animateOpen();
			}
			isSelected = true;
			break;

		case R.id.mnu_refresh:
			reloadFeed();
			isSelected = true;
			break;

		default:
			isSelected = false;
		}
		return isSelected;
	}

	/**
	 * Reloads the page being shown, or the start entry if there is no current one, but only when a
	 * network is available. The module's type picks the target view. "album" loads into the album
	 * grid with code 10003; any other type loads into the feed list with code 10001. Both use
	 * 10007 as the second code.
	 */
	final void reloadFeed() {
		if (ResponseUtil.isNetworkAvailable(this)) {
			showProgress();
			String url;
			String viewName;
			if (SystemManager.getInstance().getLinkModule().getCurrentEntry() != null) {
				url = SystemManager.getInstance().getLinkModule().getCurrentEntry().url;
				viewName = SystemManager.getInstance().getLinkModule().getCurrentEntry().title;
			} else {
				ModuleEntry entry = SystemManager.getInstance().getConfigModule().getConfig().getStartEntry();
				url = entry.getUrl();
				viewName = entry.getName();
			}
			// The url must be a key in the configured modules map for its type to be read.
			String type = ((ModuleEntry) SystemManager.getInstance().getConfigModule().getConfig().getModules().get(url)).getType();
			final FeedLoadCallback callback;
			if (type.equals("album")) {
				callback = new FeedLoadCallback(this, url, viewName, R.id.albumview,
						10003, 10007, false);
			} else { // it's a feed
				callback = new FeedLoadCallback(this, url, viewName, R.id.feedview,
						10001, 10007, false);
			}
			FeedLoader.getInstance().loadFeedAsync(this, url, callback);
			if (adView != null) {
				// Asks the ad module to show an ad again with no listener, so a reload also
				// refreshes the ad.
				SystemManager.getInstance().getAdModule().showAd(adView, null);
			}
		} else {
			ErrorDialogs.showErrorDialog(this, "No Internet Connection");
		}
	}

	private final void showProgress() {
		// Swaps the refresh button in the drawer for the progress indicator; GONE also frees the
		// button's layout space.
		View refresh = this.findViewById(R.id.slider_refresh);
		View progress = this.findViewById(R.id.slider_progress);
		progress.setVisibility(View.VISIBLE);
		refresh.setVisibility(View.GONE);
	}

}
