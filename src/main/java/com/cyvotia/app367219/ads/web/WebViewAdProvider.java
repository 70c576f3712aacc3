package com.cyvotia.app367219.ads.web;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.ads.AdProvider;

import java.security.InvalidParameterException;

/**
 * <p>
 * Ad provider which creates ad views that wrap the business logic surrounding
 * the usage of a {@link android.webkit.WebView WebView}. The provider is
 * compatible with JavaScript ad tags.
 * </p>
 * <p>
 * The ad tag for the view is loaded from a local HTML resource.
 * </p>
 */
public final class WebViewAdProvider implements AdProvider {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View createView(final Activity activity) {
		// A null activity is rejected before any WebView is built.
		if (activity == null) throw new InvalidParameterException();
		final WebView webView = new WebView(activity);
		// The ad tags in the local HTML depend on JavaScript.
		webView.getSettings().setJavaScriptEnabled(true);
		return webView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void loadInto(final View view, final AdCallback callback) {
		final WebView w = (WebView) view;
		// The cast runs first: a null view passes the cast and is rejected here, but a view of
		// another type throws ClassCastException.
		if (w == null) throw new InvalidParameterException();
		// Without a callback no client is installed, so completion is never reported.
		if (callback != null) w.setWebViewClient(new WebViewAdClient(callback, w.getContext()));
		w.loadUrl("file:///android_asset/custom_ad_tag.html");
	}
}
