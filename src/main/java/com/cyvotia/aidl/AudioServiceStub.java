/*
 * Base class for the service's IAudioService implementation, which is its own binder; asInterface
 * turns such a binder back into that object.
 */
package com.cyvotia.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of IAudioService. The service lives in the app's own process, so a client gets the
 * service's binder object itself back from asInterface.
 */
public abstract class AudioServiceStub extends Binder implements IAudioService {

	private static final String DESCRIPTOR = "com.cyvotia.aidl.IAudioService";

	public AudioServiceStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * Gives the local IAudioService behind the binder handed to onServiceConnected, or null when
	 * there is none.
	 */
	public static IAudioService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// queryLocalInterface returns the object attached in the constructor only when the binder
		// is that object in this process with the same descriptor; a proxy or a binder of another
		// interface gives null.
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof IAudioService) {
			return (IAudioService) local;
		}
		return null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
