/*
 * Tests FileCacheModule and LauncherIconModule. The cache must keep one value per key, return null
 * for an unknown key and reject a null value. The icon tests read the enabled state of
 * Launcher_<alias> components. With no activity showing, a chosen icon is applied at once. With
 * MainActivity showing, the change waits until the activity pauses.
 */
package com.jalvoza.player;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FileCacheAndLauncherIconTest {
    final Js js = new Js();

    /**
     * Each icon is an activity alias named Launcher_ plus the alias, for example
     * Launcher_dark_blue.
     */
    static int state(String alias) {
        return Js.app().getPackageManager().getComponentEnabledSetting(
                new ComponentName(Js.app(), "com.jalvoza.player.Launcher_" + alias));
    }

    @Test
    public void fileCacheKeepsOneValuePerKey() {
        FileCacheModule cache = js.module("FileCacheModule");
        Js.call(p -> cache.write("a", "first", p)).resolved();
        Js.call(p -> cache.write("b", "second", p)).resolved();
        assertEquals("first", Js.call(p -> cache.read("a", p)).resolved());
        assertEquals("second", Js.call(p -> cache.read("b", p)).resolved());
        assertNull(Js.call(p -> cache.read("never", p)).resolved());
        // Writing null is rejected with the code "file_cache".
        assertEquals("file_cache", Js.call(p -> cache.write("c", null, p)).code);
    }

    @Test
    public void launcherIconSwitchesAtOnceWithoutAnActivity() {
        LauncherIconModule icons = js.module("LauncherIconModule");
        assertEquals("launcher_icon", Js.call(p -> icons.apply("missing", p)).code);
        assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, state("dark_blue"));

        // The name "dark-blue" selects the component Launcher_dark_blue.
        Js.call(p -> icons.apply("dark-blue", p)).resolved();
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state("dark_blue"));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state("default"));
    }

    @Test
    public void launcherIconWaitsForTheActivityToLeave() {
        // setup brings the activity to resumed, so the icon change below is held back.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        LauncherIconModule icons = js.module("LauncherIconModule");
        Js.call(p -> icons.apply("dark-blue", p)).resolved();
        assertEquals(COMPONENT_ENABLED_STATE_DEFAULT, state("dark_blue"));

        // Pausing runs MainActivity.onPause, which applies the icon that was held back.
        screen.pause();
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state("dark_blue"));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state("default"));
    }
}
