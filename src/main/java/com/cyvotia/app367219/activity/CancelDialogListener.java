/*
 * Dialog cancel listener that finishes the video activity whenever the dialog it is registered on
 * is cancelled, so the screen closes along with the dialog.
 */
package com.cyvotia.app367219.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {

	private VideoViewActivityNew activity;
	
	CancelDialogListener(VideoViewActivityNew activity) {
		this.activity = activity;
	}
    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }

}
