package com.cyvotia.app367219.download;

import android.content.Context;

import com.cyvotia.app367219.callback.MessageCallback;

import java.io.OutputStream;

/**
 * Implementations are started before use and stopped afterwards. Status codes with 0x01000000 set
 * mean success, and codes with 0x10000000 set mean error.
 */
public interface Downloader
{
    /**
     * Starts a downloader.
     * @param context
     */
    public void start(Context context);

    /**
     * Stops a downloader.
     * @param context
     */
    public void stop(Context context);

	/**
	 * Downloads a URL and writes the data to the given stream.
	 * @param url
	 * @param stream
	 * @param callback
	 * @return status code.
	 */
	public int download(String url, OutputStream stream, MessageCallback callback);

	/**
	 * Downloads a URL and returns the stream.
	 * @param url
	 * @param callback
	 * @return result {stream, status code and content length}.
	 */
	public DownloadResult fetch(String url, MessageCallback callback);
}
