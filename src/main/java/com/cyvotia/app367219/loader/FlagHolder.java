/*
 * Base result storing the flags that DataLoader reads and writes; the start value fails
 * DataLoader's parse check until a download sets new flags.
 */
package com.cyvotia.app367219.loader;

public abstract class FlagHolder implements Flagged {

	private int flags;

	public FlagHolder() {
		this.flags = 0x10000000;
	}

	@Override
	public final int getFlags() {
		return flags;
	}

	@Override
	public final void setFlags(final int flags) {
		this.flags = flags;
	}
}
