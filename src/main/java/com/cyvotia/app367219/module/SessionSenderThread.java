package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.session.Session;

/**
 * Sends stored sessions in the background until a stop is requested.
 */
final class SessionSenderThread extends Thread
{
	  /**
	   * True from construction, so a stop requested before run begins is kept.
	   */
	  private boolean running = true;
	  private SessionModule module;
	  private Context context;

	  public SessionSenderThread(SessionModule module, Context context)
	  {
	    super("Session Sender");
	    this.module = module;
	    this.context = context;
	  }

	  @Override
	  public final void run()
	  {
	    while (this.running)
	    {
	      // Send every queued session, then sleep until woken up or stopped
	      while ((!this.module.sessionStore.isEmpty()) && (this.running))
	      {
	        Session session = this.module.sessionStore.dequeue();
	        if (this.module.transport != null)
	        {
	          try
	          {
	            LoggerModule.getLogger().info("Recording session " + session.getStartTime());
	            // A session is destroyed only when ping returns true. A session whose ping fails
	            // or returns false is not put back.
	            if (this.module.transport.ping())
	            {
	              LoggerModule.getLogger().info("Destroying session " + session.getStartTime());
	              session.deleteFile(this.context);
	            }
	          }
	          catch (Exception e)
	          {
	            ErrorReporter.warnMessage("Failed to record session", e);
	          }
	        }
	        else
	        {
	          LoggerModule.getLogger().info("No transport for session recording");
	        }
	      }
	      // Running and the store are checked and the wait entered under the same lock as
	      // requestStop and wakeUp, so a stop or a session pushed in between is not lost.
	      synchronized (this)
	      {
	        if (this.running && this.module.sessionStore.isEmpty())
	        {
	          try
	          {
	            // An interrupt just leads to another pass, which re-checks running.
	            wait();
	          }
	          catch (InterruptedException e)
	          {
	          }
	        }
	      }
	    }
	  }

	  /**
	   * Clears the flag and wakes a waiting run loop so it can exit.
	   */
	  public final synchronized void requestStop()
	  {
	    this.running = false;
	    notifyAll();
	  }

	  public final synchronized void wakeUp()
	  {
	    notifyAll();
	  }
}
