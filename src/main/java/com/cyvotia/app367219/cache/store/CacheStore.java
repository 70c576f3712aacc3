/*
 * Saves the map-serializable items of a Cache to one text file and rebuilds the cache from it.
 * Each line holds the Base64 class name of one item, a '|', then comma-separated pairs of Base64
 * key and Base64 value joined by ':'. load creates each item by reflection from that class name,
 * fills it through fromMap and puts it under its own key. save moves the old file aside first so a
 * failed write can put it back; subclasses choose the directory.
 */
package com.cyvotia.app367219.cache.store;

import android.content.Context;

import com.cyvotia.app367219.util.Base64;
import com.cyvotia.app367219.cache.Cache;
import com.cyvotia.app367219.cache.CacheItem;
import com.cyvotia.app367219.module.LoggerModule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class CacheStore
{

    /**
     * Nothing here changes this, so load and save always go through GZIP streams.
     */
    private boolean       compressed         = true;
    /**
     * Each separator is split as a regex behind a backslash, since '|' is a regex metacharacter;
     * the split relies on no Base64 part containing these characters.
     */
    private final String  entrySeparator     = "|";

    private final String  keyValueSeparator  = ":";

    private final String  pairSeparator      = ",";

    private String fileName;


    public CacheStore(String name)
    {
        fileName = name;
    }


    public final void load(Context ctx, Cache cache) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException
    {
        // The cache is emptied before reading, so a missing, empty or corrupt file leaves it empty
        // or holding only the lines read before the failure.
        cache.clear();
        String fileFullPath = getDirectory(ctx).getAbsolutePath() + System.getProperty("file.separator") + fileName;
        File file = new File(fileFullPath);
        if(!file.exists())
        {
            return;
        }
        if(file.length()<=0)
        {
            return;
        }
        InputStream iStream = null;
        boolean errorOccurred = false;
        try
        {
			iStream = new FileInputStream(file);
			if (compressed) {
				iStream = new GZIPInputStream(iStream);
			}
			InputStreamReader isReader = new InputStreamReader(iStream);
			BufferedReader bufReader = new BufferedReader(isReader);
	
			String line = bufReader.readLine();
			Map map = new HashMap();
	
			// Reading stops at the end of the file or at the first blank line.
			while (line != null && line.trim().length()>0) {
				map.clear();
				String[] entryStr = line.split("\\" + entrySeparator);
	
				// The stored class needs a public no-argument constructor and must implement both
				// MapSerializable and CacheItem.
				MapSerializable entity = (MapSerializable) Class.forName(
						new String(Base64.decode(entryStr[0]))).newInstance();
	
				String[] pairs = entryStr[1].split("\\" + pairSeparator);
	
				if (pairs.length > 0) {
					for (int i = 0; i < pairs.length; i++) {
						// The -1 limit keeps the empty part after ':' that save writes for a null
						// value, so dPairs[1] exists.
						String dPairs[] = pairs[i].split("\\" + keyValueSeparator, -1);
	
						map.put(new String(Base64.decode(dPairs[0])),
								new String(Base64.decode(dPairs[1])));
					}
	
					// The same map is cleared for the next line, so fromMap has to copy the values
					// it keeps rather than hold on to the map.
					entity.fromMap(map);
				}
	
				cache.put(((CacheItem)entity).getKey(), ((CacheItem)entity));
				line = bufReader.readLine();
			}

		} catch (Exception ex) {
			// Any failure, from a read error to an unknown class or malformed line, is rethrown
			// and deletes the store file after the stream closes.
			errorOccurred = true;
			throw ex;
		} finally {
            if(iStream!=null)
            {
            	iStream.close();
            }
            if(errorOccurred){
            	LoggerModule.getLogger().error("Possible cache file corruption, purging cache");
        		file.delete();
            }
        }
        
    }


    /**
     * Synchronized so two saves on one store do not share the temp file; items that are null or
     * not MapSerializable are skipped.
     */
    public synchronized final void save(Context ctx, Cache cache) throws IOException
    {
        OutputStream out = null;

        Set keys = cache.keys();
        Iterator itr = keys.iterator();

        Object object = null;
        String fileFullPath = getDirectory(ctx).getAbsolutePath() + System.getProperty("file.separator") + fileName;
        String tmpFile = fileFullPath + "_tmp";

        File file = null;
        File tmpF = null;
        try
        {
            file = new File(fileFullPath);
            if (file.exists())
            {
                // A leftover temp file from an earlier run is removed first so the rename has a
                // free target.
                tmpF = new File(tmpFile);
                if (tmpF.exists())
                {
                    if (!tmpF.delete())
                    {
                        throw new IOException("Could not delete temp file [" + tmpFile + "]");
                    }
                }
                if (!file.renameTo(tmpF))
                {
                    throw new IOException("Could not rename store file [" + fileFullPath + "] to temp file ["
                                              + tmpFile + "]");
                }
            }


            // Starts a new store file; the old one waits in the temp file until the write ends.
            out = new FileOutputStream(file);
            if (compressed)
            {
                out = new GZIPOutputStream(out);
            }

            StringBuilder sb = new StringBuilder();

            while (itr.hasNext())
            {
                object = cache.get(itr.next());
                if (object != null && object instanceof MapSerializable)
                {
                    Map map = ((MapSerializable) object).toMap();
                    Set mapKeySet = map.keySet();

                    sb.append(Base64.encode(object.getClass().getName().getBytes()));
                    sb.append(entrySeparator);

                    int index = 0;
                    Iterator mapItr = mapKeySet.iterator();
                    String key = null;
                    while (mapItr.hasNext())
                    {
                        key = (String) mapItr.next();

                        if (index > 0)
                        {
                            sb.append(pairSeparator);
                        }

                        String value = (String) map.get(key);

                        sb.append(Base64.encode(key.getBytes()));
                        sb.append(keyValueSeparator);

                        // A null value is written as nothing after ':'.
                        if (value != null)
                        {
                            sb.append(Base64.encode(value.getBytes()));
                        }
                        index++;
                    }

                    out.write(sb.toString().getBytes());
                    out.write(System.getProperty("line.separator").getBytes());
                }
                sb.delete(0, sb.length());
            }
            out.flush();

        }
        catch (IOException ioEx)
        {
            // try to recover
            if (tmpF != null && file != null)
            {
                // On a write failure, the copy moved to the temp file is put back in place of the
                // partly written store file.
                if (tmpF.exists() && (!file.exists() || file.delete()))
                {
                    tmpF.renameTo(file);
                }
            }
            // The IOException still reaches the caller after the restore.
            throw ioEx;
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
            // On success the old copy in the temp file is deleted here; after a restore it no
            // longer exists.
            if ((tmpF != null) && (tmpF.exists()))
            {
                tmpF.delete();
            }
        }
    }

    public abstract File getDirectory(Context ctx);
}
