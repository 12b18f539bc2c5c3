/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.bridge;

public final class Arguments {
  public static WritableMap createMap() {
    return new WritableMap();
  }

  public static WritableArray createArray() {
    return new WritableArray();
  }
}
