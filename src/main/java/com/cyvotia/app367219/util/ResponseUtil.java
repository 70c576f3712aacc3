/*
 * Stateless static helpers that callers use on their own: connectivity and airplane-mode checks
 * read system services and settings from the given Context, a status check classifies HTTP codes,
 * and a factory builds the Apache HttpClient used for requests. The factory registers a plain
 * socket factory for http and TlsSocketFactory, backed by an empty key store, for https. It falls
 * back to a default client and reports the exception instead of throwing. No state is shared
 * between calls, so each createHttpClient call returns a fresh client with its own connection
 * manager.
 */
package com.cyvotia.app367219.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app367219.error.ErrorReporter;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Network state checks, HTTP status checks and the HTTP client that accepts untrusted SSL
 * certificates.
 * 
 */
public final class ResponseUtil {

	/**
	 * True when the device has a connected network.
	 */
	public static final boolean isNetworkAvailable(final Context context) {
		final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network both end as false, never as an
		// exception.
		final NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	/**
	 * True when airplane mode is on; the setting lives in Settings.Global from Android 4.2 on.
	 */
	@SuppressWarnings("deprecation")
	public static final boolean isAirplaneModeOn(final Context context) {
		final ContentResolver resolver = context.getContentResolver();
		// Devices before API 17 keep the flag in Settings.System. A missing setting reads as the
		// default 0, which means off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(resolver, Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * True for any 2xx status code.
	 */
	public static final boolean isSuccessful(final int statusCode) {
		// Half-open range: 200 and 299 pass, while 199 and 300 (and redirects such as 304) fail.
		return statusCode >= 200 && statusCode < 300;
	}

	/**
	 * A thread safe client for http on port 80 and https on port 443, where https goes through
	 * TlsSocketFactory and so accepts untrusted certificates.
	 */
	@SuppressWarnings("deprecation")
	public static final HttpClient createHttpClient() {
		// Any failure while building the key store or the socket factory lands in the catch, so
		// callers always get a usable client and never null.
		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// KeyStore needs load before use; load(null, null) starts an empty store, which is
			// then handed to TlsSocketFactory.
			trustStore.load(null, null);

			final HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			final SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", new TlsSocketFactory(trustStore), 443));

			// The thread-safe connection manager lets one returned client serve requests from
			// several threads; the same params go to both the manager and the client.
			return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		catch (final Exception e) {
			// The plain client still serves trusted hosts.
			ErrorReporter.report(e);
			return new DefaultHttpClient();
		}
	}
}
