/*
 * Closes the login error dialog from its neutral button, which is needed because that dialog
 * cannot be cancelled.
 */
package com.cyvotia.app367219.login;

import android.content.DialogInterface;

final class DismissListener implements
		DialogInterface.OnClickListener {

	private LoginActivity activity;
	
	DismissListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
