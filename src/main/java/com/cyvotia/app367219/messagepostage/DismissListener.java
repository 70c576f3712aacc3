/*
 * Closes a notification dialog when its single button is pressed; the success and failure dialogs
 * of MessagePostageActivity use it.
 */
package com.cyvotia.app367219.messagepostage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private MessagePostageActivity activity;

    DismissListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
