/*
 * Starts the app under Robolectric and checks that JS gets each native module by the name it asks
 * for, and that the entry-point mode picks which feature-flag overrides the application installs
 * when it is created.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;

import entrypoint.EntryPointConfig;

import featureflags.FeatureFlagOverrides;
import featureflags.FeatureFlagOverridesLevel2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the app as a device starts it, then JS's first calls for each module by name. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static final String[] MODULES = {"AppUpdateModule", "FileCacheModule", "LauncherIconModule",
            "PlaybackModule", "SecretStoreModule", "CatalogDatabaseModule"};

    @Test
    public void startsAndServesEveryModuleByName() {
        // Robolectric has already created the application by now, so the entry point must be
        // marked loaded before any activity is set up.
        assertTrue(EntryPointConfig.loaded);
        // The class is compared exactly, so a subclass such as the level overrides fails here.
        assertEquals(FeatureFlagOverrides.class, ReactNativeFeatureFlagsCxxInterop.overrides.getClass());
        Robolectric.buildActivity(MainActivity.class).setup();
        Js js = new Js();
        for (String name : MODULES) {
            NativeModule module = js.module(name);
            assertEquals(name, module.getName());
            System.out.println("started " + name);
        }
    }

    @Test
    public void modePicksTheOverrides() {
        EntryPointConfig.mode = EntryPointConfig.Mode.LEVEL2;
        try {
            Js.app().onCreate();
            assertEquals(FeatureFlagOverridesLevel2.class, ReactNativeFeatureFlagsCxxInterop.overrides.getClass());
        } finally {
            // The mode is static and shared with the other tests, so it goes back to DEFAULT even
            // when the check fails.
            EntryPointConfig.mode = EntryPointConfig.Mode.DEFAULT;
        }
    }
}
