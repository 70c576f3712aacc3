/*
 * Enables the submit button only while the message has a non-whitespace character. This keeps
 * blank text away from MessageSubmitTask, whose constructor rejects it.
 */
package com.cyvotia.app367219.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageTextWatcher implements TextWatcher {
    private MessagePostageActivity activity;

    MessageTextWatcher(MessagePostageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        final String text = editable.toString();

        // trim makes whitespace-only text count as empty: "  " disables the button, while " a "
        // enables it.
        if (text != null && text.trim().length() != 0) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
