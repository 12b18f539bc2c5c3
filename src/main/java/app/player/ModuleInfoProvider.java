/*
 * Describes to React Native the single native module picked by an index, so the host learns its
 * name and class without creating it. PlayerPackage builds this with its own index, which keeps
 * the advertised name in step with what its getModule creates.
 */
package app.player;

import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.jalvoza.player.AppUpdateModule;
import com.jalvoza.player.CatalogDatabaseModule;
import com.jalvoza.player.FileCacheModule;
import com.jalvoza.player.LauncherIconModule;
import com.jalvoza.player.PlaybackModule;
import com.jalvoza.player.SecretStoreModule;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Each index exposes exactly one module; any index other than 0 to 4 falls through to
 * CatalogDatabaseModule.
 */
public final class ModuleInfoProvider implements ReactModuleInfoProvider {
   /**
    * Chooses which module is described and is fixed at construction.
    */
   public final int index;

   public ModuleInfoProvider(int index) {
      this.index = index;
   }

   @Override
   public final Map getReactModuleInfos() {
      // Each call builds a new one-entry map whose key equals the module name inside its
      // ReactModuleInfo. For example, index 3 gives the key PlaybackModule, paired with the fully
      // qualified class name of PlaybackModule.
      switch(this.index) {
      case 0:
         return MapsKt.mapOf(new Pair[]{new Pair("AppUpdateModule", new ReactModuleInfo("AppUpdateModule", AppUpdateModule.class.getName(), false, false, false, false))});
      case 1:
         return MapsKt.mapOf(new Pair[]{new Pair("FileCacheModule", new ReactModuleInfo("FileCacheModule", FileCacheModule.class.getName(), false, false, false, false))});
      case 2:
         return MapsKt.mapOf(new Pair[]{new Pair("LauncherIconModule", new ReactModuleInfo("LauncherIconModule", LauncherIconModule.class.getName(), false, false, false, false))});
      case 3:
         return MapsKt.mapOf(new Pair[]{new Pair("PlaybackModule", new ReactModuleInfo("PlaybackModule", PlaybackModule.class.getName(), false, false, false, false))});
      case 4:
         return MapsKt.mapOf(new Pair[]{new Pair("SecretStoreModule", new ReactModuleInfo("SecretStoreModule", SecretStoreModule.class.getName(), false, false, false, false))});
      default:
         return MapsKt.mapOf(new Pair[]{new Pair("CatalogDatabaseModule", new ReactModuleInfo("CatalogDatabaseModule", CatalogDatabaseModule.class.getName(), false, false, false, false))});
      }
   }
}
