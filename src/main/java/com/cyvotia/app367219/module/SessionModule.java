/*
 * Loads queued sessions from disk, prepares a ping transport, and starts a daemon sender thread
 * that drains the queue. It then records a new session: the session is written to a file,
 * enqueued, and the sender is woken. The thread reads sessionStore and transport directly, so both
 * are set before it starts.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.session.Session;
import com.cyvotia.app367219.session.SessionQueue;
import com.cyvotia.app367219.session.Pingable;
import com.cyvotia.app367219.session.ping.SessionPing;

import java.io.IOException;

public final class SessionModule extends AppModule
{
	 private SessionSenderThread sender = null;
	  SessionQueue sessionStore;
	  Pingable transport;

	  @Override
	  protected final boolean initialize(Context context)
	    throws IOException
	  {
	    this.sessionStore = new SessionQueue();
	    this.sessionStore.loadFromDisk(context);
	    SessionPing pingTransport = new SessionPing();
	    pingTransport.prepare();
	    this.transport = pingTransport;

	    // A sender left from an earlier initialize is stopped, so only one drains the queue.
	    if (this.sender != null)
	      this.sender.requestStop();
	    this.sender = new SessionSenderThread(this,context);
	    // As a daemon, the sender does not keep the process alive.
	    this.sender.setDaemon(true);
	    this.sender.start();
	    Session session = new Session();
	    session.markStarted();
	    // The file is written before the session is queued. The sender deletes it after a ping
	    // that returns true.
	    session.writeToFile(context);
	    this.sessionStore.enqueue(session);
	    this.sender.wakeUp();
	    return true;
	  }

	  @Override
	  protected final void cleanup(Context context)
	  {
	    if (this.sender != null)
	    {
	      // requestStop returns without waiting for the thread to finish.
	      this.sender.requestStop();
	      this.sender = null;
	    }
	  }
}
