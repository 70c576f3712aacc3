/*
 * Simplest CacheDirProvider: it hands back the directory Context.getCacheDir gives, with no
 * subfolder.
 */
package com.cyvotia.app367219.cache2;

import android.content.Context;

import java.io.File;

/**
 * The context's own cache directory, the location the other providers fall back to.
 */
public class BaseCacheDir implements CacheDirProvider {

	@Override
	public File getCacheDir(Context ctx) {
		return ctx.getCacheDir();
	}
}
