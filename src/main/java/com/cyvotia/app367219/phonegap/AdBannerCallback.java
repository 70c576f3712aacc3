/*
 * Ad callback that, once an ad has loaded, places the tab activity's banner into its container and
 * makes the container visible.
 */
package com.cyvotia.app367219.phonegap;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvotia.app367219.ads.AdCallback;

final class AdBannerCallback implements AdCallback {
  private PhoneGapTabActivity tabActivity;
  private LinearLayout container;

  AdBannerCallback(PhoneGapTabActivity activity, LinearLayout layout) {
    this.tabActivity = activity;
    this.container = layout;
  }

  @Override
  public final void onComplete() {
    // Reads the package-private adView field of the activity when the ad completes, not when this
    // callback is built.
    this.container.addView(tabActivity.adView);
    this.container.setVisibility(View.VISIBLE);
  }
}
