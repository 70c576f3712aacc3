package com.cyvotia.app367219.ads.millennial;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.ads.AdProvider;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.util.DensityUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * <p>
 * An AdProvider which wraps the business logic for loading ads from the
 * Millennial Media network.
 * </p>
 * 
 */
public final class MillennialAdProvider implements AdProvider {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View createView(final Activity activity) {
		final MillennialParams millennialInfo = new MillennialParams();
		final AppProperties properties = SystemManager.getInstance().getConfigModule().getConfigManager();
		// Defaults apply only when the session properties lack the key: a top banner type and a
		// height of 53.
		final String adType = properties.getProperty("ads.millennial.type", "MMBannerAdTop");
		final int height = properties.getInt("ads.raw.height", 53);
		millennialInfo.setAdId(SystemManager.getInstance().getConfigModule().getConfig().getAdTag());
		millennialInfo.setAdType(adType);
		// Test mode is switched on here because MMAdView takes the flag only as a constructor argument.
		millennialInfo.enableTestMode();
		final Hashtable metadata = new Hashtable();
		// Both sizes pass through dpToPx and are stored as strings in the metadata table.
		final int width = SystemManager.getInstance().getDisplayModule().getMetrics().widthPixels;
		metadata.put("width", String.valueOf(DensityUtils.dpToPx(width)));
		metadata.put("height", String.valueOf(DensityUtils.dpToPx(height)));
		millennialInfo.setMetadata(metadata);		
		return new MMAdView(activity,
				millennialInfo.getAdId(),
				millennialInfo.getAdType(),
				millennialInfo.getRefreshInterval(),
				millennialInfo.isTestMode(),
				millennialInfo.getMetadata());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void loadInto(final View view, final AdCallback callback) {
		// The cast fails unless the view came from this provider's createView.
		final MMAdView v = (MMAdView) view;
		v.callForAd();
		/*
		 * Load events are not detected, so the callback is notified
		 * right after the ad has been requested.
		 */
		if (callback != null) callback.onComplete();
	}
}
