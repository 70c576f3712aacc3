/*
 * Task callback that turns each progress event into empty message 10005 on the hosting activity's
 * handler and reports errors to ErrorReporter; other events are ignored.
 */
package com.cyvotia.app367219.gallery.callbacks;

import android.content.Context;

import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.callback.TaskCallback;

/**
 * A callback that notifies the activity so that it can update its views
 *
 */
public final class ViewNotifyCallback implements TaskCallback {

	private Context context;
	
	public ViewNotifyCallback(Context ctx)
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
		// A context that is not a BaseActivity, such as an application context, gets no progress
		// notification.
		if (context instanceof BaseActivity)
		{
			((BaseActivity)context).getHandler().sendEmptyMessage(10005);
		}
	}

	@Override
	public void onSuccess(Object result, Integer taskId) {
		//IGNORE
	}

}
