/*
 * Task callback tied to an activity: errors go to ErrorReporter, each progress event posts empty
 * message 10002 to the activity's handler, and messages and success are ignored.
 */
package com.cyvotia.app367219.gallery.callbacks;

import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.callback.TaskCallback;

public final class ActivityMessageCallback implements TaskCallback {

	private BaseActivity activity;
	
	public ActivityMessageCallback(BaseActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onError(Exception error, Integer taskId) {
		ErrorReporter.report(error);
	}

	@Override
	public void onMessage(String msg) {
	}

	@Override
	public void onProgress(Object progress, Integer taskId) {
		// Neither the progress payload nor the task id is forwarded; the handler sees only the
		// message code.
		activity.getHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onSuccess(Object result, Integer taskId) {
	}

}
