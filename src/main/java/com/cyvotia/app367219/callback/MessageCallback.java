/*
 * Callback that receives one text message from the code it is passed to.
 */
package com.cyvotia.app367219.callback;

public interface MessageCallback {
	public void onMessage(String message);
}
