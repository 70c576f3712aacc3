/*
 * Task callback that adds success, error and progress reports, each tagged with the task's id.
 */
package com.cyvotia.app367219.callback;

public interface TaskCallback extends MessageCallback {
	public void onSuccess(Object result, Integer taskId);

	public void onError(Exception exception, Integer taskId);

	public void onProgress(Object progress, Integer taskId);
}
