/*
 * Starts the app process in a fixed order: it loads native libraries, installs React Native
 * feature-flag overrides chosen by the entry-point mode, marks the configuration loaded, and then
 * loads the entry point. The ReactHost is built lazily on the first getReactHost call rather than
 * in the constructor.
 */
package com.jalvoza.player;

import android.app.Application;

import com.facebook.react.ReactHost;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsCxxInterop;
import com.facebook.react.soloader.OpenSourceMergedSoMapping;
import com.facebook.soloader.SoLoader;

import entrypoint.EntryPointConfig;
import entrypoint.EntryPointLoader;

import featureflags.FeatureFlagOverrides;
import featureflags.FeatureFlagOverridesLevel1;
import featureflags.FeatureFlagOverridesLevel2;

import host.HostApplication;

import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MainApplication extends Application implements HostApplication {

    public final Lazy<ReactHost> reactHost;

    public MainApplication() {
        // The initializer runs once, on the first access of the lazy value, and receives this
        // application.
        reactHost = LazyKt.lazy(new LifecycleBridgeInitializer(this, 2));
    }

    @Override
    public final ReactHost getReactHost() {
        return reactHost.getValue();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        try {
            // Runs before the flag override and entry-point load below; an IOException is rethrown
            // unchecked, so startup stops.
            SoLoader.init(this, OpenSourceMergedSoMapping.INSTANCE);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Ordinal 1 picks the level-one overrides, 2 the level-two overrides, and any other
        // ordinal, including 0, the default set.
        switch (EntryPointConfig.mode.ordinal()) {
            case 1: {
                FeatureFlagOverridesLevel1 flagging = new FeatureFlagOverridesLevel1();
                ReactNativeFeatureFlagsCxxInterop.override(flagging);
                break;
            }
            case 2: {
                FeatureFlagOverridesLevel2 flagging = new FeatureFlagOverridesLevel2();
                ReactNativeFeatureFlagsCxxInterop.override(flagging);
                break;
            }
            default: {
                FeatureFlagOverrides flagging = new FeatureFlagOverrides();
                ReactNativeFeatureFlagsCxxInterop.override(flagging);
            }
        }
        // Set before load() so the flag is already true while the entry point loads.
        EntryPointConfig.loaded = true;
        EntryPointLoader.load();
    }
}
