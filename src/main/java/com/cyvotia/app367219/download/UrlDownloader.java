/*
 * Opens a URL through java.net.URLConnection with fixed 20-second connect and read timeouts and
 * hands the input stream to BaseDownloader. No response code or declared length is checked, so
 * reaching the stream counts as success. The content length stays -1, so progress shows kilobytes
 * rather than a percentage, and only the copy loop enforces the size limit. start and stop do
 * nothing, so no setup is needed.
 */
package com.cyvotia.app367219.download;

import android.content.Context;

import com.cyvotia.app367219.callback.MessageCallback;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

public final class UrlDownloader extends BaseDownloader
{
    /*
     * Properties
     */
    private int connectTimeout = 20000;
    private int readTimeout = 20000;
    
    /**
	 * Constructor.
	 * @param context
	 */
	public UrlDownloader(Context context)
	{
		super(context);
	}
	
    /*
     * @see com.cyvotia.app367219.download.Downloader#start(android.content.Context)
     */
    @Override
    public final void start(Context context)
    {
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#stop(android.content.Context)
     */
    @Override
    public final void stop(Context context)
    {
    }
    
    /*
     * @see com.cyvotia.app367219.download.BaseDownloader#fetch(java.lang.String, com.cyvotia.app367219.callback.MessageCallback)
     */
    @Override
	public final DownloadResult fetch(String url, MessageCallback callback)
    {
		DownloadResult result = new DownloadResult();
		
		try
		{
            // Connect.
    		LoggerModule.getLogger().info("Opening URL [" + url + "]");
    		URLConnection connection = new URL(url).openConnection();
    		connection.setConnectTimeout(connectTimeout);
    		connection.setReadTimeout(readTimeout);
    		// For HTTP URLs this is where the request is sent; HttpURLConnection throws
    		// FileNotFoundException here for a 404.
    		result.stream = connection.getInputStream();
    		// Success.
    		result.statusCode = 0x01000001;
		}
		catch (MalformedURLException e)
		{
			ErrorReporter.warn("Invalid URL " + url, e);
			result.statusCode = 0x10001001;
		}
		catch (ConnectTimeoutException e)
		{
			ErrorReporter.warn("Connection timeout " + url, e);
			result.statusCode = 0x10001000;
		}
		catch (FileNotFoundException e)
		{
			ErrorReporter.warn("Resource not found " + url, e);
			result.statusCode = 0x10000001;
		}
		catch (IOException e)
		{
			ErrorReporter.warn("Connection failure " + url, e);
			// Any other I/O failure lands here, including HTTP error responses other than 404.
			result.statusCode = 0x10000011;
		}
		
		return result;
    }
}
