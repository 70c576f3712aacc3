package com.cyvotia.app367219.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.web.UrlHandler;

final class AudioLinkListener implements UrlHandler {
	
	private WebViewActivity activity;
	
	AudioLinkListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handle(String url) {

        WebViewActivity.showAudioPlayer(activity);
        boolean playing = activity.audioPlayer.isPlaying();
        String playerUrl = activity.audioPlayer.getUrl();
        boolean urlChanged = true;

        // urlChanged stays true when nothing is loaded. It turns false only when the player
        // already holds this entry's audio URL.
        if (playerUrl != null) {
            if (activity.entry.getPlayableAudioUrl().equals(playerUrl)) {
                urlChanged = false;
            }
        }

        // If the music is playing do not reload the track
        // If a different link is clicked, reload
        if (urlChanged && playing) {
            // Stops the track that is playing before a different URL is prepared.
            activity.audioPlayer.releasePlayer();
        }

        // If the music is playing and is being resumed do not show loading
        // message
        if (!playing || urlChanged) {
            // While loading, only the spinner shows and both seek bar progresses reset to 0.
            View includeView = activity.findViewById(R.id.audio_player);
            final ImageView playButton = (ImageView) includeView
                    .findViewById(R.id.audiobar_play);
            final ImageView pauseButton = (ImageView) includeView
                    .findViewById(R.id.audiobar_pause);
            final ProgressBar progressBar = (ProgressBar) includeView
                    .findViewById(R.id.audiobar_spinner);
            progressBar.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            activity.audioSeekBar.setProgress(0);
            activity.audioSeekBar.setSecondaryProgress(0);

            // Preparation runs only in the cases that reach this block; resuming the same playing
            // track skips it.
            activity.audioPlayer.prepare();
        }

	}

}
