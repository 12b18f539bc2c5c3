/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package featureflags;

/** The overrides of entry-point mode 1. */
public class FeatureFlagOverridesLevel1 extends FeatureFlagOverrides {
}
