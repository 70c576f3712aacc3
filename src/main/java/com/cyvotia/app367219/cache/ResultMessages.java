/*
 * Maps integer result codes to display text. getMessage prefers a string resource looked up by
 * code, and otherwise falls back to getResultName. getResultName returns the code's constant name,
 * or null for a code it does not know. Both tables are TreeMaps keyed by code and are filled in
 * the static initializer.
 */
package com.cyvotia.app367219.cache;

import android.content.Context;

import com.cyvotia.app367219.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages {
  private static final Map resultMessageIds = new TreeMap();
  private static Map resultNames = new TreeMap();

  public static final String getResultName(int resultCode) {
    return (String) resultNames.get(Integer.valueOf(resultCode));
  }

  public static final String getMessage(Context context, int resultCode) {
    // Example: for 268435457 the RESULT_FAIL_NOT_FOUND resource is resolved through the context.
    // SUCCESS (16777216) has no resource, so the name "SUCCESS" is returned. A code in neither map
    // yields null.
    return resultMessageIds.get(Integer.valueOf(resultCode)) != null ? context.getString(((Integer) resultMessageIds.get(Integer.valueOf(resultCode))).intValue()) : getResultName(resultCode);
  }

  static {
    // Each code is a base flag ORed with a detail value. Failure codes carry 268435456
    // (0x10000000), which resultNames calls FAIL, and success codes carry 16777216 (0x01000000),
    // called SUCCESS. Only failure codes have message resources here, so every success code falls
    // back to its name.
    resultMessageIds.put(Integer.valueOf(268435457), R.string.RESULT_FAIL_NOT_FOUND);
    resultMessageIds.put(Integer.valueOf(268435472), R.string.RESULT_FAIL_OUT_OF_MEMORY);
    resultMessageIds.put(Integer.valueOf(268435473), R.string.RESULT_FAIL_IO_ERROR);
    resultMessageIds.put(Integer.valueOf(268435456 | 256), R.string.RESULT_FAIL_UNKNOWN);
    resultMessageIds.put(Integer.valueOf(268435456 | 4096), R.string.RESULT_FAIL_TIMEOUT);
    resultMessageIds.put(Integer.valueOf(268435456 | 4097), R.string.RESULT_FAIL_INVALID_URL);
    resultMessageIds.put(Integer.valueOf(268435456 | 257), R.string.RESULT_FAIL_NO_PROVIDER);
    resultMessageIds.put(Integer.valueOf(268435456 | 4112), R.string.RESULT_FAIL_DATA_TOO_LARGE);
    resultMessageIds.put(Integer.valueOf(268435456 | 4113), R.string.RESULT_FAIL_INTERNAL_ERROR);
    resultMessageIds.put(Integer.valueOf(268435456 | 273), R.string.RESULT_FAIL_BAD_FEED);
    resultMessageIds.put(Integer.valueOf(268435456 | 4368), R.string.RESULT_FAIL_NO_CONNECTION);
    // Every code that has a resource above also has a name here, so getResultName can describe any
    // code that getMessage can.
    resultNames.put(Integer.valueOf(268435456), "FAIL");
    resultNames.put(Integer.valueOf(16777216), "SUCCESS");
    resultNames.put(Integer.valueOf(16777216 | 1118481), "RESULT_NEW");
    resultNames.put(Integer.valueOf(16777216 | 1), "RESULT_SUCCESS");
    resultNames.put(Integer.valueOf(16777216 | 16), "RESULT_SUCCESS_CACHE");
    resultNames.put(Integer.valueOf(16777216 | 17), "RESULT_SUCCESS_FILE");
    resultNames.put(Integer.valueOf(268435457), "RESULT_FAIL_NOT_FOUND");
    resultNames.put(Integer.valueOf(268435472), "RESULT_FAIL_OUT_OF_MEMORY");
    resultNames.put(Integer.valueOf(268435473), "RESULT_FAIL_IO_ERROR");
    resultNames.put(Integer.valueOf(268435456 | 256), "RESULT_FAIL_UNKNOWN");
    resultNames.put(Integer.valueOf(268435456 | 257), "RESULT_FAIL_NO_PROVIDER");
    resultNames.put(Integer.valueOf(268435456 | 4112), "RESULT_FAIL_DATA_TOO_LARGE");
    resultNames.put(Integer.valueOf(268435456 | 4096), "RESULT_FAIL_TIMEOUT");
    resultNames.put(Integer.valueOf(268435456 | 4097), "RESULT_FAIL_INVALID_URL");
    resultNames.put(Integer.valueOf(268435456 | 4113), "RESULT_FAIL_INTERNAL_ERROR");
    resultNames.put(Integer.valueOf(268435456 | 273), "RESULT_FAIL_BAD_FEED");
    resultNames.put(Integer.valueOf(268435456 | 4368), "RESULT_FAIL_NO_CONNECTION");
  }
}
