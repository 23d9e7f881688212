/*
 * Computes a value lazily without locking. A read returns the volatile field once it differs from
 * the Singleton marker; otherwise it runs the initializer and publishes the result by
 * compare-and-set. Concurrent threads may each run the initializer, but the first successful
 * compare-and-set fixes the value every caller sees.
 */
package com.talrevia.mapsdk

import java.io.Serializable
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

private class SafeLazy<T>(initializer: () -> T) : Lazy<T>, Serializable {
    @Volatile private var initializer: (() -> T)? = initializer
    // Field name is looked up by the updater below
    @Volatile private var b: Any? = Singleton
    private val lock = Singleton

    override val value: T
        get() {
            // first check
            var _v = b
            if (_v !== Singleton) {
                @Suppress("UNCHECKED_CAST")
                return _v as T
            }

            // second check
            val currentInitializer = initializer
            if (currentInitializer != null) {
                val newValue = currentInitializer()
                // Losing this race means another thread already stored its value, so newValue is
                // discarded.
                if (valueUpdater.compareAndSet(this, Singleton, newValue)) {
                    // Cleared only after publishing, so a later reader that sees null can rely on
                    // b being set.
                    initializer = null
                    return newValue
                }
            }

            @Suppress("UNCHECKED_CAST")
            return b as T
        }

    override fun isInitialized(): Boolean = b !== Singleton

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    /**
     * Serializing forces initialization and writes only the computed value.
     */
    private fun writeReplace(): Any = SerializedLazy(value)

    companion object {
        private val valueUpdater = AtomicReferenceFieldUpdater.newUpdater(
            SafeLazy::class.java,
            Any::class.java,
            "b"
        )
    }
}
