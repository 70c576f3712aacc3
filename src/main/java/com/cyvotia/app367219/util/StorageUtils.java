/*
 * Reports whether external storage is currently in the mounted, readable and writable state.
 */
package com.cyvotia.app367219.util;

import android.os.Environment;

/**
 * File and storage utilities.
 * 
 */
public final class StorageUtils {

	public static final boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
