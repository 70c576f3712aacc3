package com.cyvotia.app367219;

/**
 * Generic callback reporting the progress and completion of an operation.
 *
 */
public interface Callback {

	/**
	 * Called when progress updates.
	 * 
	 * @param percent the percent complete.
	 */
	public void onProgress(int percent);
	
	/**
	 * Called when the operation is complete.
	 */
	public void onComplete();
}
