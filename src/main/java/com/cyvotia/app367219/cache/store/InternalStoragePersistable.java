/*
 * Persists an object in the app's private internal storage under a file name fixed at
 * construction, through Context.openFileOutput and openFileInput.
 */
package com.cyvotia.app367219.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extension of AbstractPersistable that will create and store files to internal
 * private app storage.
 * @see Context#openFileOutput(String, int)
 * 
 */
public abstract class InternalStoragePersistable extends FilePersistable
{

	private String fileName;

	public InternalStoragePersistable(String name) {
		fileName = name;
	}

	@Override
	protected final OutputStream openOutputStream(Context ctx) throws FileNotFoundException
	{
		// MODE_PRIVATE replaces any earlier content rather than appending.
		return ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInputStream(Context ctx) throws FileNotFoundException {
		return ctx.openFileInput(fileName);
	}

	final public void deleteFile(Context ctx) {
		// Builds the path in getFilesDir, the directory openFileOutput writes to; a missing file
		// is left alone and a failed delete goes unreported.
		File file = new File(ctx.getFilesDir().getAbsolutePath()
				+ System.getProperty("file.separator") + fileName);
		if (file.exists())
			file.delete();
	}
}
