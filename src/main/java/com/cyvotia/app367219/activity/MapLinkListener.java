/*
 * URL handler that ignores the clicked URL and opens the map screen for the entity given at
 * construction. It passes the entity's latitude, longitude and title as the extras lat, long and
 * caption.
 */
package com.cyvotia.app367219.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app367219.feed.components.Entity;
import com.cyvotia.app367219.web.UrlHandler;

final class MapLinkListener implements UrlHandler {

    private WebViewActivity activity;

    private Entity entity;

    private Context context;

    public MapLinkListener(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    /**
     * Navigate to the MapActivity screen.
     */
    @Override
    public final void handle(String url) {
        // The intent is built from the stored context but started from the activity. The extra
        // keys are plain strings, so the receiving screen has to read exactly these names.
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra("lat", entity.getGeoPointLat());
        intent.putExtra("long", entity.getGeoPointLong());
        intent.putExtra("caption", entity.getTitle());
        activity.startActivity(intent);
    }
}
