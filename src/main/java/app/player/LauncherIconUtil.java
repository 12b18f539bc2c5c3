/*
 * Applies a launcher icon choice held in LauncherIconModule.pending. refreshLauncherIcon reads and
 * clears that value, enables the component it names, then walks the alias activities from
 * getLauncherActivities and disables the rest. The pending value is cleared before any
 * PackageManager call, so a failed switch is only logged and is not retried by a later call.
 */
package app.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalvoza.player.LauncherIconModule;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LauncherIconUtil {
   // Activities (disabled ones included) whose names start with the launcher alias prefix
   public static final ArrayList<ActivityInfo> getLauncherActivities(Context context) throws PackageManager.NameNotFoundException {
      ActivityInfo[] activities = context.getPackageManager().getPackageInfo(context.getPackageName(), 513).activities;
      // A package with no activities gives an empty list instead of failing on a null array.
      if(activities == null) {
         activities = new ActivityInfo[0];
      }

      ArrayList aliases = new ArrayList();
      int i = 0;

      for(int length = activities.length; i < length; ++i) {
         ActivityInfo info = activities[i];
         String name = info.name;
         Intrinsics.checkNotNullExpressionValue(name, "name");
         // The match is case-sensitive, because false means case is not ignored.
         if(StringsKt.startsWith(name, LauncherIconModule.ALIAS_PREFIX, false)) {
            aliases.add(info);
         }
      }

      return aliases;
   }

   // Enables the pending alias and disables every other alias
   public static final void refreshLauncherIcon(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      String pending = LauncherIconModule.pending;
      // Null means no icon change was requested, so the call does nothing.
      if(pending != null) {
         LauncherIconModule.pending = null;

         try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.setComponentEnabledSetting(new ComponentName(context.getPackageName(), pending), 1, 1);
            Iterator iterator = getLauncherActivities(context).iterator();

            while(iterator.hasNext()) {
               ActivityInfo info = (ActivityInfo)iterator.next();
               // The pending alias is skipped so that it stays enabled after the loop.
               if(!Intrinsics.areEqual(info.name, pending)) {
                  packageManager.setComponentEnabledSetting(new ComponentName(context.getPackageName(), info.name), 2, 1);
               }
            }
         } catch (Exception e) {
            // Any exception ends the refresh with a warning, and settings applied before it are
            // not rolled back.
            Log.w("LauncherIconModule", "The device could not change its icon.", e);
            return;
         }
      }

   }
}
