/*
 * Tests SecretStoreModule's promise calls: a stored value reads back intact yet appears nowhere in
 * plain form in the app's preferences, and random hex comes fresh only for sizes of 1 to 64 bytes.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecretStoreModuleTest {
    final SecretStoreModule secrets = new Js().module("SecretStoreModule");

    @Test
    public void keepsValuesEncrypted() {
        Js.call(p -> secrets.write("token", "s3cret-value", p)).resolved();
        assertEquals("s3cret-value", Js.call(p -> secrets.read("token", p)).resolved());
        // A key that was never written reads back as null instead of failing.
        assertNull(Js.call(p -> secrets.read("never", p)).resolved());

        // The dump of the personal_sources preferences must hold neither the key name nor the
        // value, so both are kept transformed.
        String stored = Js.app().getSharedPreferences("personal_sources", 0).getAll().toString();
        assertFalse(stored.contains("token"));
        assertFalse(stored.contains("s3cret-value"));
    }

    @Test
    public void randomHexGivesFreshHexOfOneTo64Bytes() {
        String first = (String) Js.call(p -> secrets.randomHex(16, p)).resolved();
        // 16 bytes give 32 lowercase hex digits, two per byte.
        assertTrue(first.matches("[0-9a-f]{32}"));
        assertNotEquals(first, Js.call(p -> secrets.randomHex(16, p)).resolved());
        // Sizes 0 and 65, just outside 1 to 64, are rejected with code secret_store.
        assertEquals("secret_store", Js.call(p -> secrets.randomHex(0, p)).code);
        assertEquals("secret_store", Js.call(p -> secrets.randomHex(65, p)).code);
    }
}
