/*
 * Background task that trims stale entries. It builds a FeedCleaner for the given context and
 * keeps at most max.entries stale rows, passing 100 as the default to getInt. Database errors are
 * reported instead of thrown, and the result is always null.
 */
package com.cyvotia.app367219.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.error.ErrorReporter;

import java.sql.SQLException;

public final class FeedPurgeTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] aLists) {
        // Only the first param, the context, is used.
        return purgeEntries((Context) aLists[0]);
    }

    /**
     * Purge away the stale records. 
     */
    private static Void purgeEntries(Context ... aContext) {
        try {
            // Each run creates a new cleaner, which gets its DAOs through DatabaseManager.
            FeedCleaner cleaner = new FeedCleaner(aContext[0]);
            cleaner.purgeOldEntries(SystemManager.getInstance().getConfigModule().getConfigManager().getInt("max.entries", 100));
        } catch (SQLException exc) {
            ErrorReporter.report(exc);
        }
        return null;
    }
}
