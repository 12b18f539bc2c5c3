/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

import java.io.IOException;

/** No native library is loaded here; init only records that the app asked for them. */
public final class SoLoader {
  public static volatile boolean initialized;

  public static void init(Context context, OpenSourceMergedSoMapping mapping) throws IOException {
    initialized = true;
  }
}
