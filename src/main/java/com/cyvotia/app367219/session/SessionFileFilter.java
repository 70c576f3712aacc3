/*
 * Accepts only regular files whose names start with the prefix that session file names use.
 */
package com.cyvotia.app367219.session;

import java.io.File;
import java.io.FileFilter;

/**
 * a filter for session files
 */
public final class SessionFileFilter implements FileFilter {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean accept(final File file) {
		return file.isFile() && file.getName().startsWith("session_");
	}
}
