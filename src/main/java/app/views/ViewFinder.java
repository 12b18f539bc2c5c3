/*
 * Static view lookup: findViewByTag checks the given view, then each child subtree in index order,
 * and returns the first match or null. The shared collections items and cache are not used by this
 * method.
 */
package app.views;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ViewFinder {
   public static final ArrayList items = new ArrayList();
   public static final HashMap cache = new HashMap();

   // Depth-first search for the first view whose string tag under key 2131362080 equals the given tag
   public static final View findViewByTag(View view, String tag) {
      Object viewTag = view.getTag(2131362080);
      // Tags that are not strings count as null, so a null tag argument matches a view with no tag
      // or with a non-string tag.
      if(Intrinsics.areEqual(viewTag instanceof String ? (String)viewTag : null, tag)) {
         return view;
      } else {
         if(view instanceof ViewGroup) {
            int childCount = ((ViewGroup)view).getChildCount();

            for(int i = 0; i < childCount; ++i) {
               View child = ((ViewGroup)view).getChildAt(i);
               Intrinsics.checkNotNullExpressionValue(child, "getChildAt(...)");
               View found = findViewByTag(child, tag);
               if(found != null) {
                  return found;
               }
            }
         }

         return null;
      }
   }
}
