package com.cyvotia.app367219.b;

import android.database.Cursor;

/**
 * A query result implemented using an Android Cursor.
 */
public final class CursorResult extends QueryResult {
	private Cursor cursor;
	private boolean positioned = false;	
	
	/**
	 * Constructor for the class.
	 * 
	 * @param cursor The Android Cursor representing this query result.  The
	 * cursor will advance to the first record upon construction.
	 */
	public CursorResult(Cursor cursor) {
		this.cursor = cursor;
		// positioned is false when the query returned no rows, so callers must not read values.
		this.positioned = cursor.moveToFirst();
	}
	
	@Override
	public boolean isPositioned() {
		return positioned;
	}
	
	@Override
	public boolean nextBoolean() {
		// Reads the second column (index 1), not the first. Only the integer value 1 counts as
		// true, so 2 reads as false.
		boolean result = cursor.getInt(1) == 1;	
		positioned = cursor.moveToNext();
		return result;
	}

	@Override
	public long nextLong() {
		long result = cursor.getLong(1);
		positioned = cursor.moveToNext();
		return result;		
	}

	@Override
	public boolean hasColumn(String columnName) {
		// getColumnIndex returns -1 for an unknown column.
		return cursor.getColumnIndex(columnName) >= 0;
	}

	@Override
	public void close() {
		cursor.close();		
	}
}
