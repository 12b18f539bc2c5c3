/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package entrypoint;

import com.facebook.soloader.SoLoader;

/** Loading the entry point needs the native libraries and the overrides in place first. */
public final class EntryPointLoader {
  public static void load() {
    if (!SoLoader.initialized || !EntryPointConfig.loaded) {
      throw new IllegalStateException("the entry point loads after SoLoader and the overrides");
    }
  }
}
