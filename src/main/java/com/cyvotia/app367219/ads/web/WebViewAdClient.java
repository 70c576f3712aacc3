/*
 * Web client for an ad WebView that opens tapped links in another app and reports the first page
 * finish to the ad callback once.
 */
package com.cyvotia.app367219.ads.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app367219.ads.AdCallback;

final class WebViewAdClient extends WebViewClient {

	private final AdCallback listener;
	private final Context context;
	/**
	 * Guards the callback so that repeated finish events, or a finish after an error, notify
	 * nothing.
	 */
	private boolean loaded;
	
	public WebViewAdClient(final AdCallback listener, final Context context) {
		this.loaded = false;
		this.listener = listener;
		this.context = context;
	}
 
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
		// Returning true stops the WebView from navigating itself, so the ad page stays shown.
		return true;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		if (!loaded) {
			loaded = true;
			listener.onComplete();
		}
	}
	
	@Override
	public final void onReceivedError(WebView view, int code, String description, String url) {
		if (!loaded) {
			loaded = true;
		}
	}
}
