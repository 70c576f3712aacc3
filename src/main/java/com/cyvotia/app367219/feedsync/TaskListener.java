/*
 * Callback that FeedFetchTask hands to the network fetch. It forwards messages to the task's own
 * listener and stores errors in the task's error field for onPostExecute, and it ignores success
 * and progress.
 */
package com.cyvotia.app367219.feedsync;

import com.cyvotia.app367219.callback.TaskCallback;

final class TaskListener implements TaskCallback {
  private FeedFetchTask task;

  @Override
  public final void onMessage(String message) {
    task.listener.onMessage(message);
  }

  @Override
  public final void onSuccess(Object result, Integer resultCode) {

  }

  @Override
  public final void onProgress(Object result, Integer resultCode) {

  }

  @Override
  public final void onError(Exception error, Integer resultCode) {
    task.error = error;
  }

  TaskListener(FeedFetchTask task) {
    this.task = task;
  }
}
