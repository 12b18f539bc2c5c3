/*
 * Gives JS a native SQLite database kept in the no-backup files directory and opened lazily in
 * write-ahead-log mode. Every bridge method hands its work to settle, which runs it on one of two
 * shared single-thread executors and turns the result or exception into a promise outcome. all
 * uses the reader thread and returns columns and rows, while exec and batch use the worker thread.
 * compile picks a CatalogStatement kind for each statement, and bind sets parameters from one type
 * letter per value. invalidate queues the close behind both executors, after which db refuses to
 * reopen.
 */
package com.jalvoza.player

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteProgram
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType
import com.facebook.react.bridge.WritableArray
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import v5.CatalogStatement
import v5.CompiledStatement
import v5.QueryStatement

/**
 * Native SQLite access for the catalog. Reads run on one thread, everything
 * else on another.
 */
class CatalogDatabaseModule(private val reactContext: ReactApplicationContext) :
        ReactContextBaseJavaModule(reactContext) {
    /**
     * Set only by invalidate and never cleared. db checks it under the lock, so once it is set,
     * every later call rejects instead of reopening the file.
     */
    @Volatile private var closed = false

    /**
     * Volatile, so the lock-free fast path in db sees a database opened or cleared on another
     * thread.
     */
    @Volatile private var database: SQLiteDatabase? = null

    override fun getName() = NAME

    /**
     * Double-checked lazy open. The unlocked read serves the common case, and the lock lets only
     * one thread open the file and stops any thread from opening it after close.
     */
    private fun db(): SQLiteDatabase {
        val local = database
        if (local != null) return local
        return synchronized(this) {
            if (closed) error("the Catalog database was closed")
            // database is read again inside the lock because another thread may have opened it
            // after the check above.
            database ?: SQLiteDatabase.openOrCreateDatabase(
                    File(reactContext.noBackupFilesDir, FILE),
                    null
            ).also {
                // WAL lets reads run beside a write.
                it.enableWriteAheadLogging()
                database = it
            }
        }
    }

    /** Binds params by position; types holds one letter per param: i, r, t or n. */
    fun bind(bindings: SQLiteProgram, params: ReadableArray?, types: String?) {
        // A null params counts as zero values, so types must then be null or empty.
        val count = params?.size() ?: 0
        require((types ?: "").length == count) { "each parameter needs its type" }
        if (params == null || types == null) return
        for (position in 0 until count) {
            // SQLite bind indexes start at 1.
            val index = position + 1
            val actual = params.getType(position)
            // Example: params [3, "abc", null] with types "itn" binds 3 as a long at index 1, abc
            // at 2 and null at 3. 'n' ignores the value's JS type.
            when (types[position]) {
                'n' -> bindings.bindNull(index)
                'i' -> {
                    // toLong below truncates toward zero, so 2.9 binds as 2.
                    require(actual == ReadableType.Number) { "an integer parameter must be a number" }
                    // JS numbers arrive as doubles.
                    bindings.bindLong(index, params.getDouble(position).toLong())
                }
                'r' -> {
                    require(actual == ReadableType.Number) { "a real parameter must be a number" }
                    bindings.bindDouble(index, params.getDouble(position))
                }
                't' -> {
                    require(actual == ReadableType.String) { "a text parameter must be a string" }
                    bindings.bindString(index, params.getString(position))
                }
                else -> throw IllegalArgumentException("a parameter's type must be i, r, t or n")
            }
        }
    }

    /**
     * Runs on the reader thread, so a query does not wait behind queued writes. It resolves to a
     * map of column names and an array of rows, each row in column order.
     */
    @ReactMethod
    fun all(sql: String, params: ReadableArray, types: String, promise: Promise) =
            settle(promise, reader) {
                // The factory binds the params to the query before the cursor is built.
                db().rawQueryWithFactory(
                                { _, driver, editTable, query ->
                                    bind(query!!, params, types)
                                    SQLiteCursor(driver, editTable, query)
                                },
                                sql,
                                null,
                                ""
                        )
                        .use { cursor ->
                            val columns = Arguments.createArray()
                            for (name in cursor.columnNames) columns.pushString(name)
                            val rows = Arguments.createArray()
                            // The whole result is built in memory before the promise resolves. An
                            // empty result still lists its columns, with empty rows.
                            while (cursor.moveToNext()) rows.pushArray(row(cursor))
                            Arguments.createMap().apply {
                                putArray("columns", columns)
                                putArray("rows", rows)
                            }
                        }
            }

    /**
     * Runs each statement in order on the worker thread, without params or a transaction. A
     * failure leaves the earlier statements applied and skips the rest.
     */
    @ReactMethod
    fun exec(statements: ReadableArray, promise: Promise) =
            settle(promise) {
                val database = db()
                for (index in 0 until statements.size()) {
                    require(statements.getType(index) == ReadableType.String) {
                        "a statement must be text"
                    }
                    val sql = statements.getString(index)!!
                    // use closes each compiled statement right after it runs, even when it throws.
                    compile(database, sql).use { it.execute(null, null) }
                }
                null
            }

    /**
     * Runs every statement in one transaction, preparing each distinct sql
     * once and rebinding it.
     */
    @ReactMethod
    fun batch(
            sqls: ReadableArray,
            statements: ReadableArray,
            params: ReadableArray,
            types: ReadableArray,
            promise: Promise
    ) =
            settle(promise) {
                // statements holds indexes into sqls, and params and types hold one entry per
                // statement. For example, sqls [insert, update] with statements [0, 0, 1] compiles
                // the insert once, runs it with params[0] and then params[1], and then runs the
                // update with params[2].
                require(statements.size() == params.size() && statements.size() == types.size()) {
                    "each statement needs its params"
                }

                // One slot per sql, filled on first use. The finally block closes whatever was
                // compiled, even after a failure.
                val prepared = arrayOfNulls<CatalogStatement>(sqls.size())
                try {
                    val database = db()
                    database.beginTransaction()
                    var failure: Throwable? = null
                    try {
                        for (index in 0 until statements.size()) {
                            val position = when {
                                statements.getType(index) == ReadableType.Number ->
                                        statements.getInt(index)
                                else -> throw IllegalArgumentException("a statement must index sqls")
                            }
                            // Rejects an index outside sqls, or one pointing at a non-string
                            // entry, before it is compiled.
                            require(
                                    position in prepared.indices &&
                                            sqls.getType(position) == ReadableType.String
                            ) { "a statement must index sqls" }
                            require(types.getType(index) == ReadableType.String) {
                                "each parameter needs its type"
                            }

                            val statement = prepared[position]
                                    ?: compile(database, sqls.getString(position)!!).also {
                                        prepared[position] = it
                                    }
                            statement.execute(params.getArray(index), types.getString(index))
                        }
                        // Reached only when every statement ran, so endTransaction commits;
                        // otherwise it rolls back.
                        database.setTransactionSuccessful()
                    } catch (reason: Throwable) {
                        failure = reason
                    }
                    // A failure inside the transaction wins over one from ending it.
                    try {
                        database.endTransaction()
                    } catch (reason: Throwable) {
                        if (failure == null) failure = reason
                    }
                    // Rethrown after the rollback so that settle rejects the promise.
                    if (failure != null) throw failure
                } finally {
                    prepared.forEach { it?.close() }
                }
                null
            }

    /**
     * Updates and DDL without RETURNING run as compiled statements; anything
     * else goes through a cursor.
     */
    private fun compile(database: SQLiteDatabase, sql: String): CatalogStatement {
        // Example: UPDATE t SET a = 1 compiles directly, while UPDATE t SET a = 1 RETURNING id, or
        // any SELECT, goes to QueryStatement. The test is a substring match, so the word anywhere
        // in the text counts.
        val kind = DatabaseUtils.getSqlStatementType(sql)
        val direct = (kind == DatabaseUtils.STATEMENT_UPDATE ||
                kind == DatabaseUtils.STATEMENT_DDL) &&
                !sql.contains("returning", ignoreCase = true)
        return if (direct) CompiledStatement(database.compileStatement(sql), this)
        else QueryStatement(database, sql, this)
    }

    /** Integers and reals become JS numbers; blobs and nulls become null. */
    private fun row(c: Cursor): WritableArray =
            Arguments.createArray().apply {
                for (index in 0 until c.columnCount) when (c.getType(index)) {
                    FIELD_INTEGER -> pushDouble(c.getLong(index).toDouble())
                    FIELD_FLOAT -> pushDouble(c.getDouble(index))
                    FIELD_STRING -> pushString(c.getString(index))
                    else -> pushNull()
                }
            }

    /** Runs block on executor and settles promise with its result or error. */
    private fun settle(promise: Promise, executor: Executor = worker, block: () -> Any?) =
            executor.execute {
                try {
                    // The block's return value becomes the resolved value, so exec and batch
                    // resolve with null.
                    promise.resolve(block())
                } catch (reason: Throwable) {
                    // The rejection code joins CODE and the exception's simple class name, for
                    // example catalog_database.SQLiteConstraintException. When there is no
                    // message, toString is used instead.
                    val what = reason.javaClass.simpleName
                    promise.reject("$CODE.$what", reason.message ?: reason.toString(), reason)
                }
            }

    /**
     * Returns at once, and the close itself runs later.
     */
    override fun invalidate() {
        // Close the database once queued reads, and then queued writes, have run.
        reader.execute {
            // Enqueued from the reader thread, so it runs after the writes queued by then. Any
            // call that reaches db after the close fails because closed is set.
            worker.execute {
                synchronized(this) {
                    closed = true
                    database?.close()
                    database = null
                }
            }
        }
        super.invalidate()
    }

    companion object {
        const val NAME = "CatalogDatabaseModule"

        private const val CODE = "catalog_database"

        private const val FILE = "catalog.sqlite"

        // Single thread for writes.
        private val worker: ExecutorService =
                Executors.newSingleThreadExecutor { Thread(it, "CatalogDatabase") }

        // Single thread for reads.
        private val reader: ExecutorService =
                Executors.newSingleThreadExecutor { Thread(it, "CatalogDatabaseRead") }

        /**
         * Aliases used as the branch values in row.
         */
        private const val FIELD_INTEGER = Cursor.FIELD_TYPE_INTEGER

        private const val FIELD_FLOAT = Cursor.FIELD_TYPE_FLOAT

        private const val FIELD_STRING = Cursor.FIELD_TYPE_STRING
    }
}
