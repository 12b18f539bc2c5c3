/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package entrypoint;

public final class EntryPointConfig {
  public enum Mode { DEFAULT, LEVEL1, LEVEL2 }

  public static volatile Mode mode = Mode.DEFAULT;
  /** Set by the app once its overrides are in; the entry point loads only after that. */
  public static volatile boolean loaded;
}
