/*
 * Screen that wraps the web content in a one-tab host with a sliding section list and an optional
 * ad banner. onCreate sets up the title-less layout and labels the slider with the "section"
 * extra. It then adds a single tab running PhoneGapActivityGroup with the same extras, which in
 * turn embeds PhoneGapActivity. If ads are enabled, it creates the banner and asks the ad module
 * to show it; AdBannerCallback adds it to the ad_marker container once loaded. Finally it binds
 * the section list to a PhoneGapSectionListener. onDestroy detaches and destroys the banner, and
 * back closes the screen without a transition.
 */
package com.cyvotia.app367219.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.section.SectionList;

public class PhoneGapTabActivity extends TabActivity {
    /**
     * Package-private so AdBannerCallback can attach it. It stays null when ads are disabled, so
     * the section listener then skips re-showing an ad.
     */
    View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonegap_view);
        // Window animations are turned off, matching the zero transitions used on back and when a
        // section is picked.
        getWindow().setWindowAnimations(0);
        String section = getIntent().getExtras().getString("section");
        if (section != null) {
            ((TextView) this.findViewById(R.id.slider_text))
                    .setText(section);
        }
        TabHost tabHost = this.getTabHost();
        // The tab's intent carries this screen's extras, so the embedded activity sees the same
        // "section" and other values.
        Intent intent = new Intent().setClass(this,
                PhoneGapActivityGroup.class);
        intent.putExtras(getIntent().getExtras());
        tabHost.addTab(tabHost.newTabSpec("PhoneGapActivityGroup")
                .setIndicator(
                        "PhoneGapActivityGroup",
                        this.getResources().getDrawable(
                                R.drawable.icon))
                .setContent(intent));
        // The host has only this one tab, so the tab bar serves as a container and not as
        // navigation.
        tabHost.setCurrentTab(0);
        LinearLayout container = (LinearLayout) findViewById(R.id.ad_marker);
        if (SystemManager.getInstance().getAdModule().isAdEnabled()) {
            // The banner is created before showAd. At that point it is not yet in the layout; the
            // callback adds it only after the ad completes.
            adView = SystemManager.getInstance().getAdModule().createAdView(this);
            AdBannerCallback adCallback = new AdBannerCallback(this, container);
            SystemManager.getInstance().getAdModule().showAd(adView, adCallback);
        }
        // adView is passed even when null. The listener then skips its re-show step on each tap.
        SectionList.setupSectionList(this,
                new PhoneGapSectionListener(this, adView));
    }

    @Override
    protected void onDestroy() {
        // Detaches the banner, when it was added, before the activity goes away, and destroys it
        // when it is a WebView (the debug provider's banner is an ImageView).
        if (adView != null) {
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            if (adView instanceof WebView) ((WebView) adView).destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes without the default exit animation.
        this.finish();
        overridePendingTransition(0, 0);
    }
}
