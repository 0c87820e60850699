/*
 * Runs a three-operation batch, an insert, a query on a missing table and a query by id, against
 * an in-memory SQLite database through MethodCallWrapper and MapCallResult. A recording
 * MethodChannel.Result captures what is sent back. execute runs one operation and replies through
 * it. runBatch wraps each operation map in a MapCallResult and appends its result entry or its
 * error entry, in order. The database is closed after each test.
 */
package o.i.a.channel

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import android.app.Application
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BatchCallTest {
    /**
     * create(null) opens an in-memory database. JUnit makes a new instance per test, so each test
     * starts with an empty book table.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, title TEXT)")
    }

    /** Records what reaches the Flutter side. */
    private class Recorder : MethodChannel.Result {
        /**
         * An error is stored as a three-element list, so it can be told apart from a success value
         * and destructured.
         */
        val replies = mutableListOf<Any?>()
        override fun success(result: Any?) { replies += result }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
            replies.add(listOf(errorCode, errorMessage, errorDetails))
        }
    }

    /**
     * The middle operation fails, so tests can see that a failure between two successes keeps both
     * neighbours and their positions.
     */
    private val operations = listOf(
        mapOf("method" to "insert", "sql" to "INSERT INTO book (title) VALUES (?)", "arguments" to listOf("Dune")),
        mapOf("method" to "query", "sql" to "SELECT title FROM missing"),
        mapOf("method" to "query", "sql" to "SELECT title FROM book WHERE id = ?", "arguments" to listOf(1)),
    )

    /** Runs one operation's SQL command on the database and replies through the operation. */
    private fun execute(op: MapCallResult): Boolean {
        val command = op.sqlQuery
        // Every argument is bound as text. SQLite's column affinity still lets the text '1' match
        // the INTEGER id.
        val args = command.arguments.orEmpty().map { it.toString() }.toTypedArray()
        return try {
            if (op.method == "insert") {
                // executeInsert returns the new row id, 1 for the first row, which appears as
                // result 1L.
                op.success(db.compileStatement(command.sql).apply { bindAllArgsAsStrings(args) }.executeInsert())
            } else {
                // Replies with the first column of the first row, or null when no row matches.
                db.rawQuery(command.sql, args).use { c -> op.success(if (c.moveToFirst()) c.getString(0) else null) }
            }
            true
        } catch (e: SQLiteException) {
            op.error("sqlite_error", e.message, null)
            false
        }
    }

    private fun runBatch(call: CallData): List<Map<String, Any>> {
        val results = mutableListOf<Map<String, Any>>()
        for (map in call.getArgument<List<Map<String, Any>>>("operations")) {
            val op = MapCallResult(map, call.isIgnoreErrors)
            // execute's return value decides whether the operation's result or its error goes into
            // the list.
            if (execute(op)) op.addResultEntry(results) else op.addErrorEntry(results)
        }
        return results
    }

    @After
    fun close() = db.close()

    @Test
    fun batchWithOneFailingOperationGivesResultsAndErrorInOrder() {
        val flutter = Recorder()
        val call = MethodCallWrapper(MethodCall("batch", mapOf("operations" to operations)), flutter)

        call.success(runBatch(call))

        val results = flutter.replies.single() as List<*>
        // Entries stay in operation order: the result at index 0, the error at 1, the result at 2.
        assertEquals(mapOf("result" to 1L), results[0])
        val error = (results[1] as Map<*, *>)["error"] as Map<*, *>
        assertEquals("sqlite_error", error["code"])
        assertTrue(error["message"] as String, (error["message"] as String).contains("no such table: missing"))
        assertNull(error["data"])
        assertEquals(mapOf("result" to "Dune"), results[2])
    }

    @Test
    fun ignoreErrorsLeavesTheBatchListEmpty() {
        val call = MethodCallWrapper(
            MethodCall("batch", mapOf("operations" to operations, "ignoreErrors" to true)), Recorder())

        // With ignoreErrors set, the returned list is empty even though two operations succeeded.
        assertEquals(emptyList<Any>(), runBatch(call))
    }

    @Test
    fun failedOperationErrorIsForwardedAndCallWithoutSqlHasNoSqlMap() {
        val flutter = Recorder()
        val op = MapCallResult(operations[1], false)
        // The error is held in the operation and only reaches Flutter when sendError is called.
        execute(op)

        op.sendError(flutter)

        val (code, message, details) = flutter.replies.single() as List<*>
        assertEquals("sqlite_error", code)
        assertTrue((message as String).contains("no such table: missing"))
        assertNull(details)
        // toSqlMap returns the operation's SQL and its arguments list.
        assertEquals(mapOf("sql" to operations[0]["sql"], "arguments" to listOf("Dune")),
            SqlMapper.toSqlMap(MapCallResult(operations[0], false)))
        // A call without SQL gives null instead of a map.
        assertNull(SqlMapper.toSqlMap(MethodCallWrapper(MethodCall("batch", emptyMap<String, Any>()), flutter)))
    }
}
