/*
 * React Native package that serves one native module chosen by an index. getModule creates that
 * module on request by name, and getReactModuleInfoProvider hands out matching metadata. Indexes 0
 * to 4 pick AppUpdateModule, FileCacheModule, LauncherIconModule, PlaybackModule and
 * SecretStoreModule, and any other value picks CatalogDatabaseModule. Covering all six modules
 * therefore takes several instances with different indexes.
 */
package app.player;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.jalvoza.player.AppUpdateModule;
import com.jalvoza.player.CatalogDatabaseModule;
import com.jalvoza.player.FileCacheModule;
import com.jalvoza.player.LauncherIconModule;
import com.jalvoza.player.PlaybackModule;
import com.jalvoza.player.SecretStoreModule;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerPackage extends BaseReactPackage {
   /**
    * Fixed at construction, it picks the one module this package both creates and describes.
    */
   public final int index;

   public PlayerPackage(int index) {
      super();
      this.index = index;
   }

   @Override
   public final NativeModule getModule(String name, ReactApplicationContext reactContext) {
      // Each branch returns a new instance only for its exact, case-sensitive name and null for
      // any other. For example, with index 3, getModule("PlaybackModule", ctx) builds a fresh
      // PlaybackModule on every call, while getModule("FileCacheModule", ctx) returns null.
      switch(this.index) {
      case 0:
         // A null name or context throws here, before any comparison, and every branch opens with
         // the same checks.
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("AppUpdateModule") ? new AppUpdateModule(reactContext) : null;
      case 1:
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("FileCacheModule") ? new FileCacheModule(reactContext) : null;
      case 2:
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("LauncherIconModule") ? new LauncherIconModule(reactContext) : null;
      case 3:
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("PlaybackModule") ? new PlaybackModule(reactContext) : null;
      case 4:
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("SecretStoreModule") ? new SecretStoreModule(reactContext) : null;
      default:
         Intrinsics.checkNotNullParameter(name, "name");
         Intrinsics.checkNotNullParameter(reactContext, "reactContext");
         return name.equals("CatalogDatabaseModule") ? new CatalogDatabaseModule(reactContext) : null;
      }
   }

   @Override
   public final ReactModuleInfoProvider getReactModuleInfoProvider() {
      // The same index is passed on, so the advertised module info matches what getModule creates;
      // any value outside 0 to 4 maps to 5, the CatalogDatabaseModule case.
      switch(this.index) {
      case 0:
         return new ModuleInfoProvider(0);
      case 1:
         return new ModuleInfoProvider(1);
      case 2:
         return new ModuleInfoProvider(2);
      case 3:
         return new ModuleInfoProvider(3);
      case 4:
         return new ModuleInfoProvider(4);
      default:
         return new ModuleInfoProvider(5);
      }
   }
}
