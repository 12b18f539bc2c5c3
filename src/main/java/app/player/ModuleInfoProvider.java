package app.player;

import com.facebook.react.module.model.ReactModuleInfo;
import com.jalvoza.player.AppUpdateModule;
import com.jalvoza.player.FileCacheModule;
import com.jalvoza.player.LauncherIconModule;
import com.jalvoza.player.PlaybackModule;
import com.jalvoza.player.SecretStoreModule;

import java.util.Map;

import z4.s_2;

/**
 * Each index exposes exactly one module; any index other than 0 to 3 falls through to
 * SecretStoreModule.
 */
public final class ModuleInfoProvider implements L2.a_2 {
   public final int index;

   public ModuleInfoProvider(int index) {
      this.index = index;
   }

   @Override
   public final Map a() {
      switch(this.index) {
      case 0:
         // The map key, the ReactModuleInfo name and the name PlayerPackage.getModule checks must
         // be identical, or the module is listed but never created.
         return s_2.T(new y4.b[]{new y4.b("AppUpdateModule", new ReactModuleInfo("AppUpdateModule", AppUpdateModule.class.getName(), false, false, false, false))});
      case 1:
         return s_2.T(new y4.b[]{new y4.b("FileCacheModule", new ReactModuleInfo("FileCacheModule", FileCacheModule.class.getName(), false, false, false, false))});
      case 2:
         return s_2.T(new y4.b[]{new y4.b("LauncherIconModule", new ReactModuleInfo("LauncherIconModule", LauncherIconModule.class.getName(), false, false, false, false))});
      case 3:
         return s_2.T(new y4.b[]{new y4.b("PlaybackModule", new ReactModuleInfo("PlaybackModule", PlaybackModule.class.getName(), false, false, false, false))});
      default:
         return s_2.T(new y4.b[]{new y4.b("SecretStoreModule", new ReactModuleInfo("SecretStoreModule", SecretStoreModule.class.getName(), false, false, false, false))});
      }
   }
}
