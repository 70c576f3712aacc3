package com.cyvotia.app367219.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.section.SectionClickListener;

/**
 * Here a tapped section is not opened; its index goes back to the caller as the result code,
 * after RESULT_FIRST_USER.
 */
public final class PhoneGapSectionListener extends SectionClickListener {
    public PhoneGapSectionListener(Activity act,
            View adView) {
        super(act, adView);
    }

    @Override
    protected final void openSection(ModuleEntry section, int i) {
        activity.setResult(Activity.RESULT_FIRST_USER + i);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
