package com.cyvotia.app367219.b;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Statement executor using a local SQLite database as its backend.
 * 
 */
public final class SqliteScriptExecutor extends AssetScriptExecutor {

	private SQLiteDatabase database;

	/**
	 * Constructor for the class.
	 * 
	 * @param database
	 *            The SQLite database.
	 * @param asset
	 *            Path to the XML file describing the SQL scripts to execute.
	 */
	public SqliteScriptExecutor(SQLiteDatabase database, String asset) {
		super(asset);
		this.database = database;
	}

	@Override
	public final QueryResult query(String sql) {
		return new CursorResult(database.rawQuery(sql, null));
	}

	@Override
	public final void update(String sql) {
		// Update and insert take the same path here; the statement mode only chooses which of
		// these methods the executor calls.
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}

	@Override
	public final void insert(String sql) {
		SQLiteStatement statement = database.compileStatement(sql);
		try {
			statement.execute();
		} finally {
			statement.close();
		}
	}
}
