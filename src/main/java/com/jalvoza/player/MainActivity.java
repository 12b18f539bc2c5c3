package com.jalvoza.player;

import app.player.LauncherIconUtil;

import com.facebook.react.ReactActivity;

// The app's one screen; JS renders into it.
public final class MainActivity extends ReactActivity {

    @Override
    protected void onPause() {
        super.onPause();
        // A launcher icon chosen while the screen was showing is applied once it leaves.
        LauncherIconUtil.refreshLauncherIcon(this);
    }
}
