// Stand-in for com.a.a.e, the (obfuscated) entry class of the analytics SDK that AnalyticsModule
// calls, which is not to be had. It keeps only the three static calls the module makes and sends
// nothing anywhere.
package com.a.a;

import android.content.Context;

public final class e {

	private e() {
	}

	/** Starts an analytics session (context, api key). */
	public static void a(Context context, String apiKey) {
	}

	/** Ends the analytics session. */
	public static void a(Context context) {
	}

	/** Reports an error (message, stack trace, error class name). */
	public static void a(String message, String stackTrace, String errorClass) {
	}
}
