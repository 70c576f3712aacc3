/*
 * Starts a submission when the submit button is tapped. It shows the progress dialog, then runs a
 * MessageSubmitTask with the activity's URL, the current text and the attachment, reporting
 * through a SubmitCallback that reads activity from this listener.
 */
package com.cyvotia.app367219.messagepostage;

import android.view.View;

import com.cyvotia.app367219.util.ResponseUtil;

final class SubmitClickListener implements View.OnClickListener {
    /**
     * Set again by a screen recreated while the message is sent, so SubmitCallback reports to that one.
     */
    MessagePostageActivity activity;

    SubmitClickListener(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SubmitCallback submitCallback = new SubmitCallback(this);
        activity.showDialog(3);

        final String messageText = activity.messageEditor.getText().toString();

        // Text and attachment are read at tap time, so later edits do not affect this send.
        final MessageSubmitTask task = new MessageSubmitTask(activity.url, messageText, activity.attachmentFile, submitCallback);

        // When the config allows untrusted SSL certificates, the task uses the client from
        // ResponseUtil.createHttpClient instead of its default one.
        if (activity.allowUntrustedSslCertificates) {
            task.setHttpClient(ResponseUtil.createHttpClient());
        }

        task.execute();
    }
}
