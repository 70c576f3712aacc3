/*
 * ORMLite SQLite open helper that builds and migrates the schema by running XML script assets
 * through SqliteScriptExecutor. It runs db_create.xml when the database is first created and
 * db_update.xml on upgrade. Script failures are sent to ErrorReporter rather than thrown, so
 * opening the database continues even when a script fails.
 */
package com.cyvotia.app367219.feedsync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app367219.b.SqliteScriptExecutor;
import com.cyvotia.app367219.error.DetailedAppException;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public final class DatabaseOpenHelper extends OrmLiteSqliteOpenHelper {

  private Context context;
  private String databaseName;

  public DatabaseOpenHelper(Context context, String databaseName, int databaseVersion) {
    super(context, databaseName, null, databaseVersion);
    this.context = context;
    this.databaseName = databaseName;
  }

  @Override
  public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + this.databaseName);
    
    SqliteScriptExecutor executor = new SqliteScriptExecutor(database, "db_create.xml");
    try { 
      executor.runAsset(context); 
    } catch (DetailedAppException e) { 
      ErrorReporter.report(e); 
    } 
    // With oldVersion 1 and newVersion 0, the version check in onUpgrade is false. This call
    // therefore only logs, and db_update.xml is not run on a fresh database.
    this.onUpgrade(database, connectionSource, 1, 0);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    LoggerModule.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
    // Runs the update script only when moving to a higher version. Equal versions or a downgrade
    // only log.
    if (newVersion > oldVersion) {
      SqliteScriptExecutor executor = new SqliteScriptExecutor(database, "db_update.xml");
      try { 
        executor.runAsset(context); 
      } catch (DetailedAppException e) { 
        ErrorReporter.report(e); 
      } 
    }
  }
}
