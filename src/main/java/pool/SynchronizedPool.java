/*
 * SimplePool whose acquire and release both run while holding one shared lock object, so calls
 * from different threads do not interleave inside the pool.
 */
package pool;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {
   public final Object lock = new Object();

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize);
   }

   @Override
   public final Object acquire() {
      synchronized(this.lock) {
         return super.acquire();
      }
   }

   @Override
   public final boolean release(Object instance) {
      // A null instance is rejected before the lock is taken.
      Intrinsics.checkNotNullParameter(instance, "instance");
      synchronized(this.lock) {
         return super.release(instance);
      }
   }
}
