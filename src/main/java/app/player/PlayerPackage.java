package app.player;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.jalvoza.player.AppUpdateModule;
import com.jalvoza.player.FileCacheModule;
import com.jalvoza.player.LauncherIconModule;
import com.jalvoza.player.PlaybackModule;
import com.jalvoza.player.SecretStoreModule;

import M4.e_2;

/**
 * The index chooses the single native module this package serves and must line up with the
 * ModuleInfoProvider index.
 */
public final class PlayerPackage extends p2.c_2 {
   public final int index;

   public PlayerPackage(int index) {
      this.index = index;
      super();
   }

   @Override
   public final NativeModule getModule(String name, ReactApplicationContext reactContext) {
      // Returns null for every name except the one module this index serves, and builds a new
      // instance on each call.
      switch(this.index) {
      case 0:
         e_2.f("name", name);
         e_2.f("reactContext", reactContext);
         return name.equals("AppUpdateModule") ? new AppUpdateModule(reactContext) : null;
      case 1:
         e_2.f("name", name);
         e_2.f("reactContext", reactContext);
         return name.equals("FileCacheModule") ? new FileCacheModule(reactContext) : null;
      case 2:
         e_2.f("name", name);
         e_2.f("reactContext", reactContext);
         return name.equals("LauncherIconModule") ? new LauncherIconModule(reactContext) : null;
      case 3:
         e_2.f("name", name);
         e_2.f("reactContext", reactContext);
         return name.equals("PlaybackModule") ? new PlaybackModule(reactContext) : null;
      default:
         e_2.f("name", name);
         e_2.f("reactContext", reactContext);
         return name.equals("SecretStoreModule") ? new SecretStoreModule(reactContext) : null;
      }
   }

   @Override
   public final L2.a_2 getReactModuleInfoProvider() {
      // The same index is passed on, so the advertised module info matches what getModule creates;
      // any value outside 0 to 3 maps to 4, the SecretStoreModule case.
      switch(this.index) {
      case 0:
         return new ModuleInfoProvider(0);
      case 1:
         return new ModuleInfoProvider(1);
      case 2:
         return new ModuleInfoProvider(2);
      case 3:
         return new ModuleInfoProvider(3);
      default:
         return new ModuleInfoProvider(4);
      }
   }
}
