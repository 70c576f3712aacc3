/*
 * Checked base exception for app errors, optionally wrapping a cause.
 */
package com.cyvotia.app367219.error;

public class AppException extends Exception
{
  public AppException()
  {
  }

  public AppException(Throwable cause)
  {
    super(cause);
  }
}
