/*
 * Media3 player listener that turns player events into PlaybackModule calls: buffering flags,
 * timeline updates, player release and stop events. Errors and track changes are first checked by
 * the module, which returns a stop payload or null.
 */
package app.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import com.facebook.react.bridge.WritableMap;
import com.jalvoza.player.PlaybackModule;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackListener implements Player.Listener {
   public final PlaybackModule player;

   public PlaybackListener(PlaybackModule player) {
      this.player = player;
   }

   @Override
   public final void onPlaybackStateChanged(int state) {
      // Only BUFFERING sets the flag and only READY clears it, while IDLE and ENDED leave it as it
      // was.
      if(state != Player.STATE_BUFFERING) {
         if(state == Player.STATE_READY) {
            this.player.emitBuffering(false);
         }
      } else {
         this.player.emitBuffering(true);
      }

      if(state == Player.STATE_READY || state == Player.STATE_ENDED) {
         this.player.emitTimeline();
      }

      if(state == Player.STATE_ENDED) {
         this.player.release(false);
         this.player.emitStopped("ended");
      }

   }

   @Override
   public final void onPlayerError(PlaybackException error) {
      Intrinsics.checkNotNullParameter(error, "error");
      WritableMap stopInfo = this.player.unsupported(error);
      // The flag is true only when unsupported returned null, which is when no stop event follows.
      this.player.release(stopInfo == null);
      if(stopInfo != null) {
         this.player.emitStopped(stopInfo);
      }

   }

   @Override
   public final void onRenderedFirstFrame() {
      // This listener only ever sets the flag and never resets it.
      this.player.framesSeen = true;
   }

   @Override
   public final void onTracksChanged(Tracks tracks) {
      Intrinsics.checkNotNullParameter(tracks, "tracks");
      // A non-null result means the new tracks cannot be played, so playback ends with that
      // payload; otherwise the timeline is refreshed.
      WritableMap stopInfo = this.player.unplayableVideo(tracks);
      if(stopInfo != null) {
         this.player.release(false);
         this.player.emitStopped(stopInfo);
      } else {
         this.player.emitTimeline();
      }

   }
}
