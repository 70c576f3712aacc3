/*
 * Posts one message as a multipart HTTP POST, with an optional picture, and reports the outcome on
 * the UI thread. doInBackground runs sendMessage, which returns a Boolean and, on failure, stores
 * a numeric code in errorCode. onPostExecute then calls the callback's onComplete on success or
 * onProgress with that code on failure. The HTTP client starts as a new DefaultHttpClient and can
 * be replaced through setHttpClient before execute. Its connection manager is shut down in the
 * finally block after the request, so a task and its client serve a single send.
 */
package com.cyvotia.app367219.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app367219.Callback;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.AppConfig;
import com.cyvotia.app367219.util.ResponseUtil;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public final class MessageSubmitTask extends AsyncTask {
    private final String url;
    private final String message;
    private final File photo;
    private final Callback callback;
    /**
     * Written in sendMessage on the background thread and read in onPostExecute only when the send
     * returned false. Values: 1 non-success status, 2 SSLException, 3 other protocol or IO error,
     * 4 attachment file not found.
     */
    private int errorCode;
    private HttpClient httpClient = new DefaultHttpClient();

    /**
     *
     * @param url non-empty string.
     * @param message non-empty string.
     * @param photo Maybe null.
     * @param callback Maybe null. If not null, onComplete method is called in case of success.
     */
    public MessageSubmitTask(String url, String message, File photo, Callback callback) {
        // Blank values are rejected up front; for example, a message of "   " throws
        // InvalidParameterException. photo and callback are not checked.
        if (url == null || url.trim().length() == 0 || message == null || message.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        this.url = url;
        this.message = message;
        this.photo = photo;
        this.callback = callback;
    }

    /**
     * Call before execute, since sendMessage reads this field on the background thread.
     */
    public final void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendMessage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The Object result is the Boolean that sendMessage returns through doInBackground.
        final boolean wasSent = ((Boolean) result).booleanValue();
        if (callback != null) {
            if (wasSent) {
                callback.onComplete();
            } else {
                // Failures are reported through onProgress, with the code set in sendMessage.
                callback.onProgress(errorCode);
            }
        }
    }

    private Boolean sendMessage() {
        boolean isSendingSuccessful;

        try {
            final AppConfig config = SystemManager.getInstance().getConfigModule().getConfig();

            final String deviceId = config.getDeviceId();
            final String applicationName = config.getDisplayName();
            // The numeric pk is sent as decimal text; for example, 42 becomes "42".
            final String applicationId = Integer.toString(config.getPk());

            final HttpPost post = new HttpPost(url);

            final MultipartEntity multipartEntity = new MultipartEntity();

            // Every request carries the device id, application id and application name from the
            // app config, along with the message. The name and the message go as UTF-8, as a text
            // part's default charset is US-ASCII, which turns letters outside it into question marks.
            multipartEntity.addPart("device_id", new StringBody(deviceId));
            multipartEntity.addPart("application_id", new StringBody(applicationId));
            multipartEntity.addPart("application_name", new StringBody(applicationName, Charset.forName("UTF-8")));

            multipartEntity.addPart("message", new StringBody(message, Charset.forName("UTF-8")));

            if (photo != null) {
                // FileBody reads the file when the request body is written during execute, so a
                // vanished attachment surfaces there as a FileNotFoundException.
                multipartEntity.addPart("photo", new FileBody(photo));
            }

            post.setEntity(multipartEntity);

            LoggerModule.getLogger().info(String.format("started submitting a message through HTTP POST (URL=%s)", url));
            // Only the status line is used; the response body is never read.
            final int statusCode = httpClient.execute(post).getStatusLine().getStatusCode();

            if (ResponseUtil.isSuccessful(statusCode)) {
                isSendingSuccessful = true;

                LoggerModule.getLogger().info(String.format("a message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                // server error
                errorCode = 1;
                isSendingSuccessful = false;

                LoggerModule.getLogger().info(String.format("message delivery failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
            }
        } catch (UnsupportedEncodingException e) {
            // StringBody can throw this for an unsupported charset. Java guarantees both UTF-8 and
            // the US-ASCII default, so it is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (ClientProtocolException e) {
            // network error
            errorCode = 3;
            isSendingSuccessful = false;

            LoggerModule.getLogger().info(String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
        } catch (IOException e) {
            // ClientProtocolException is also an IOException and is caught above first. Here
            // SSLException and FileNotFoundException get their own codes before the general
            // network case.
            if (e instanceof SSLException) {
                // secure connection error
                errorCode = 2;
                isSendingSuccessful = false;

                LoggerModule.getLogger().info(String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
            } else if (e instanceof FileNotFoundException) {
                // attachment picture is missing
                errorCode = 4;
                isSendingSuccessful = false;

                LoggerModule.getLogger().info(String.format("a FileNotFoundException occurred while reading an attachment picture from the device during message submission: %s", e.getMessage()));
            } else {
                // network error
                errorCode = 3;
                isSendingSuccessful = false;

                LoggerModule.getLogger().info(String.format("an IOException occurred while sending a message: %s", e.getMessage()));
            }
        } finally {
            // Closes the connection, which the unread response would otherwise keep open.
            httpClient.getConnectionManager().shutdown();
        }

        // Autoboxed to the Boolean that onPostExecute unboxes.
        return isSendingSuccessful;
    }
}
