/*
 * Ad callback for WebViewActivity. Once the ad loads, it adds the activity's adView to the ad
 * marker layout and makes that layout visible; unlike MainAdListener, it changes no margins.
 */
package com.cyvotia.app367219.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app367219.ads.AdCallback;

/**
 * Displays the ad once it is constructed
 */
final class WebAdListener implements AdCallback
{
    private WebViewActivity activity;
    private LinearLayout layout;

    WebAdListener(WebViewActivity activity, LinearLayout  layout)
    {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onComplete()
    {
        layout.addView(this.activity.adView);
        layout.setVisibility(View.VISIBLE);
    }
}
