package com.cyvotia.app367219.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {
	public SkippingInputStream(InputStream in) {
		super(in);
	}

	// Keeps skipping until len bytes are skipped or the underlying stream stops advancing.
	@Override
	public final long skip(long len) throws IOException {
		long skipped = 0;
		// A zero or negative len skips nothing and returns 0.
		while (skipped < len) {
			long pos = this.in.skip(len - skipped);
			// A zero return ends the loop, so a stalled stream yields a short count instead of
			// looping forever.
			if (pos == 0) {
				break;
			}
			skipped += pos;
		}
		return skipped;
	}
}
