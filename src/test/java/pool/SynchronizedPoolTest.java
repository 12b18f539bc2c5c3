/*
 * Checks a pool of size 1: acquire on an empty pool gives null, the first release is kept, a
 * second is refused while full, and acquire returns that same object once.
 */
package pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SynchronizedPoolTest {
    @Test
    public void givesBackWhatItTookUpToItsSize() {
        SynchronizedPool pool = new SynchronizedPool(1);
        Object first = new Object();
        assertNull(pool.acquire());
        assertTrue(pool.release(first));
        assertFalse(pool.release(new Object()));
        assertSame(first, pool.acquire());
        assertNull(pool.acquire());
    }
}
