/*
 * Copies a downloaded body into a caller's stream while reporting progress and enforcing a byte
 * limit, and leaves opening the connection to subclasses through fetch. download calls fetch and
 * reads the result's stream only when its status falls in the success category. It then copies the
 * data in bufferSize chunks to the output and sends progress text to the callback after each one.
 * Failures come back as an integer status instead of an exception: fetch's own code, the too-big
 * code when the limit is passed, or the connection-failure code on an IOException while copying.
 */
package com.cyvotia.app367219.download;

import android.content.Context;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.callback.MessageCallback;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class BaseDownloader implements Downloader
{
    /*
     * Properties
     */
	protected Context context;
    /**
     * Byte limit of 5120 × 1024 = 5,242,880; a value of zero or less turns off the check in
     * download, and HttpDownloader also compares a declared length against it.
     */
    private long maxSize = 5120 * 1024;
    /**
     * Used both as the BufferedInputStream size and as the length of the copy buffer.
     */
    private int bufferSize = 4096;
    private final NumberFormat percentFormat = new DecimalFormat("##0");
    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    /**
	 * Constructor.
	 * @param context
	 */
	public BaseDownloader(Context context)
	{
		this.context = context;
	}

	/*
     * @see com.cyvotia.app367219.download.Downloader#download(java.lang.String, java.io.OutputStream, com.cyvotia.app367219.callback.MessageCallback)
     */
    @Override
    public final int download(String url, OutputStream stream, MessageCallback callback)
    {
    	// Set only in the success branch, so the finally block closes just the stream that was
    	// being copied.
    	InputStream input = null;

        try
        {
            // Open a connection.
        	DownloadResult r = fetch(url, callback);

		    // Success category.
		    if ((r.statusCode & 0x11000000) == 0x01000000)
		    {
		    	// All good. Copy the data.
		    	input = r.stream;
		    	
	            if (callback != null)
	            {
	            	callback.onMessage(context.getString(R.string.net_downloading));
	            }
	            
	            int read;
		        byte[] buffer = new byte[bufferSize];
		        long currentSize = 0;
		        long contentLength = r.contentLength;
		        int status = 0x01000001;
		        
		        // Buffer the input data.
		        InputStream buffered = new BufferedInputStream(input, bufferSize);
		        
		        // Only the end of the stream stops the copy; empty reads keep going.
		        while ((read = buffered.read(buffer, 0, buffer.length)) >= 0)
		        {
		        	if (read == 0)
		        	{
		        		continue;
		        	}
		        	
		        	LoggerModule.getLogger().debug("Read [" + read + "] bytes");
		        	
		        	// Notify received size.
		        	currentSize += read;
		            if (callback != null)
		            {
		            	if (contentLength > 0)
		            	{
		            		// Calc download percentage.
		            		float pc = ((float)currentSize / (float)contentLength) * 100;
		            		// Example: 2,500 of a declared 10,000 bytes gives 25.0, shown as the
		            		// downloading text followed by "25%".
		            		callback.onMessage(context.getString(R.string.net_downloading) + percentFormat.format(pc) + "%");
		            	}
		            	else
		            	{
		            		float kb = (float)currentSize / 1024;
		            		// Used when fetch reported no length (-1) or zero; 3,072 bytes gives
		            		// 3.0, which is formatted as "3KB".
		            		callback.onMessage(context.getString(R.string.net_downloading) + sizeFormat.format(kb));
		            	}
		            }
		            
		            // Check max size.
		    		if (getMaxSize() > 0 && currentSize > getMaxSize())
		    		{
		    			// Too big.
		    			status = 0x10001010;
		    			// The chunk that crossed the limit is never written, so the output keeps
		    			// only earlier chunks; the flush below still runs.
		    			break;
		    		}
		    		
		    		LoggerModule.getLogger().debug("Writing [" + read + "] bytes");
		    		stream.write(buffer, 0, read);
		        }
		        
		        stream.flush();

				return status;
		    }
	        else
	        {
	            if (callback != null)
	            {
	                // Just post a generic error message.
	                callback.onMessage(context.getString(R.string.net_error));
	            }
	            
	        	// fetch's failure code is passed through unchanged, so callers can still tell
	        	// not-found, timeout and the other cases apart.
	        	return r.statusCode;
	        }
        }
        catch (IOException e)
        {
            // Covers read, write and flush errors during the copy; the fetch implementations here
            // report their own connection errors through the status instead.
            ErrorReporter.report(e);
            // Connection failure.
            return 0x10000011;
        }
        finally
        {
        	// Close the input stream.
        	if (input != null)
        	{
	        	try
	        	{
	        		input.close();
	        	}
	        	catch (IOException e)
	        	{
	        		ErrorReporter.report(e);
	        	}
        	}
        }
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#fetch(java.lang.String, com.cyvotia.app367219.callback.MessageCallback)
     */
    @Override
    public abstract DownloadResult fetch(String url, MessageCallback callback);

    /**
	 * Returns the max size to download.
	 * @return
	 */
	public final long getMaxSize()
	{
		return maxSize;
	}

	/**
	 * Sets the max size to download.
	 * @param maxSize
	 */
	public final void setMaxSize(long maxSize)
	{
		this.maxSize = maxSize;
	}
}
