/*
 * Tests AppUpdateModule against a LocalServer. install downloads through a redirect, compares a
 * SHA-256 hex digest, writes the file to updates/nixis-update.apk under the cache dir and emits
 * progress events. It then opens the installer through a content URI. The tests also cover its
 * rejection codes, its constants, canInstall and the unknown-sources settings screen.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateModuleTest {
    final Js js = new Js();
    final AppUpdateModule updates = js.module("AppUpdateModule");
    final File apk = new File(Js.app().getCacheDir(), "updates/nixis-update.apk");

    @Test
    public void installDownloadsThroughARedirectAndOpensTheInstaller() throws Exception {
        // The body is 700 KiB of seeded random bytes, so the expected digest is the same on every
        // run.
        byte[] body = new byte[700 * 1024];
        new Random(1).nextBytes(body);
        String sha256 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(body));
        try (LocalServer server = new LocalServer().serve("/app.apk", body).redirect("/latest", "/app.apk")) {
            // The checksum is passed in upper case, so this call passes only if the module ignores
            // case when it compares digests.
            Js.call(p -> updates.install(server.url("/latest"), sha256.toUpperCase(), p)).resolved();
        }
        assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

        assertEquals(2, js.events.size());
        // The second event is taken as the last one: its received and total must both equal the
        // body length.
        Map<String, Object> last = ((WritableMap) js.events.get(1)[1]).toHashMap();
        assertEquals(AppUpdateModule.PROGRESS, js.events.get(1)[0]);
        // Bridge numbers come back as doubles, so the byte count is compared as a double.
        assertEquals((double) body.length, last.get("received"));
        assertEquals((double) body.length, last.get("total"));

        Intent installer = shadowOf(Js.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.jalvoza.player.updates/updates/nixis-update.apk", installer.getData().toString());
        // The installer needs read access to the content URI, so the grant flag must be set.
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installRejectsAWrongChecksumAndAFailedDownload() {
        try (LocalServer server = new LocalServer().serve("/app.apk", new byte[]{1, 2, 3})) {
            // The digest "00" can never match, so the download finishes and the call is still
            // rejected with "checksum".
            assertEquals("checksum", Js.call(p -> updates.install(server.url("/app.apk"), "00", p)).code);
            // A download rejected for its checksum must leave no file behind.
            assertFalse(apk.exists());
            // /gone.apk has no context on the server, so it answers 404 and the call is rejected
            // with "download".
            assertEquals("download", Js.call(p -> updates.install(server.url("/gone.apk"), "00", p)).code);
        }
    }

    @Test
    public void installSettingsAndPermission() {
        assertEquals("android-sideload", updates.getConstants().get("channel"));
        // canInstall reports false until the package manager is set to allow install requests.
        assertEquals(false, Js.call(updates::canInstall).resolved());
        shadowOf(Js.app().getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, Js.call(updates::canInstall).resolved());

        Js.call(updates::openInstallSettings).resolved();
        Intent settings = shadowOf(Js.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.jalvoza.player", settings.getData().toString());
    }
}
