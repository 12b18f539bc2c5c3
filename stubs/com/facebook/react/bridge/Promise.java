/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.bridge;

public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);

  void reject(String code, String message, Throwable throwable);
}
