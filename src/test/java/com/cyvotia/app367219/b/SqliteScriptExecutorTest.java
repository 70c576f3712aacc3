/*
 * Runs SqliteScriptExecutor against an in-memory SQLite database to pin down how it treats each
 * statement. The tests cover which modes run, which are counted, and when a dependent statement's
 * condition lets the statement naming it run. Scripts are built as XML strings, parsed with
 * ScriptConfig and passed to executeStatements. Results are read back from a ran table, whose rows
 * in rowid order record which inserts ran. One test also runs the shipped db_create.xml asset and
 * a missing asset through runAsset.
 */
package com.cyvotia.app367219.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app367219.error.DetailedAppException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The script runner DatabaseOpenHelper builds and upgrades the database with, on a real SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class SqliteScriptExecutorTest {

    /**
     * SQLiteDatabase.create(null) opens an in-memory database, so each test instance starts empty;
     * the After hook closes it.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void close() {
        db.close();
    }

    /** Runs a script document the way AssetScriptExecutor.runAsset does after reading its asset. */
    private int run(String statements) throws Exception {
        // Wraps the statements in a statements root with an XML declaration, encoded as UTF-8 to
        // match the declaration.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><statements>" + statements + "</statements>";
        ScriptConfig config = ScriptConfig.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // executeStatements returns the count of statements it counted, which the tests compare.
        return new SqliteScriptExecutor(db, "unused.xml").executeStatements(config.getStatements());
    }

    /**
     * Collects the first column of every row as strings, in the query's order; no rows gives an
     * empty list.
     */
    private List<String> column(String sql) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void theShippedCreateScriptMakesTheTablesTheFeedStoreQueries() throws Exception {
        SqliteScriptExecutor executor = new SqliteScriptExecutor(db, "db_create.xml");
        // The shipped create script counts 3 statements, after which the three tables exist.
        assertEquals(3, executor.runAsset(RuntimeEnvironment.getApplication()));
        assertEquals(Arrays.asList("Entity", "Feed", "FeedEntity"),
                column("SELECT name FROM sqlite_master WHERE name IN ('Feed', 'Entity', 'FeedEntity') ORDER BY name"));
        // The columns OrmFeedStore and FeedPurgeTask name exist.
        column("SELECT E.url, E.status, E.pubdate, F.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url"
                + " INNER JOIN Feed F ON F.id = FE.feed_id");

        // A missing asset must end in DetailedAppException rather than a count; reaching fail
        // means it ran anyway.
        try {
            new SqliteScriptExecutor(db, "no_such_script.xml").runAsset(RuntimeEnvironment.getApplication());
            fail("a missing asset ran");
        } catch (DetailedAppException expected) {
        }
    }

    @Test
    public void eachModeRunsOrSkipsItsStatement() throws Exception {
        int executed = run("<statement id=\"make\" mode=\"update\">CREATE TABLE ran (name TEXT)</statement>"
                + "<statement id=\"insert\" mode=\"insert\">INSERT INTO ran VALUES ('insert')</statement>"
                + "<statement id=\"select\" mode=\"select\">INSERT INTO ran VALUES ('select')</statement>"
                + "<statement id=\"nomode\">INSERT INTO ran VALUES ('nomode')</statement>"
                + "<statement id=\"broken\" mode=\"update\">INSERT INTO missing VALUES ('broken')</statement>"
                + "<statement id=\"alone\" mode=\"update\" dependent=\"true\">INSERT INTO ran VALUES ('alone')</statement>"
                + "<statement id=\"orphan\" mode=\"insert\" depends=\"nowhere\">INSERT INTO ran VALUES ('orphan')</statement>");
        // A select is counted but runs nothing; no mode and failing SQL are not counted; a dependent
        // statement never runs on its own; a missing dependency is ignored.
        assertEquals(4, executed);
        // Only insert and orphan add rows: make creates the table, select and nomode run nothing,
        // broken fails and alone is dependent. The counted four are make, insert, select and
        // orphan.
        assertEquals(Arrays.asList("insert", "orphan"), column("SELECT name FROM ran ORDER BY rowid"));
    }

    /**
     * A dependency statement (no mode: a select) and the marker insert that runs only when its
     * condition holds.
     */
    private static String guarded(String id, String type, String condition, String result, String sql, String extra) {
        // Builds two statements. The first is the dependency, with the id plus a question mark,
        // marked dependent and carrying type, condition, result and any extra attributes. The
        // second is an insert of the id into ran that depends on it. For example, "equal" yields
        // ids "equal?" and "equal".
        return "<statement id=\"" + id + "?\" dependent=\"true\" type=\"" + type + "\" condition=\""
                + condition + "\" result=\"" + result + "\"" + extra + ">" + sql + "</statement>"
                + "<statement id=\"" + id + "\" mode=\"insert\" depends=\"" + id + "?\">INSERT INTO ran VALUES ('"
                + id + "')</statement>";
    }

    @Test
    public void dependenciesRunTheirStatementOnlyWhenTheConditionHolds() throws Exception {
        db.execSQL("CREATE TABLE ran (name TEXT)");
        db.execSQL("CREATE TABLE t (name TEXT, n INTEGER)");
        // Two rows in t make the count query return 2.
        db.execSQL("INSERT INTO t VALUES ('a', 1), ('b', 2)");
        // Every integer operator against the count 2, at its boundary.
        String count = "SELECT 'count', count(*) FROM t";
        // Against a count of 2, equal, greaterthanequal and lessthanequal hold and the other three
        // operators fail. No rows compares as 0, the b row's n = 2 is true, exists finds no z row,
        // and only column n exists.
        run(guarded("equal", "integer", "equal", "2", count, "")
                + guarded("notequal", "integer", "notequal", "2", count, "")
                + guarded("greaterthan", "integer", "greaterthan", "2", count, "")
                + guarded("greaterthanequal", "integer", "greaterthanequal", "2", count, "")
                + guarded("lessthan", "integer", "lessthan", "2", count, "")
                + guarded("lessthanequal", "integer", "lessthanequal", "2", count, "")
                + guarded("emptyiszero", "integer", "equal", "0", "SELECT name, n FROM t WHERE n = 9", "")
                + guarded("boolequal", "bool", "equal", "true", "SELECT name, n = 2 FROM t WHERE name = 'b'", "")
                + guarded("exists", "bool", "exists", "true", "SELECT * FROM t WHERE name = 'z'", "")
                + guarded("column", "bool", "column_exists", "true", "SELECT * FROM t LIMIT 0", " column_name=\"n\"")
                + guarded("nocolumn", "bool", "column_exists", "true", "SELECT * FROM t LIMIT 0", " column_name=\"x\"")
                // Refused dependencies: an operator the type does not take, a non-number for an
                // integer, a dependency in update mode.
                + guarded("wrongop", "integer", "exists", "1", count, "")
                + guarded("nan", "integer", "equal", "two", count, "")
                + guarded("update", "integer", "equal", "2", count, " mode=\"update\""));
        // Order follows rowid, which is the order the guarded pairs appear in the script; the
        // three refused dependencies add nothing.
        assertEquals(Arrays.asList("equal", "greaterthanequal", "lessthanequal", "emptyiszero", "boolequal", "column"),
                column("SELECT name FROM ran ORDER BY rowid"));
    }

    @Test
    public void aBadDependencyOnlySkipsTheStatementThatNamesIt() throws Exception {
        db.execSQL("CREATE TABLE ran (name TEXT)");
        // ran is empty when the count runs, so every condition that is read compares against 0.
        String count = "SELECT 'count', count(*) FROM ran";
        // A misspelled type or condition and a query on a missing table skip their statement; a
        // misspelled mode falls back to select.
        run(guarded("badtype", "integr", "equal", "0", count, "")
                + guarded("badcondition", "integer", "equals", "0", count, "")
                + guarded("missingtable", "integer", "equal", "0", "SELECT 'count', count(*) FROM missing", "")
                + guarded("badmode", "integer", "equal", "0", count, " mode=\"selct\"")
                + "<statement id=\"last\" mode=\"insert\">INSERT INTO ran VALUES ('last')</statement>");
        // badmode's dependency still ran as a select, found 0 and let its insert run. The other
        // three were skipped without stopping the script, which still reached last.
        assertEquals(Arrays.asList("badmode", "last"), column("SELECT name FROM ran ORDER BY rowid"));
    }

    @Test
    public void aScriptWithLineBreaksAndAnEntityRunsAsWritten() throws Exception {
        // Newlines and indentation inside the statement text reach SQLite, which treats them as
        // whitespace.
        run("<statement id=\"make\" mode=\"update\">\n    CREATE TABLE ran\n    (name TEXT)\n</statement>\n"
                + "<statement id=\"insert\" mode=\"insert\">INSERT INTO ran\n    VALUES ('fish &amp; chips')</statement>");
        // The &amp; entity arrives as a plain ampersand once the XML is parsed.
        assertEquals(Arrays.asList("fish & chips"), column("SELECT name FROM ran"));
    }
}
