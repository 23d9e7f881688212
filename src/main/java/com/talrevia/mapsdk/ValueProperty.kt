/*
 * Adds a setter to a property accessor; the setter is also callable with no arguments.
 */
package com.talrevia.mapsdk

interface ValueProperty<V> : PropertyAccessor<V> {
    val setter: Accessor<V>

    interface Accessor<V>: PropertyAccessor.PropertyHolder<V>, () -> Unit
}
