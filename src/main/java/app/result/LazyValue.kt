/*
 * Computes a value once on first read and then caches it, using double-checked locking so that
 * concurrent readers run the initializer at most once.
 */
package app.result

import java.io.Serializable

class LazyValue<T>(initializer: () -> T) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var storedValue: Any? = UninitializedValue
    private val lock = this

    override val value: T
        get() {
            // The volatile read returns an initialized value without locking. The check repeats
            // inside synchronized because another thread may have finished first.
            val cached = storedValue
            if (cached !== UninitializedValue) {
                @Suppress("UNCHECKED_CAST")
                return cached as T
            }

            return synchronized(lock) {
                val current = storedValue
                if (current !== UninitializedValue) {
                    @Suppress("UNCHECKED_CAST") (current as T)
                } else {
                    val typedValue = initializer!!()
                    storedValue = typedValue
                    // Dropping the initializer frees what it captured. If it throws, storedValue
                    // stays unset and the next read retries.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = storedValue !== UninitializedValue

    /**
     * Reading this does not start initialization.
     */
    override fun toString(): String =
        if (storedValue !== UninitializedValue) value.toString() else "Lazy value not initialized yet."

}

/** Marks a LazyValue whose initializer has not run yet. */
private object UninitializedValue
