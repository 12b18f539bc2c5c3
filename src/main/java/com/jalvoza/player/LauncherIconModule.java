/*
 * Lets JavaScript choose which bundled launcher activity alias serves as the app icon. apply turns
 * a preset name into an alias name and checks it against the aliases LauncherIconUtil reports. It
 * then records the alias in the shared pending field and refreshes the launcher at once only when
 * no activity is current.
 */
package com.jalvoza.player;

import app.player.LauncherIconUtil;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Objects;

// Selects one of the bundled launcher activity aliases as the app icon.
public final class LauncherIconModule extends ReactContextBaseJavaModule {

    public static final String NAME = "LauncherIconModule";
    public static final LauncherIconUtil Companion = new LauncherIconUtil();

    public static final String ALIAS_PREFIX =
            Objects.requireNonNull(MainActivity.class.getPackage()).getName() + ".Launcher_";

    /**
     * Static and volatile so the latest requested alias is visible across threads; it holds the
     * full alias name, not the preset.
     */
    public static volatile String pending;

    private final ReactApplicationContext context;

    public LauncherIconModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void apply(String preset, Promise promise) {
        try {
            // Hyphens become underscores, so preset "dark-blue" gives ALIAS_PREFIX + "dark_blue";
            // a null preset throws and the promise rejects.
            String activity = ALIAS_PREFIX + preset.replace('-', '_');
            // Only aliases found among the launcher activities are accepted, so an unknown preset
            // rejects without touching pending.
            if (LauncherIconUtil.getLauncherActivities(context).stream()
                    .noneMatch(value -> Objects.equals(value.name, activity))) {
                throw new IllegalArgumentException("Icon is not bundled");
            }

            pending = activity;
            // When an activity is current, the refresh is skipped here and the choice is only
            // recorded in pending.
            if (context.getCurrentActivity() == null) {
                LauncherIconUtil.refreshLauncherIcon(context);
            }
            promise.resolve(null);
        } catch (Exception error) {
            promise.reject("launcher_icon", "The device could not change its icon.", error);
        }
    }
}
