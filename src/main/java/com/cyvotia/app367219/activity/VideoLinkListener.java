/*
 * URL handler that ignores the clicked URL and opens the video player screen for the entry given
 * at construction. It passes that entry's playable video URL as the extra named url.
 */
package com.cyvotia.app367219.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.web.UrlHandler;

final class VideoLinkListener implements UrlHandler {

    private WebViewActivity activity;

    private Entity entity;

    private Context context;

    /**
     * Public constructor.
     *
     * @param video
     *            Video entry.
     */
    public VideoLinkListener(WebViewActivity activity, Context context, Entity video) {
        this.activity = activity;
        this.entity = video;
        this.context = context;
    }

    /**
     * Load video player when the user clicks the link.
     */
    @Override
    public final void handle(final String url) {
        Intent intent = new Intent(context, VideoViewActivityNew.class);
        // Whatever getPlayableVideoUrl returns is sent as is, including null; the clicked link
        // itself never reaches the player.
        intent.putExtra("url", entity.getPlayableVideoUrl());
        activity.startActivity(intent);

    }
}
