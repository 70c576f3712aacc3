/*
 * Final subtype of AppException with the same two constructors, optionally wrapping a cause.
 */
package com.cyvotia.app367219.error;

public final class DetailedAppException extends AppException
{
  public DetailedAppException()
  {
  }

  public DetailedAppException(Throwable cause)
  {
    super(cause);
  }
}
