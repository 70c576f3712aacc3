/*
 * Logging contract with debug, info, warn and error methods, plus a check that lets callers skip
 * costly message building.
 */
package com.cyvotia.app367219.log;

public abstract class Logger {
  public abstract boolean isLoggable();

  public abstract void debug(String msg);

  public abstract void error(String msg);

  public abstract void error(String msg, Throwable t);

  public abstract void info(String msg);

  public abstract void warn(String msg);

  public abstract void warn(String msg, Throwable t);
}
