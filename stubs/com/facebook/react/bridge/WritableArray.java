/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.bridge;

public class WritableArray extends ReadableArray {
  public void pushDouble(double value) {
    values.add(value);
  }

  public void pushString(String value) {
    values.add(value);
  }

  public void pushArray(ReadableArray value) {
    values.add(value);
  }

  public void pushNull() {
    values.add(null);
  }
}
