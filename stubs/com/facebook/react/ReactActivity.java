/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import host.HostApplication;

/** Tells the app's React host when the activity comes to the foreground and leaves it. */
public abstract class ReactActivity extends Activity {
  private ReactApplicationContext reactContext() {
    return ((HostApplication) getApplication()).getReactHost().getCurrentReactContext();
  }

  @Override
  protected void onResume() {
    super.onResume();
    reactContext().onHostResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    reactContext().onHostPause();
  }
}
