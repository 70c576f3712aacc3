/*
 * Holds a single Android logger, which initialize resets. The static getLogger reaches that logger
 * through SystemManager, so any code can log without holding the module.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.log.AndroidLogger;
import com.cyvotia.app367219.log.Logger;

public final class LoggerModule extends AppModule
{
	  /**
	   * Created with the module, so the logger is usable even before initialize runs.
	   */
	  private AndroidLogger logger = new AndroidLogger();

	  @Override
	  protected final boolean initialize(Context context)
	  {
	    if (this.logger != null)
	      this.logger.reset();
	    return true;
	  }

	  public static final Logger getLogger()
	  {
	    // The cast requires the LOGGER_SLOT component to be a LoggerModule.
	    return ((LoggerModule)SystemManager.getInstance().getComponent(SystemManager.LOGGER_SLOT)).logger;
	  }
}
