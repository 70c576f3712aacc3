/*
 * Opens the ORMLite database through a helper factory that reads this module's name and version.
 * On a file-backed database it starts a background feed purge task. cleanup cancels the purge,
 * closes the database and clears the DAO cache.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.feed.FeedPurgeTask;
import com.cyvotia.app367219.feedsync.DatabaseManager;
import com.cyvotia.app367219.util.Base64;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

import java.io.IOException;

public final class DatabaseModule extends AppModule
{
  /**
   * Package-private because DbHelperFactory reads these when it builds the helper.
   */
  int dbVersion;
  String dbName;
  private OrmLiteSqliteOpenHelper helper;
  private FeedPurgeTask purgeTask = null;
  private boolean inMemory = false;

  @Override
  protected final boolean initialize(Context context)
  {
    // Defaults are version 1 and the file name cyvotia.db.
    this.dbVersion = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("db.version", 1);
    // An in-memory setup gets a throwaway random database name
    if (this.inMemory)
      this.dbName = Base64.encode(String.valueOf(Math.random()).getBytes());
    else
      this.dbName = SystemManager.getInstance().getConfigModule().getConfigManager().getProperty("db.name", "cyvotia.db");
    // The factory must be set before getHelper, since building the helper reads dbName and
    // dbVersion set just above.
    DatabaseManager.getInstance().setHelperFactory(new DbHelperFactory(this));
    this.helper = DatabaseManager.getInstance().getHelper(context);
    if ((this.helper != null) && (!this.inMemory))
    {
      // A task from an earlier initialize is cancelled, so only one purge runs.
      if (this.purgeTask != null)
        this.purgeTask.cancel(true);
      this.purgeTask = new FeedPurgeTask();
      this.purgeTask.execute(new Context[] { context });
    }
    // A null helper returns false, which leaves the module uninitialized so a later start retries.
    return this.helper != null;
  }

  @Override
  protected final void cleanup(Context context)
    throws IOException
  {
    try
    {
      if (this.purgeTask != null)
      {
        this.purgeTask.cancel(true);
        this.purgeTask = null;
      }
      DatabaseManager.getInstance().close();
    }
    catch (Exception e)
    {
      // Close failures are reported but not rethrown, so stop still completes.
      ErrorReporter.report(e);
    }
    finally
    {
      // The DAO cache is cleared whether close succeeded or not.
      DaoManager.clearCache();
    }
    super.cleanup(context);
  }

  public final OrmLiteSqliteOpenHelper getHelper()
  {
    return this.helper;
  }

  @Override
  public final boolean isEnabled()
  {
    return false;
  }
}
