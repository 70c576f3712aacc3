/*
 * Builds the database open helper for ORMLite. It reads the module's dbName and dbVersion each
 * time getHelper is called, so it sees whatever values the module set before asking for the
 * helper.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.feedsync.DatabaseOpenHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

final class DbHelperFactory
  implements OpenHelperManager.SqliteOpenHelperFactory
{
  private DatabaseModule databaseModule;

  DbHelperFactory(DatabaseModule databaseModule)
  {
    this.databaseModule = databaseModule;
  }

  @Override
  public final OrmLiteSqliteOpenHelper getHelper(Context context)
  {
    return new DatabaseOpenHelper(context, this.databaseModule.dbName, this.databaseModule.dbVersion);
  }
}
