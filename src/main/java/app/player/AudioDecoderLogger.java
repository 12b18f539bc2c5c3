/*
 * Media3 analytics listener that writes one info log line, tagged ExamplePlayback, naming each
 * audio decoder when it is released; it keeps no state.
 */
package app.player;

import android.util.Log;

import androidx.media3.exoplayer.analytics.AnalyticsListener;

import kotlin.jvm.internal.Intrinsics;

public final class AudioDecoderLogger implements AnalyticsListener {
   @Override
   public final void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
      Intrinsics.checkNotNullParameter(decoderName, "decoderName");
      Log.i("ExamplePlayback", "audio decoder: ".concat(decoderName));
   }
}
