/*
 * Repeating task that keeps PlaybackModule's timeline events flowing for as long as it stays
 * posted on the module's ticker.
 */
package app.player;

import com.jalvoza.player.PlaybackModule;

public final class TimelineTicker implements Runnable {
   public final PlaybackModule player;

   public TimelineTicker(PlaybackModule player) {
      this.player = player;
   }

   // Emits the timeline and reschedules itself every second
   @Override
   public final void run() {
      PlaybackModule player = this.player;
      player.emitTimeline();
      // It always re-posts itself, so stopping it means removing this runnable from the ticker.
      player.ticker.postDelayed(this, 1000L);
   }
}
