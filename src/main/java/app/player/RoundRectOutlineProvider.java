/*
 * Outline provider that gives a view a rounded rectangle with a fixed corner radius covering its
 * full bounds.
 */
package app.player;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
   public final float radius;

   public RoundRectOutlineProvider(float radius) {
      this.radius = radius;
   }

   @Override
   public final void getOutline(View target, Outline outline) {
      Intrinsics.checkNotNullParameter(target, "target");
      Intrinsics.checkNotNullParameter(outline, "outline");
      // Bounds come from the view's current width and height each time the outline is queried, and
      // the radius is in pixels.
      outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), this.radius);
   }
}
