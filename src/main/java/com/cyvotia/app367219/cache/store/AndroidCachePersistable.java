/*
 * File-backed cache item whose file sits in the storage cache directory under the name getFileName
 * returns. The inherited readFromFile and writeToFile reach that file through openInputStream and
 * openOutputStream, and save and restore wrap them so that any exception is reported and becomes
 * false. onRemove deletes the file only when asked to.
 */
package com.cyvotia.app367219.cache.store;

import android.content.Context;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements CacheItem
{

    private File    file;

    public final File getFile(Context ctx)
    {
        // The path is built on first use and then kept, so a later change in getFileName's result
        // does not move the file.
        if (file == null)
        {
            
            File rootDir = new File(SystemManager.getInstance().getNetworkModule().getStorage().getCacheDir(ctx).getAbsolutePath());

            file = new File(rootDir.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }
        return file;
    }

    public abstract String getFileName();

    @Override
    public final long getSizeInBytes(Context ctx)
    {
    	File file = getFile(ctx);
        // A missing file counts as size 0.
        return file!=null && file.exists() ? file.length() : 0L;
    }

    @Override
    public boolean onRemove(Context ctx, boolean deleteFiles)
    {
        boolean success = true;

        // Deletes only when deleteFiles is true. A file that does not exist counts as success.
        if (deleteFiles)
        {
        	File file = getFile(ctx);
            if (file != null && file.exists())
            {
                LoggerModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                success = file.delete();
            }
        }

        return success;
    }

    @Override
    public final boolean save(Context ctx)
    {
        boolean success = false;
        try
        {
            success = writeToFile(ctx);
        }
        catch (Exception ex)
        {
            // Exceptions are reported, not thrown; callers see only false.
            ErrorReporter.report(ex);
        }
        return success;
    }

    @Override
    public final boolean restore(Context ctx)
    {
        boolean success = false;
        try
        {
            success = readFromFile(ctx);
        }
        catch (Exception ex)
        {
            ErrorReporter.report(ex);
        }
        return success;
    }

    @Override
    protected final OutputStream openOutputStream(Context ctx) throws FileNotFoundException
    {
        // FileOutputStream replaces any earlier content of the file.
        return new FileOutputStream(getFile(ctx));
    }

    @Override
    protected final InputStream openInputStream(Context ctx) throws FileNotFoundException
    {
        // A missing file throws FileNotFoundException, which restore turns into false when
        // readFromFile uses this stream.
        return new FileInputStream(getFile(ctx));
    }

}
