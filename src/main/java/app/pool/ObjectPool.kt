package app.pool

public open class ObjectPool<T> {
    
    /**
     * Pool variant: 0 for a pool created with an explicit capacity, 1 for the default pool.
     */
    private val maxSize: Int
    
    /**
     * The inner array.
     */
    private val pool: Array<Any?>
    
    /**
     * Slots below size hold pooled instances and all others are null. Acquire and release work at
     * the top, last in first out.
     */
    private var size = 0
    
    /**
     * Creates a [ObjectPool] with the given [capacity].
     *
     * @throws IllegalArgumentException if [capacity] is not positive.
     */
    public constructor(capacity: Int) {
        if (capacity <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        }
        pool = arrayOfNulls<Any?>(capacity)
        maxSize = 0
    }
    
    /**
     * Creates a [ObjectPool] holding up to 256 elements
     */
    public constructor() {
        maxSize = 1
        pool = arrayOfNulls<Any?>(256)
    }
    
    public fun acquire(): T? {
        return when (maxSize) {
            0 -> if (size > 0) {
                val instance = pool[size - 1]
                // Clearing the slot drops the pool's reference and keeps tryRelease's whole-array
                // identity search from matching a taken instance.
                pool[size - 1] = null
                size--
                instance as T?
            } else null
            else -> if (size > 0) {
                val result = pool[size - 1]
                pool[size - 1] = null
                size--
                result as T?
            } else null
        }
    }
    
    /**
     *
     * @param instance the element you release
     */
    public fun release(instance: T) {
        // When the pool is full the instance is simply dropped, and duplicates are not checked.
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }
    
    /**
     * Release the element.
     *
     * @param instance - The element we should add to the pool.
     * @return true if the tryRelease was successful, false if not.
     * @throws IllegalStateException if the element is already in the pool.
     */
    public fun tryRelease(instance: T): Boolean {
        pool.find { it === instance }?.let { throw IllegalStateException("Already in the pool!") }
        // Unlike release, a full pool is reported by returning false.
        return if (size < pool.size) {
            pool[size] = instance
            size++
            true
        } else false
    }
    
}
