/*
 * Callback that an ad provider invokes once an ad view's content is treated as loaded.
 */
package com.cyvotia.app367219.ads;

public interface AdCallback {
	void onComplete();
}
