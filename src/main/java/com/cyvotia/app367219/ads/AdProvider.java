/*
 * Ad source contract: build a view for an activity, then load ad content into that same view.
 */
package com.cyvotia.app367219.ads;

import android.app.Activity;
import android.view.View;

public interface AdProvider {
	View createView(final Activity activity);
	void loadInto(final View view, final AdCallback callback);
}
