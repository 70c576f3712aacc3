/*
 * Opens an analytics session on resume and closes it on pause, when the flurry.enabled property is
 * true. Errors are reported only while a session is open. The API key is read from properties once
 * and cached. sessionActive pairs each close with an earlier open and gates error reporting.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.util.StackTraces;

public final class AnalyticsModule extends AppModule
{
	 private static final AnalyticsModule INSTANCE = new AnalyticsModule();
	  /**
	   * Filled lazily from flurry.id. A missing property leaves it null, so every call reads the
	   * property again.
	   */
	  private String apiKey = null;
	  private boolean sessionActive = false;

	  @Override
	  protected final boolean initialize(Context context)
	  {
	    getApiKey();
	    return true;
	  }

	  public final void reportError(Throwable throwable)
	  {
	    if ((isAnalyticsEnabled()) && (this.sessionActive))
	    {
	      String message = throwable.getMessage();
	      // Errors without a message are reported under their class's simple name.
	      if (message == null)
	        message = throwable.getClass().getSimpleName();
	      String stackTrace = StackTraces.getStackTraceString(throwable);
	      // A trace longer than 255 characters is cut to its first 255. For example, a
	      // 400-character trace is sent as 255.
	      if ((stackTrace != null) && (stackTrace.length() > 255))
	        stackTrace = stackTrace.substring(0, 255);
	      com.a.a.e.a(message, stackTrace, throwable.getClass().getSimpleName());
	    }
	  }

	  @Override
	  public final void onResume(Context context)
	  {
	    super.onResume(context);
	    if (isAnalyticsEnabled())
	    {
	      LoggerModule.getLogger().info("Flurry start session");
	      com.a.a.e.a(context, getApiKey());
	      this.sessionActive = true;
	    }
	  }

	  @Override
	  public final void onPause(Context context)
	  {
	    super.onPause(context);
	    // Closing is skipped when no session was opened, so a pause without a matching resume does
	    // nothing.
	    if ((isAnalyticsEnabled()) && (this.sessionActive))
	    {
	      LoggerModule.getLogger().info("Flurry end session");
	      com.a.a.e.a(context);
	      this.sessionActive = false;
	    }
	  }

	  private String getApiKey()
	  {
	    if (this.apiKey == null)
	      this.apiKey = SystemManager.getInstance().getConfigModule().getConfigManager().getProperty("flurry.id");
	    return this.apiKey;
	  }

	  private static boolean isAnalyticsEnabled()
	  {
	    AppProperties properties = SystemManager.getInstance().getConfigModule().getConfigManager();
	    boolean enabled = false;
	    // Before the config module has loaded its properties this is null, and analytics counts as
	    // disabled.
	    if (properties != null)
	      enabled = properties.getBoolean("flurry.enabled");
	    return enabled;
	  }
}
