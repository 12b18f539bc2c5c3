package v5

import com.facebook.react.bridge.ReadableArray
import java.io.Closeable

/** One statement of CatalogDatabaseModule, compiled once and run as often as a batch asks. */
interface CatalogStatement : Closeable {
    /** Binds params by their type letters, as CatalogDatabaseModule.bind does, and runs. */
    fun execute(params: ReadableArray?, types: String?)
}
