/*
 * Keeps the login button enabled only while both the username and the password contain
 * non-whitespace text.
 */
package com.cyvotia.app367219.login;

import android.text.Editable;
import android.text.TextWatcher;

final class CredentialsWatcher implements TextWatcher {

	private LoginActivity activity;
	
	CredentialsWatcher(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable editable) {
		// Both fields are reread on every change, because one watcher instance listens to both
		// fields.
		final String username = activity.usernameField.getText().toString();
		final String password = activity.passwordField.getText().toString();
		// For example, username "bob" with password "   " trims to length zero, so the button is
		// disabled.
		if (username == null || username.trim().length() == 0 || password == null
				|| password.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		}
		else {
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
	}

}
