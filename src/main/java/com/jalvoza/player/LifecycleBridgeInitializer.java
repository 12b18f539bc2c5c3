/*
 * Supplies the app's React host as a Kotlin Function0, so the host is only built when something
 * calls invoke. Each invoke builds a new host from the stored application. The kind field is
 * stored but not read by invoke.
 */
package com.jalvoza.player;

import app.player.PlayerPackage;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.ReactHost;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Builds the app's React host on first use, with one PlayerPackage for each module index (0 to 5).
 */
public final class LifecycleBridgeInitializer implements Function0<ReactHost> {
    public final MainApplication application;
    public final int kind;

    public LifecycleBridgeInitializer(MainApplication application, int kind) {
        this.application = application;
        this.kind = kind;
    }

    @Override
    public final ReactHost invoke() {
        ArrayList<BaseReactPackage> packages = new ArrayList<>();
        // Six packages, indices 0 through 5 inclusive, go into the host in index order.
        for (int index = 0; index <= 5; ++index) {
            packages.add(new PlayerPackage(index));
        }
        return new ReactHost(application, packages);
    }
}
