package app.player;

import R.J_2;
import R.N_2;
import R.c0_2;

import com.facebook.react.bridge.WritableMap;
import com.jalvoza.player.PlaybackModule;

import M4.e_2;

public final class PlaybackListener implements N_2 {
   public final PlaybackModule player;

   public PlaybackListener(PlaybackModule player) {
      this.player = player;
   }

   // Playback state: 2 buffering, 3 ready, 4 ended
   @Override
   public final void x(int state) {
      if(state != 2) {
         if(state == 3) {
            this.player.emitBuffering(false);
         }
      } else {
         this.player.emitBuffering(true);
      }

      // Both ready and ended refresh the timeline.
      if(state == 3 || state == 4) {
         this.player.emitTimeline();
      }

      // Ending releases the player with false before reporting the stop reason "ended".
      if(state == 4) {
         this.player.release(false);
         PlaybackModule.access$emitStopped(this.player, "ended");
      }

   }

   @Override
   public final void d(J_2 error) {
      e_2.f("error", error);
      // A null result means no stop event is sent here and release gets true.
      WritableMap stopInfo = this.player.unsupported(error);
      PlaybackModule player = this.player;
      boolean releaseFlag;
      if(stopInfo == null) {
         releaseFlag = true;
      } else {
         releaseFlag = false;
      }

      player.release(releaseFlag);
      if(stopInfo != null) {
         PlaybackModule.access$emitStopped(this.player, stopInfo);
      }

   }

   @Override
   public final void o() {
      this.player.framesSeen = true;
   }

   @Override
   public final void s(c0_2 tracks) {
      e_2.f("tracks", tracks);
      // Non-null stop info stops playback; otherwise the new tracks only trigger a timeline
      // refresh.
      WritableMap stopInfo = this.player.unplayableVideo(tracks);
      if(stopInfo != null) {
         this.player.release(false);
         PlaybackModule.access$emitStopped(this.player, stopInfo);
      } else {
         this.player.emitTimeline();
      }

   }
}
