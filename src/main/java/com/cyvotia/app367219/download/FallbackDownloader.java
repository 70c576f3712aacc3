package com.cyvotia.app367219.download;

import android.content.Context;

import com.cyvotia.app367219.callback.MessageCallback;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries the primary downloader first and retries with the fallback only for error codes other than
 * too big or out of memory.
 */
public final class FallbackDownloader implements Downloader
{
    /*
     * Properties
     */
    private Downloader primary;
    private Downloader fallback;

    /*
     * Constructor.
     */
    public FallbackDownloader(Downloader primary, Downloader fallback)
    {
        this.primary = primary;
        this.fallback = fallback;
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#download(java.lang.String, java.io.OutputStream, com.cyvotia.app367219.callback.MessageCallback)
     */
    @Override
    public final int download(String url, OutputStream stream, MessageCallback callback)
    {
    	// Generic error.
    	int result = 0x10000100;
    	
        // The primary writes to a buffer that reaches the stream only on success, so a primary that
        // fails part way leaves the stream empty for the fallback. If the primary throws, the result
        // stays at the generic error, which qualifies for the fallback.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try
        {
            int primaryResult = primary.download(url, buffer, callback);
            if ((primaryResult & 0x11000000) == 0x01000000)
            {
                buffer.writeTo(stream);
            }
            result = primaryResult;
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }

        // Fall back to use secondary downloader, unless the data was too big or memory ran out.
        if ((result & 0x11000000) == 0x10000000 &&
            result != 0x10001010 &&
            result != 0x10000010)
        {
            // Masking with 0x11000000 picks the category. For example, 0x10000011 gives 0x10000000
            // (error, fall back), while 0x01000001 gives 0x01000000 (success, keep).
            LoggerModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");

            // The fallback's code replaces the primary's, and exceptions from the fallback are not
            // caught here.
            result = fallback.download(url, stream, callback);
        }

        return result;
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#fetch(java.lang.String, com.cyvotia.app367219.callback.MessageCallback)
     */
    @Override
    public final DownloadResult fetch(String url, MessageCallback callback)
    {
    	// Preset to the generic error so a primary that throws still triggers the fallback.
    	DownloadResult r = new DownloadResult();
    	// Generic error.
    	r.statusCode = 0x10000100;

        try
        {
        	r = primary.fetch(url, callback);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }

        // Fall back to use secondary downloader, unless the data was too big or memory ran out.
        if ((r.statusCode & 0x11000000) == 0x10000000 &&
            r.statusCode != 0x10001010 &&
            r.statusCode != 0x10000010)
        {
            LoggerModule.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + fallback.getClass().getSimpleName() + "]");

            r = fallback.fetch(url, callback);
        }

        return r;
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#start(android.content.Context)
     */
    @Override
    public final void start(Context context)
    {
        // Both are started and stopped together, whether or not the fallback is ever used.
        primary.start(context);
        fallback.start(context);
    }

    /*
     * @see com.cyvotia.app367219.download.Downloader#stop(android.content.Context)
     */
    @Override
    public final void stop(Context context)
    {
        primary.stop(context);
        fallback.stop(context);
    }
}
