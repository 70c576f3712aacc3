/*
 * Posts a username and password as a form to a login URL on a background thread, then reads a JSON
 * body whose authenticated flag decides success. authenticate sets errorCode on each caught
 * failure, and onPostExecute, on the main thread, passes either success or that code to the
 * callback. setClient must be called before execute, since authenticate uses and then shuts down
 * whichever client is held at that moment.
 */
package com.cyvotia.app367219.login;

import android.os.AsyncTask;

import com.cyvotia.app367219.Callback;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.util.JsonUtils;
import com.cyvotia.app367219.util.ResponseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Where the authentication should be delivered and verified.
	 */
	private final String url;
	
	/**
	 * The username that should be used for authentication.
	 */
	private final String username;
	
	/**
	 * The password that should be used for authentication.
	 */
	private final String password;
	
	/**
	 * The callback that should be notified when the task has finished.
	 */
	private final Callback callback;
	
	/**
	 * Failure reason passed to Callback.onProgress: 1 rejected credentials, 2 server response
	 * problem, 3 SSL failure, 4 other network failure.
	 */
	private int errorCode;
	
	private HttpClient client;

	public LoginTask(final String url, final String username,
			final String password, final Callback callback) {
		// The default client is made before validation and can be replaced through setClient.
		this.client = new DefaultHttpClient();
		if (url == null || url.trim().length() == 0 || username == null
				|| username.trim().length() == 0 || password == null
				|| password.trim().length() == 0) {
			// Blank or whitespace-only values are rejected before any request is built.
			throw new InvalidParameterException();
		}
		this.url = url;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		return authenticate();
	}

	@Override
	protected void onPostExecute(final Boolean result) {
		if (callback != null) {
			if (result) {
				callback.onComplete();
			}
			else {
				callback.onProgress(errorCode);
			}
		}
	}

	private Boolean authenticate() {
		Boolean result = false;
		try {
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			final HttpPost postRequest = new HttpPost(url);
			final HttpEntity entity = new UrlEncodedFormEntity(nameValuePairs);
			postRequest.setEntity(entity);
			LoggerModule.getLogger().info(String.format("started submitting login credentials through HTTP POST (URL=%s)", url));
			final HttpResponse response = client.execute(postRequest);
			final StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			// A success status only means the credentials were delivered; the body still decides
			// whether the login counts.
			result = ResponseUtil.isSuccessful(statusCode);
			if (result) {
				LoggerModule.getLogger().info(String.format("login credentials were successfully delivered (StatusCode=%s)",
						statusCode));
				try {
					final HttpEntity responseEntity = response.getEntity();
					final InputStream content = responseEntity.getContent();
					final JSONObject json = JsonUtils.parseJson(content);
					// getBoolean throws if the key is missing or not a boolean, which lands in the
					// generic catch below as error code 2.
					result = json.getBoolean("authenticated");
					if (result) {
						LoggerModule.getLogger().info("login succeeded");
					}
					else {
						// invalid credentials
						errorCode = 1;
						LoggerModule.getLogger().info("login failed due to invalid credentials");
					}
				}
				catch (final IOException e) {
					// Failing to open the response stream counts as a server error, not a network
					// error.
					result = false;
					// server error
					errorCode = 2;
					LoggerModule.getLogger().info("login failed because the server response content could not be represented as a stream of data");
				}
				catch (final Exception e) {
					result = false;
					errorCode = 2;
					LoggerModule.getLogger().info("login failed because the server response is not in the correct JSON format");
				}
			}
			else {
				// A non-success status, for example 500, leaves result false and reports a server
				// error.
				errorCode = 2;
				LoggerModule.getLogger().info(String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
			}
		}
		catch (final ClientProtocolException e) {
			// network error
			errorCode = 4;
			LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
		}
		catch (final IOException e) {
			// SSLException is an IOException subclass, so certificate and handshake failures are
			// singled out here as code 3; every other I/O failure, including
			// ClientProtocolException caught above, becomes code 4.
			if (e instanceof SSLException) { 
				// secure connection error
				errorCode = 3;
				LoggerModule.getLogger().info(String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
			}
			else {
				errorCode = 4;
				LoggerModule.getLogger().info(String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
			}
		}
		finally {
			// Closes the connection, with the response stream left open above.
			client.getConnectionManager().shutdown();
		}
		// Each path that returns false has set errorCode first, so onPostExecute never reports the
		// unset default.
		return result;
	}

	public final void setClient(final HttpClient client) {
		// Lets SubmitClickListener swap in another client before execute; the finally block in
		// authenticate shuts this client down after one request.
		this.client = client;
	}
	
}
