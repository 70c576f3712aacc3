/*
 * Turns LoginTask's outcome into screen changes on whichever LoginActivity the submit listener
 * currently points to.
 */
package com.cyvotia.app367219.login;

import android.content.Intent;

import com.cyvotia.app367219.Callback;
import com.cyvotia.app367219.activity.MainActivity;

final class LoginCallback implements Callback {

	private SubmitClickListener submitListener;
	
	LoginCallback(final SubmitClickListener submitListener) {
		this.submitListener = submitListener;
	}

	@Override
	public final void onComplete() {
		final Intent i = new Intent(submitListener.activity, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		submitListener.activity.startActivity(i);
		submitListener.activity.finish();
		// Zero animations pair with FLAG_ACTIVITY_NO_ANIMATION, so the switch to the main screen
		// has no transition.
		submitListener.activity.overridePendingTransition(0, 0);
	}

	@Override
	public final void onProgress(final int errorCode) {
		// invalid credentials: clear the password field
		if (errorCode == 1) {
			submitListener.activity.passwordField.setText("");
		}
		submitListener.activity.errorCode = errorCode;
		// Removing dialog 0 drops the progress dialog; removing dialog 1 forces onCreateDialog to
		// rebuild it, so its message matches the error code just set.
		submitListener.activity.removeDialog(0);
		submitListener.activity.removeDialog(1);
		submitListener.activity.showDialog(1);
	}
}
