/*
 * On a media player error, dismisses the loading dialog passed in and shows the video error
 * message in an error dialog; the what and extra codes are not examined.
 */
package com.cyvotia.app367219.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.util.ErrorDialogs;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

	private VideoViewActivityNew activity;
	
	private ProgressDialog dialog;
	
	VideoErrorListener(VideoViewActivityNew activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        dialog.dismiss();
        ErrorDialogs.showErrorDialog(activity,
            activity.getText(R.string.video_error_message));
        // Returning true marks the error as handled, so the media player does not go on to call
        // the completion listener.
        return true;
    }

}
