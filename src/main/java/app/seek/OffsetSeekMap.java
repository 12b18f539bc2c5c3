/*
 * Wraps a lookup and adds offsetSource.h, read afresh on each call, to the second field of both
 * entries in every result.
 */
package app.seek;

import Z4.a_2;

import q0.A_2;
import q0.t_2;
import q0.y_2;
import q0.z_2;

public final class OffsetSeekMap extends t_2 {
   public final a_2 offsetSource;
   public final z_2 source;

   public OffsetSeekMap(a_2 offsetSource, z_2 seekMap, z_2 source) {
      super(seekMap);
      this.offsetSource = offsetSource;
      this.source = source;
   }

   // Shifts the positions of both seek points by the source's offset
   @Override
   public final y_2 h(long timeUs) {
      // Answers come from source rather than from the object given to the superclass, and the
      // first fields pass through unchanged.
      y_2 points = this.source.h(timeUs);
      A_2 first = points.a;
      long firstTime = first.a;
      A_2 second = points.b;
      return new y_2(
         new A_2(firstTime, first.b + this.offsetSource.h),
         new A_2(second.a, second.b + this.offsetSource.h)
      );
   }
}
