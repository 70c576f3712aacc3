/*
 * Base for the app's activities: it removes the title bar and gives each activity its own Handler,
 * which others reach through getHandler.
 */
package com.cyvotia.app367219.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

public class BaseActivity extends Activity {

	private Handler handler = new ActivityHandler(this);

	/**
	 * Disable title bars
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate but before the subclasses' setContentView, which is the order
		// requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * A no-op hook that subclasses override to react to message codes.
	 */
	protected void handleMessage(Message message) {
	}

	public final Handler getHandler() {
		return handler;
	}

}
