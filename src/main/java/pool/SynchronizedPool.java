package pool;

import M4.e_2;

import androidx.core.util.Pools$SimplePool;

public final class SynchronizedPool extends Pools$SimplePool {
   /**
    * One lock guards both acquire and release, so callers never run inside SimplePool
    * concurrently.
    */
   public final Object lock = new Object();

   public SynchronizedPool(int maxPoolSize) {
      super(maxPoolSize);
   }

   @Override
   public final Object a() {
      Object lock = this.lock;
      synchronized(lock) {
         Object instance = super.a();
         return instance;
      }
   }

   @Override
   public final boolean b(Object instance) {
      e_2.f("instance", instance);
      Object lock = this.lock;
      synchronized(lock) {
         return super.b(instance);
      }
   }
}
