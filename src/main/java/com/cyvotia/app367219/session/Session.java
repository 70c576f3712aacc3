/*
 * Stores a session's start and end times as strings in a map so the inherited storage code can
 * save and restore them. Each default session is named by the current time; markStarted records
 * the start.
 */
package com.cyvotia.app367219.session;

import com.cyvotia.app367219.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * represents a session that is persisted to internal storage
 */
public class Session extends InternalStoragePersistable {
	/**
	 * -1 means the time has not been set.
	 */
	private long startTimeMS = -1;
	private long endTimeMS = -1;
	private final Map values = new HashMap();

	/**
	 * default constructor
	 */
	public Session() {
		super("session_" + System.currentTimeMillis());
	}

	/**
	 * parameterized constructor
	 * @param fileName the session file name
	 */
	public Session(final String fileName) {
		super(fileName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Map toMap() {
		values.put("startTimeMS", String.valueOf(startTimeMS));
		values.put("endTimeMS", String.valueOf(endTimeMS));
		return values;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void fromMap(final Map m) {
		// A missing key restores -1 rather than failing; a present value must parse as a long.
		startTimeMS = m.get("startTimeMS") == null ? -1L : Long.parseLong((String) m.get("startTimeMS"));
		endTimeMS = m.get("endTimeMS") == null ? -1L : Long.parseLong((String) m.get("endTimeMS"));
	}

	public final long getStartTime() {
		return startTimeMS;
	}

	public final void markStarted() {
		startTimeMS = System.currentTimeMillis();
	}
}
