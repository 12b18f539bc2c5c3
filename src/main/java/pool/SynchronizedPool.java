package pool;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {
   /**
    * One lock guards both acquire and release, so callers never run inside SimplePool
    * concurrently.
    */
   public final Object lock = new Object();

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize);
   }

   @Override
   public final Object acquire() {
      Object lock = this.lock;
      synchronized(lock) {
         Object instance = super.acquire();
         return instance;
      }
   }

   @Override
   public final boolean release(Object instance) {
      Intrinsics.checkNotNullParameter(instance, "instance");
      Object lock = this.lock;
      synchronized(lock) {
         return super.release(instance);
      }
   }
}
