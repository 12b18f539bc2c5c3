package v5

import android.database.sqlite.SQLiteStatement
import com.facebook.react.bridge.ReadableArray
import com.jalvoza.player.CatalogDatabaseModule

/** An update or DDL statement that returns no rows. */
class CompiledStatement(
        private val statement: SQLiteStatement,
        private val module: CatalogDatabaseModule
) : CatalogStatement {
    override fun execute(params: ReadableArray?, types: String?) {
        // Values of the previous run are cleared first, so every run binds only its own.
        statement.clearBindings()
        module.bind(statement, params, types)
        statement.execute()
    }

    override fun close() = statement.close()
}
