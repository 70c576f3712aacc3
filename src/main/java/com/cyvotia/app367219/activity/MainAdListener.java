/*
 * Ad callback for MainActivity: once the ad is loaded, its view goes into the given layout, which
 * is made visible, and the main content flipper gets extra bottom margin so the ad does not cover
 * it.
 */
package com.cyvotia.app367219.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.util.DensityUtils;

/**
 * Invoked after an ad loads.
 */
final class MainAdListener implements AdCallback
{
    private MainActivity activity;
    private LinearLayout layout;

    MainAdListener(MainActivity activity, LinearLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void onComplete()
    {
        layout.addView(activity.adView);
        layout.setVisibility(View.VISIBLE);

        // bump up the main views to accommodate the ad view
        final ViewGroup mainFrame = (ViewGroup) activity.findViewById(R.id.main_content_flipper);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mainFrame.getLayoutParams();
        // The margin is increased rather than set, so each call adds another 50 dp, converted to
        // pixels for the screen density.
        lp.bottomMargin += DensityUtils.dpToPx(50);
        mainFrame.setLayoutParams(lp);
    }
}
