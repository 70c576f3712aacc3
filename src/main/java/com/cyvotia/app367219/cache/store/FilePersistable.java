package com.cyvotia.app367219.cache.store;

import android.content.Context;

import com.cyvotia.app367219.util.Base64;
import com.cyvotia.app367219.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for caching objects as maps to and from files
 */
public abstract class FilePersistable extends AbstractPersistable
{

    
    /**
     * Reads the stream line by line, each line a Base64 key and a Base64 value joined by ':',
     * collects the decoded pairs into one map and passes it to fromMap. A null stream gives false;
     * otherwise the result is true, and any read or decode error is thrown to the caller after the
     * stream is closed.
     */
    public boolean readFromFile(Context ctx) throws IOException
    {
        boolean success = true;
        InputStream iStream = null;
        try
        {
            iStream = openInputStream(ctx);
            if(iStream==null)
            {
                return false;
            }

            Map map = new HashMap();
            
            String[] lines = StreamUtils.readLines(iStream, "UTF-8");
            
            for(String line : lines)
            {
                // Base64 output never contains ':', so this split is unambiguous. The -1 limit
                // keeps the empty part after ':' that an empty value is written as.
                String[] nameValue = line.split(":", -1);
                map.put(Base64.decodeToString(nameValue[0]), (Base64.decodeToString(nameValue[1])));
            }

            
            fromMap(map);
        }
        finally
        {
            if(iStream!=null)
            {
                iStream.close();
            }
        }

        return success;
    }

    /**
     * Writes each toMap entry as a line of Base64 key, ':', Base64 value and a newline, the format
     * readFromFile expects, and returns true once flushed. Entries with a null value are skipped,
     * so after a round trip their keys are missing from the map fromMap receives. Errors are
     * thrown after the stream is closed.
     */
    public boolean writeToFile(Context ctx) throws IOException
    {
        boolean success = false;
        OutputStream oStream = null;
        try
        {
            oStream = openOutputStream(ctx);

            Map map = toMap();

            Set mapKeySet = map.keySet();

            Iterator itr = mapKeySet.iterator();
            String key = null;
            String value = null;
            while (itr.hasNext())
            {
                key = (String) itr.next();
                value = (String) map.get(key);

                if (value != null)
                {
                    oStream.write(Base64.encodeToBytes(key.getBytes()));
                    oStream.write(":".getBytes());
                    oStream.write(Base64.encodeToBytes(value.getBytes()));
                    oStream.write("\n".getBytes());
                }
            }

            oStream.flush();

            success = true;
        }
        finally
        {
            if (oStream != null)
            {
                oStream.close();
            }
        }
        return success;
    }

    /**
     * Subclasses choose where the bytes go; each call opens a new stream that the calling method
     * closes.
     */
    protected abstract OutputStream openOutputStream(Context ctx) throws FileNotFoundException;
    protected abstract InputStream openInputStream(Context ctx) throws FileNotFoundException;
}
