/*
 * Task callback that reports errors to ErrorReporter and signals each progress event to the
 * hosting activity as empty message 10004; messages and success are ignored.
 */
package com.cyvotia.app367219.image.loadcallbacks;

import android.content.Context;

import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.callback.TaskCallback;

/**
 * Callback to notify the activity that its view needs an update.
 *
 */
public final class ImageLoadErrorCallback implements TaskCallback {

	private Context context;
	
	public ImageLoadErrorCallback(Context ctx)
	{
		this.context = ctx;
	}
	
	@Override
	public void onError(Exception error, Integer taskId) {
		ErrorReporter.report(error);
	}

	@Override
	public void onMessage(String msg) {
		//IGNORE
	}

	@Override
	public void onProgress(Object progress, Integer taskId) {
		// Only a BaseActivity context has a handler to notify, so any other context makes progress
		// a no-op.
		if (context instanceof BaseActivity)
		{
			((BaseActivity)context).getHandler().sendEmptyMessage(10004);
		}
	}

	@Override
	public void onSuccess(Object result, Integer taskId) {
		//IGNORE
	}

}
