/* Stand-in for React Native's runtime, which needs its native libraries and a JS engine and cannot run here. */
package host;

import com.facebook.react.ReactHost;

/** The application that gives the React host the app's packages. */
public interface HostApplication {
  ReactHost getReactHost();
}
