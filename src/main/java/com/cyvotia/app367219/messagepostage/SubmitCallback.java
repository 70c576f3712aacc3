/*
 * Turns the task's outcome into UI changes on whichever activity the submit listener points at
 * when the task finishes, which after a rotation is the recreated screen. onComplete clears the
 * progress dialog, shows success and resets the form; onProgress is the failure path.
 */
package com.cyvotia.app367219.messagepostage;

import android.view.View;

import com.cyvotia.app367219.Callback;

final class SubmitCallback implements Callback {
    private SubmitClickListener listener;

    SubmitCallback(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onComplete() {
        listener.activity.removeDialog(3);
        listener.activity.showDialog(4);

        listener.activity.messageEditor.setText("");
        // With the attachment cleared, the next message goes without a picture until a new one is
        // chosen.
        listener.activity.attachmentFile = null;
        listener.activity.attachmentIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void onProgress(int errorCode) {
        listener.activity.errorCode = errorCode;

        listener.activity.removeDialog(3);
        // Removing the cached failure dialog makes onCreateDialog rebuild it with the new
        // errorCode; otherwise a second failure would show the first failure's text.
        listener.activity.removeDialog(5);
        listener.activity.showDialog(5);
    }
}
