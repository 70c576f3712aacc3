/*
 * Fetches a URL with the Apache HTTP client and turns the response into a DownloadResult for
 * BaseDownloader to copy. start builds the shared request parameters, with HTTP/1.1 and timeouts
 * read from config, plus a thread-safe connection manager. fetch creates a client on those two for
 * each call, so start must run first, and stop shuts the manager down. Only a 200 response within
 * the size limit hands back its entity stream. Every other outcome, including exceptions, becomes
 * a status code.
 */
package com.cyvotia.app367219.download;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.callback.MessageCallback;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpDownloader extends BaseDownloader
{
    /*
     * Properties
     */
	private static ThreadSafeClientConnManager connectionManager;
    private HttpParams params;

    /*
     * Constructor
     */
	public HttpDownloader(Context context)
	{
		super(context);
	}
	
    /*
     * @see com.cyvotia.app367219.download.Downloader#start(android.content.Context)
     */
    @Override
    public final void start(Context context)
    {
        params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        // Both timeouts are in milliseconds and default to 10,000 when the config keys are absent.
        int connectTimeout = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("net.connection.timeout", 10000);
        int readTimeout = SystemManager.getInstance().getConfigModule().getConfigManager().getInt("net.data.timeout", 10000);

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Lets URLs with the feed scheme connect like plain http on port 80.
        supportedSchemes.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        connectionManager = new ThreadSafeClientConnManager(params, supportedSchemes);
        // The timeouts go on the same params object the clients are built with, so each request
        // picks them up even though they are set after the manager is created.
        HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
        HttpConnectionParams.setSoTimeout(params, readTimeout);
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#stop(android.content.Context)
     */
    @Override
    public final void stop(Context context)
    {
        if (connectionManager != null)
        {
        	// Shutdown the connection manager.
            connectionManager.shutdown();
        }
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
            // Create the client.
    		HttpClient client = new DefaultHttpClient(connectionManager, params);
    		
    		// Set the proxy.
            if (!StringUtils.isBlank(Proxy.getDefaultHost()))
            {
                HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
        		LoggerModule.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }

        	HttpGet get = new HttpGet(url);
            
            // Notify callback.
            if (callback != null)
            {
            	callback.onMessage(context.getString(R.string.net_connecting));
            }

            LoggerModule.getLogger().debug(this.getClass().getSimpleName() + " Executing http get [" + url + "]");

            // Connect.
        	get.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
        	
        	HttpResponse response = client.execute(get);
        	
            int statusCode = response.getStatusLine().getStatusCode();
            LoggerModule.getLogger().debug("Got http response [" + statusCode + "]");

            // Only exactly 200 counts as success; other 2xx codes such as 206 fall through to the
            // generic error.
            if (statusCode == HttpStatus.SC_OK)
        	{
        		// The entity reports -1 when no length is declared. With the default limit of
        		// 5,242,880, a declared 6,000,000 is rejected before any body is read, while -1
        		// passes and is left to the copy loop's limit.
        		long contentLength = response.getEntity().getContentLength();
        		
        		// Check content length.
        		if (contentLength > getMaxSize())
        		{
        			// Too big.
        			result.statusCode = 0x10001010;
        		}
        		else
        		{
	        		// Success.
	        		result.statusCode = 0x01000001;
	        		result.contentLength = contentLength;
	        		result.stream = response.getEntity().getContent();
        		}
        	}
	        else if (statusCode == HttpStatus.SC_NOT_FOUND)
	        {
	        	// A 404 shares its code with the FileNotFoundException case below.
	        	result.statusCode = 0x10000001;
	        }
	        else
	        {
	        	// Generic error.
	        	result.statusCode = 0x10000100;
	        }

	        // A response whose stream is not handed on is aborted, so its connection goes back to
	        // the pool.
	        if (result.stream == null)
	        {
	        	get.abort();
	        }
		}
        catch (OutOfMemoryError e)
        {
			// Turns an allocation failure into a status; FallbackDownloader does not retry this
			// code.
			result.statusCode = 0x10000010;
			ErrorReporter.warn("Out of memory loading image from " + url, e);
        }
		catch (MalformedURLException e)
		{
			// These subclasses of IOException have to be caught before it; each maps to its own
			// code, and any other I/O error becomes a connection failure.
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
			result.statusCode = 0x10000011;
		}
		
		// The stream is non-null only together with the success code, and BaseDownloader closes it
		// after copying.
		return result;
    }
}
