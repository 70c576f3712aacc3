package com.cyvotia.app367219.b;

/**
 * Encapsulates the result of an SQL query.
 */
public abstract class QueryResult {
	/**
	 * Returns whether the result is positioned on a record.
	 */
	public abstract boolean isPositioned();
	
	/**
	 * Whether this record contains a column matching the name specified.
	 * @param columnName The name of the column to query.
	 * @return Whether the record has a column matching the name specified.
	 */
	public abstract boolean hasColumn(String columnName);
	
	/**
	 * Returns the boolean value in the second column of the current record
	 * and advances to the next record.
	 * Should be called only if {@link #isPositioned()} returns true.
	 */
	public abstract boolean nextBoolean();
	
	/**
	 * Returns the long value in the second column of the current record
	 * and advances to the next record.
	 * Should be called only if {@link #isPositioned()} returns true.
	 */
	public abstract long nextLong();
	
	/**
	 * Closes the query result.
	 */
	public abstract void close();
}
