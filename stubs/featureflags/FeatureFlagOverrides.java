/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package featureflags;

/** The default feature-flag overrides. */
public class FeatureFlagOverrides {
}
