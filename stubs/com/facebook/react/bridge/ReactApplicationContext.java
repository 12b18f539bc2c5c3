/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.function.BiConsumer;

public class ReactApplicationContext extends ContextWrapper {
  /** Whoever drives the app here gets each event that the modules emit to JS. */
  public volatile BiConsumer<String, Object> eventListener;
  private volatile Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostPause() {
    currentActivity = null;
  }

  @SuppressWarnings("unchecked")
  public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
    RCTDeviceEventEmitter emitter = (eventName, data) -> {
      BiConsumer<String, Object> listener = eventListener;
      if (listener != null) listener.accept(eventName, data);
    };
    return (T) emitter;
  }
}
