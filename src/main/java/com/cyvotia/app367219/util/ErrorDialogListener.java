/*
 * Closes the dialog on a click from any button, ignoring which button id was pressed.
 */
package com.cyvotia.app367219.util;

import android.content.DialogInterface;

final class ErrorDialogListener implements DialogInterface.OnClickListener {
	@SuppressWarnings("unused")
	private Callback listener = null;
	
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		dialog.dismiss();
	}
	
}
