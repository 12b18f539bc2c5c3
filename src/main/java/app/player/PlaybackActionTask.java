/*
 * Runnable that carries one track-selection request to PlaybackModule, passing the argument to the
 * audio selector or the subtitle selector depending on which constructor built it.
 */
package app.player;

import com.jalvoza.player.PlaybackModule;

public final class PlaybackActionTask implements Runnable {
   public final String argument;
   public final PlaybackModule module;
   public final int kind;

   /**
    * Putting the module first picks audio selection (kind 0).
    */
   public PlaybackActionTask(PlaybackModule module, String argument) {
      this.kind = 0;
      this.module = module;
      this.argument = argument;
   }

   /**
    * Putting the string first picks subtitle selection (kind 1).
    */
   public PlaybackActionTask(String argument, PlaybackModule module) {
      this.kind = 1;
      this.argument = argument;
      this.module = module;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         String audioArgument = this.argument;
         PlaybackModule.selectAudioFromUi(this.module, audioArgument);
         break;
      default:
         String subtitleArgument = this.argument;
         PlaybackModule.selectSubtitleFromUi(this.module, subtitleArgument);
      }

   }
}
