/*
 * Tests CatalogDatabaseModule. exec creates a table, batch runs statements chosen per parameter
 * row with type letters, and all returns columns and rows. Other cases cover rollback when a batch
 * fails, rejection codes built from the exception's class name, and writes refused after
 * invalidate.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogDatabaseModuleTest {
    /**
     * Each of the four placeholders gets the type letter at the same position in the types string.
     */
    static final String INSERT = "INSERT INTO t (n, r, s, z) VALUES (?, ?, ?, ?)";

    final CatalogDatabaseModule db = new Js().module("CatalogDatabaseModule");

    Map<String, Object> all(String sql, ReadableArray params, String types) {
        return ((WritableMap) Js.call(p -> db.all(sql, params, types, p)).resolved()).toHashMap();
    }

    void create() {
        Js.call(p -> db.exec(Js.array("CREATE TABLE t (id INTEGER PRIMARY KEY, n INTEGER, r REAL, s TEXT, z TEXT)"), p)).resolved();
    }

    @Test
    public void execBatchAndAllWorkTogether() {
        create();
        // The list 0, 0, 1 chooses a statement for each parameter row: rows 1 and 2 use INSERT and
        // row 3 uses the RETURNING insert. With types "irtn", the value 1.9 bound as i is read
        // back as 1.0, and "x" bound as n is stored as null.
        Js.call(p -> db.batch(Js.array(INSERT, "INSERT INTO t (n) VALUES (?) RETURNING id"),
                Js.array(0, 0, 1),
                Js.array(Js.array(1.9, 2.5, "a", "x"), Js.array(2, 0.5, "b", null), Js.array(7)),
                Js.array("irtn", "irtn", "i"), p)).resolved();

        Map<String, Object> result = all("SELECT n, r, s, z FROM t WHERE n < ? ORDER BY id", Js.array(5), "i");
        assertEquals(Arrays.asList("n", "r", "s", "z"), ((ReadableArray) result.get("columns")).toArrayList());
        ReadableArray rows = (ReadableArray) result.get("rows");
        assertEquals(Arrays.asList(1.0, 2.5, "a", null), rows.getArray(0).toArrayList());
        assertEquals(Arrays.asList(2.0, 0.5, "b", null), rows.getArray(1).toArrayList());
        // An empty types string goes with an empty parameter list.
        assertEquals(1, ((ReadableArray) all("SELECT id FROM t WHERE n = 7", Js.array(), "").get("rows")).size());
    }

    @Test
    public void failuresRejectAndRollBack() {
        create();
        // The second statement names a table that does not exist, so the whole batch fails and the
        // first insert is rolled back, leaving no rows.
        Js.Call failed = Js.call(p -> db.batch(Js.array(INSERT, "INSERT INTO missing VALUES (1)"),
                Js.array(0, 1), Js.array(Js.array(1, 1, "a", null), Js.array()), Js.array("irtn", ""), p));
        assertEquals("catalog_database.SQLiteException", failed.code);
        assertEquals(0, ((ReadableArray) all("SELECT * FROM t", Js.array(), "").get("rows")).size());

        // A number bound with the text letter t is rejected before the statement runs.
        assertEquals("catalog_database.IllegalArgumentException",
                Js.call(p -> db.all("SELECT * FROM t WHERE s = ?", Js.array(1), "t", p)).code);

        // Once a read after invalidate has settled, the close is queued ahead of any later write.
        db.invalidate();
        Js.call(p -> db.all("SELECT * FROM t", Js.array(), "", p));
        assertEquals("catalog_database.IllegalStateException",
                Js.call(p -> db.exec(Js.array("DELETE FROM t"), p)).code);
    }
}
