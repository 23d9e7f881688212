/*
 * Adds writing to a read-only property accessor: set takes a receiver and a value, and setter is a
 * two-argument function returning Unit.
 */
package com.talrevia.mapsdk

interface MutableProperty<T, V> : PropertyAccessor1<T, V>, ValueProperty<V> {
    fun set(receiver: T, value: V)

    val setter: Setter<T, V>

    class Defaults {
        companion object {
            @JvmStatic
            fun noop() {
            }
        }
    }

    interface Setter<T : Any?, V : Any?> : ValueProperty.Accessor<V>, Function2<T, V, Unit> {
    }
}
