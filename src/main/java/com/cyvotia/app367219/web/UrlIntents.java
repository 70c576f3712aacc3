/*
 * Opens a URL in whatever activity can view it. buildViewIntent resolves an ACTION_VIEW intent
 * against the package manager and returns null when no activity matches. openUrl therefore starts
 * an activity only when one exists, which avoids ActivityNotFoundException, and otherwise returns
 * false.
 */
package com.cyvotia.app367219.web;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlIntents {
    public static boolean openUrl(Context context, String url) {
        boolean opened = false;
        Intent intent = buildViewIntent(context, url);
        if (intent != null) {
            context.startActivity(intent);
            opened = true;
        }
        
        return opened;
    }
    
    public static Intent buildViewIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        ComponentName component = intent.resolveActivity(context.getPackageManager());
        return component != null ? intent : null;
    }
}
