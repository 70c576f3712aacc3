/*
 * URL handler that asks UrlIntents.openUrl to open the clicked link from the web view activity.
 * When that call returns false, it shows an error dialog with the link error message instead.
 */
package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.util.ErrorDialogs;
import com.cyvotia.app367219.web.UrlHandler;
import com.cyvotia.app367219.web.UrlIntents;

final class WebLinkClickListener implements UrlHandler {

	private WebViewActivity activity;
	
	WebLinkClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {
        boolean success = UrlIntents.openUrl(activity, url);
        if (!success) {
            ErrorDialogs
                    .showErrorDialog(activity, activity.getString(R.string.url_link_error_message));
        }
		
	}

}
