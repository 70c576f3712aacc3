/*
 * Links AudioClient to the bound service. On connection it wraps the binder as the remote
 * interface, registers the callback bridge, sends the session details and tells the listener. On
 * disconnection it clears remote, so client getters return their defaults. A failure at any step
 * is reported and the remaining steps are skipped.
 */
package com.cyvotia.app367219.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.aidl.AudioServiceStub;
import com.cyvotia.app367219.error.ErrorReporter;

final class ConnectionListener implements ServiceConnection {

	private AudioClient client;
	
	ConnectionListener(AudioClient client){
        this.client = client;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		try{
            client.remote = AudioServiceStub.asInterface(service);
            
            //register our callback bridge with the server
            client.remote.registerCallback(client.callbackBridge);

            client.initSession();
            
            if (client.listener != null) {
                client.listener.onConnected();
            }
		} catch(Exception e){
			ErrorReporter.report(e);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		client.remote = null;
	}
}
