/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's React host: serves each native module by name, as JS asks for it, once. */
public final class ReactHost {
  private final ReactApplicationContext reactContext;
  private final List<BaseReactPackage> packages;
  private final Map<String, NativeModule> modules = new HashMap<>();

  public ReactHost(Context context, List<BaseReactPackage> packages) {
    this.reactContext = new ReactApplicationContext(context);
    this.packages = packages;
  }

  public ReactApplicationContext getCurrentReactContext() {
    return reactContext;
  }

  public synchronized NativeModule getNativeModule(String name) {
    NativeModule module = modules.get(name);
    for (int i = 0; module == null && i < packages.size(); i++) {
      BaseReactPackage reactPackage = packages.get(i);
      if (reactPackage.getReactModuleInfoProvider().getReactModuleInfos().containsKey(name)) {
        module = reactPackage.getModule(name, reactContext);
      }
    }
    if (module != null) modules.put(name, module);
    return module;
  }
}
