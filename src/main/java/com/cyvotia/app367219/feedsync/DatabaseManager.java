/*
 * Process-wide holder of a single ORMLite open helper. The helper is created lazily on the first
 * getHelper call, from the configured factory or from ClassNameProvidedOpenHelperFactory when none
 * was set. close releases it, and the next getHelper then builds a fresh one.
 */
package com.cyvotia.app367219.feedsync;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager.SqliteOpenHelperFactory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public final class DatabaseManager {
  private static final DatabaseManager instance = new DatabaseManager();
  private SqliteOpenHelperFactory helperFactory;
  private volatile OrmLiteSqliteOpenHelper helper;

  private DatabaseManager() {
    helper = null;
  }

  /**
   * Takes effect only when a helper is next created; a helper that already exists is kept.
   */
  public final void setHelperFactory(SqliteOpenHelperFactory factory) {
    helperFactory = factory;
  }

  public final OrmLiteSqliteOpenHelper getHelper(Context context) {
    // Double-checked locking. The volatile field lets callers skip the lock once a helper exists,
    // and the second check inside the lock stops two threads from both creating one.
    if (helper == null) {
      synchronized (this) {
        if (helper == null) {
          if (helperFactory == null) {
            helperFactory = new ClassNameProvidedOpenHelperFactory();
          }
          helper = helperFactory.getHelper(context);
        }

      }
    }

    return helper;
  }

  public final void close() {
    synchronized (this) {
      if (helper != null) {
        try {
          helper.close();
        } catch (NullPointerException ex) {
        }
        
        // The reference is cleared even when close throws a NullPointerException.
        helper = null;
      }
    }
  }

  public static final DatabaseManager getInstance() {
    return instance;
  }
}
