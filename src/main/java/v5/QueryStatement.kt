package v5

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import com.facebook.react.bridge.ReadableArray
import com.jalvoza.player.CatalogDatabaseModule

/**
 * A statement that may return rows (SELECT, PRAGMA, RETURNING). It runs through a cursor that is
 * stepped to its end, so the statement takes effect; the rows themselves are dropped.
 */
class QueryStatement(
        private val database: SQLiteDatabase,
        private val sql: String,
        private val module: CatalogDatabaseModule
) : CatalogStatement {
    override fun execute(params: ReadableArray?, types: String?) {
        database.rawQueryWithFactory(
                        { _, driver, editTable, query ->
                            module.bind(query!!, params, types)
                            SQLiteCursor(driver, editTable, query)
                        },
                        sql,
                        null,
                        ""
                )
                .use { cursor -> while (cursor.moveToNext()) Unit }
    }

    /** Each run closes its own cursor, so nothing is held between runs. */
    override fun close() {}
}
