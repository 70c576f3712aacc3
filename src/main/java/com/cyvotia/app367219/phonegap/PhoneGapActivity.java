/*
 * Builds its whole screen in code: one WebView fills the activity, with JavaScript enabled before
 * the bundled start page under the asset folder is loaded.
 */
package com.cyvotia.app367219.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The html section's page, embedded by PhoneGapActivityGroup: a WebView with JavaScript on,
 * showing the bundled www/index.html.
 */
public class PhoneGapActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    // The WebView keeps JavaScript off by default, so scripts in the bundled page would not run
    // without this.
    webView.getSettings().setJavaScriptEnabled(true);
    setContentView(webView);
    webView.loadUrl("file:///android_asset/www/index.html");
  }
}
