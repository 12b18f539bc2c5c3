/*
 * Contract for taking instances out of a pool and handing them back.
 */
package pool;

public interface Pool {
   Object acquire();

   boolean release(Object instance);
}
