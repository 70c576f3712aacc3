/*
 * Scales bitmaps to a density-adjusted box that keeps their aspect ratio, and decodes bitmaps from
 * files, reading display metrics from the SystemManager display module.
 */
package com.cyvotia.app367219.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app367219.SystemManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utilities for general Bitmap use.
 * 
 *
 */
public final class BitmapUtils {
	
	/**
	 * Scale the specified bitmap to the specified size, adjusted for
	 * the display density and the bitmap's aspect ratio.
	 * 
	 * @param bitmap the bimap to scale.
	 * @param width  the target width before density scaling.
	 * @param height the target height before density scaling.
	 * 
	 * @return the scaled bitmap.
	 */
	public final static Bitmap scaleBitmap(final Bitmap bitmap, final int width, final int height) {

		int scaledWidth = bitmap.getWidth();
		int scaledHeight = bitmap.getHeight();
		
		float density = 1f;
		
		// Without metrics, density stays 1 and the raw pixel size is used.
		if(SystemManager.getInstance().getDisplayModule().getMetrics() != null) {
			density = SystemManager.getInstance().getDisplayModule().getMetrics().density;
			scaledWidth = bitmap.getScaledWidth(SystemManager.getInstance().getDisplayModule().getMetrics());
			scaledHeight = bitmap.getScaledHeight(SystemManager.getInstance().getDisplayModule().getMetrics());
		}
		
		int maxWidth = (int)Math.ceil(((float)width * density));
		int maxHeight = (int)Math.ceil(((float)height * density));
			
		float aspectRatio = (float)scaledWidth/(float)scaledHeight;
		
		// The longer side keeps the full target and the other side shrinks by the ratio; for
		// example, a 100x100 target at density 2 gives 200x200, a 400x200 bitmap (ratio 2) becomes
		// 200x100, and a square bitmap stays 200x200.
		if( scaledWidth > scaledHeight ) {
			maxHeight = (int)((float)maxHeight/aspectRatio);
		}else if( scaledHeight > scaledWidth ) {
			maxWidth = (int)((float)maxWidth*aspectRatio);
		}

		return Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight,true);
	}

	/**
	 * Decodes a bitmap from the specified file path.
	 * 
	 * @param file the file to read.
	 *         
	 * @return the new bitmap instance, or null if the file does not exist.
	 * @throws IOException while reading the file.
	 */
	public final static Bitmap decodeFile(final File file) throws IOException {

		InputStream inputStream = null;
		
		try {
			Bitmap bitmap = null;
			// A missing file returns null without opening a stream, and BitmapFactory also returns
			// null for data it cannot decode.
			if (file.exists()) {
				inputStream = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(inputStream);
		    }
			return bitmap;
		}finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}	
}
