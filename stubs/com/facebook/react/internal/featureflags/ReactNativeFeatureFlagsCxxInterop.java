/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.react.internal.featureflags;

import featureflags.FeatureFlagOverrides;

public final class ReactNativeFeatureFlagsCxxInterop {
  /** The overrides in force, which the native side would read. */
  public static volatile FeatureFlagOverrides overrides;

  public static void override(FeatureFlagOverrides provider) {
    overrides = provider;
  }
}
