/*
 * Opens the attachment source dialog (id 2, built in MessagePostageActivity.onCreateDialog) when
 * the attach button is tapped.
 */
package com.cyvotia.app367219.messagepostage;

import android.view.View;

final class AttachClickListener implements View.OnClickListener {
    private MessagePostageActivity activity;

    AttachClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showDialog(2);
    }
}
