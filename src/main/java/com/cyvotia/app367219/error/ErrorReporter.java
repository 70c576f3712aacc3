package com.cyvotia.app367219.error;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.log.Logger;
import com.cyvotia.app367219.module.LoggerModule;

public final class ErrorReporter
{
  /**
   * Forwards to the analytics module when there is one, then logs. Prints the stack trace only when
   * no logger is available.
   */
  public static final void report(Throwable throwable)
  {
    if (SystemManager.getInstance().getAnalyticsModule() != null)
      SystemManager.getInstance().getAnalyticsModule().reportError(throwable);
    Logger logger = LoggerModule.getLogger();
    if (logger != null)
      logger.error(throwable.getMessage(), throwable);
    else
      throwable.printStackTrace();
  }

  /**
   * Unlike report, this has no fallback when there is no logger.
   */
  public static final void warn(String message, Throwable throwable)
  {
    LoggerModule.getLogger().warn(message, throwable);
  }

  public static final void warnMessage(String message, Throwable throwable)
  {
    // Only the message is logged, not the stack trace.
    LoggerModule.getLogger().warn(message + ":" + throwable.getMessage());
  }
}
