// Stand-in for com.millennialmedia.android.MMAdView, the banner view of the Millennial Media ad
// SDK, which is not to be had. It keeps only what MillennialAdProvider calls, requests nothing
// from any network and shows a plain placeholder banner. It is a WebView, as the real one is,
// since the screens destroy their ad view as a WebView.
package com.millennialmedia.android;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Hashtable;

public class MMAdView extends WebView {

	/**
	 * Ignores the ad id and settings, which the SDK uses to request and refresh ads.
	 */
	public MMAdView(Activity context, String apid, String adType, int refreshInterval,
			boolean testMode, Hashtable metaMap) {
		super(context);
	}

	/**
	 * Shows the placeholder banner in place of a requested ad.
	 */
	public void callForAd() {
		loadData("<html><body style=\"margin:0\">Ad</body></html>", "text/html", "UTF-8");
	}
}
