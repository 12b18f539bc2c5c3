package app.player;

import android.util.Log;

import M4.e_2;

/**
 * Logs each reported audio decoder name at info level; the event time is ignored.
 */
public final class AudioDecoderLogger implements Z.b {
   @Override
   public final void e(Z.a_2 eventTime, String decoderName) {
      e_2.f("decoderName", decoderName);
      Log.i("ExamplePlayback", "audio decoder: ".concat(decoderName));
   }
}
