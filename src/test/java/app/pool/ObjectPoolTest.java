/*
 * Checks ObjectPool: the capacity must be positive, acquire returns the most recently released
 * instance first, and a full pool drops instances on release but answers false on tryRelease.
 * Releasing an instance that is already pooled throws IllegalStateException. The default capacity
 * is 256.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ObjectPoolTest {
    @Test
    public void capacityLastInFirstOutAndDuplicates() {
        try {
            new ObjectPool<String>(0);
            fail("a capacity of 0 is refused");
        } catch (IllegalArgumentException expected) {
            assertEquals("The max pool size must be > 0", expected.getMessage());
        }
        ObjectPool<String> pool = new ObjectPool<>(2);
        assertNull(pool.acquire());
        // new String gives distinct objects, so the pool's duplicate check and assertSame compare
        // identities, not equal strings.
        String a = new String("a"), b = new String("b"), c = new String("c");
        pool.release(a);
        assertTrue(pool.tryRelease(b));
        // Full: release drops the instance, tryRelease answers false.
        pool.release(c);
        assertFalse(pool.tryRelease(new String("d")));
        try {
            pool.tryRelease(a);
            fail("an instance already pooled is refused");
        } catch (IllegalStateException expected) {
            assertEquals("Already in the pool!", expected.getMessage());
        }
        // b was released last, so it comes out first.
        assertSame(b, pool.acquire());
        assertSame(a, pool.acquire());
        assertNull(pool.acquire());
        // A taken instance may come back: the identity check sees only pooled ones.
        assertTrue(pool.tryRelease(a));
        assertSame(a, pool.acquire());
        // The default pool holds 256.
        ObjectPool<Object> large = new ObjectPool<>();
        for (int i = 0; i < 256; i++) assertTrue(large.tryRelease(new Object()));
        // The 257th instance is refused.
        assertFalse(large.tryRelease(new Object()));
    }
}
