/*
 * Runnable that carries one transport command to PlaybackModule: kind 0 pauses, 1 stops, and any
 * other value resumes.
 */
package app.player;

import com.jalvoza.player.PlaybackModule;

public final class PlaybackCommandTask implements Runnable {
   public final PlaybackModule module;
   public final int kind;

   public PlaybackCommandTask(PlaybackModule module, int kind) {
      this.kind = kind;
      this.module = module;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         PlaybackModule.pauseFromUi(this.module);
         break;
      case 1:
         PlaybackModule.stopFromUi(this.module);
         break;
      // Every kind other than 0 and 1, negatives included, resumes.
      default:
         PlaybackModule.resumeFromUi(this.module);
      }

   }
}
