/*
 * Base class for an IAudioCallback implementation that is its own binder, attached under the
 * interface descriptor so queryLocalInterface can return it.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder side of IAudioCallback, registered with the audio service by its client.
 */
public abstract class AudioCallbackStub extends Binder implements IAudioCallback {

	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioCallback";

	public AudioCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
