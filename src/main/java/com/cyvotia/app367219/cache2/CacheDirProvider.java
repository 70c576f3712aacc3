package com.cyvotia.app367219.cache2;

import android.content.Context;

import java.io.File;

/**
 * Supplies the location that cache files for a context go under.
 */
public interface CacheDirProvider {

	/**
	 * Can be any File, directory or otherwise
	 */
	public File getCacheDir(Context ctx);
}
