/*
 * Result object for BitmapLoader, holding the FlagHolder status flags plus the decoded bitmap,
 * which stays null when decoding fails.
 */
package com.cyvotia.app367219.image.decode;

import android.graphics.Bitmap;

import com.cyvotia.app367219.loader.FlagHolder;

public final class BitmapHolder extends FlagHolder {

	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
