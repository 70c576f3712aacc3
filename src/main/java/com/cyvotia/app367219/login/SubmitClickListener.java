/*
 * Starts a LoginTask from the login screen's fields, showing the progress dialog until
 * LoginCallback reacts.
 */
package com.cyvotia.app367219.login;

import android.view.View;

import com.cyvotia.app367219.util.ResponseUtil;

final class SubmitClickListener implements View.OnClickListener {

	/**
	 * Set again by a screen recreated while the login runs, so LoginCallback reports to that one.
	 */
	LoginActivity activity;
	
	SubmitClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The callback keeps this listener, not the activity, so it reaches the activity
		// reassigned after a rotation.
		final LoginCallback callback = new LoginCallback(this);
		activity.showDialog(0);
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		// Each click builds a new task because an AsyncTask runs only once.
		final LoginTask task = new LoginTask(activity.url, username, password, callback);
		if (activity.allowUntrustedSslCertificates) {
			task.setClient(ResponseUtil.createHttpClient());
		}
		task.execute();
	}
}
