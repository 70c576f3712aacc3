package com.cyvotia.app367219.session;

import android.content.Context;

import com.cyvotia.app367219.error.ErrorReporter;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * a session queue
 */
public final class SessionQueue {
	private Queue queue = new ConcurrentLinkedQueue();

	/**
	 * enqueue a session
	 * @param session the session
	 */
	public final synchronized void enqueue(final Session session) {
		// Synchronized methods serialize queue changes; isEmpty reads without the lock and relies
		// on the concurrent queue.
		queue.add(session);
	}

	/**
	 * dequeue a session
	 * @return a session, or null if the queue is empty
	 */
	public final synchronized Session dequeue() {
		return (Session) queue.poll();
	}

	/**
	 * loads the internal queue from saved sessions on disk
	 * @param ctx a context instance
	 */
	public final synchronized void loadFromDisk(final Context ctx) {
		final File[] savedSessionFiles = ctx.getFilesDir().listFiles(new SessionFileFilter());
		// listFiles returns null when the files directory cannot be listed; nothing is loaded
		// then.
		if (savedSessionFiles != null) {
			for (final File savedSessionFile : savedSessionFiles) {
				// A file that fails to read is reported and skipped, so the remaining files still
				// load.
				try {
					final Session session = new Session(savedSessionFile.getName());
					session.readFromFile(ctx);
					// Appended after anything already queued; loading twice queues the same files
					// twice.
					queue.add(session);
				} catch (final Exception e) {
					ErrorReporter.report(e);
				}
			}
		}
	}

	/**
	 * checks to see if the queue is empty
	 * @return true if empty; false otherwise
	 */
	public final boolean isEmpty() {
		return queue.isEmpty();
	}
}
