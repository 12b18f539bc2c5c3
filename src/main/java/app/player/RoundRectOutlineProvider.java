package app.player;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import M4.e_2;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
   public final float radius;

   public RoundRectOutlineProvider(float radius) {
      this.radius = radius;
   }

   @Override
   public final void getOutline(View target, Outline outline) {
      e_2.f("target", target);
      e_2.f("outline", outline);
      // Bounds come from the view's current size on every call; radius is in pixels.
      outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), this.radius);
   }
}
