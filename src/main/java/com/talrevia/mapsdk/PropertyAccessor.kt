package com.talrevia.mapsdk

/**
 * Represents a property.
 *
 * @param V the type of the property value.
 */
public interface PropertyAccessor<V> : ReflectCallable<V> {
    /**
     * Returns an object representing the getter of this property.
     */
    public val getter: Getter<V>

    /**
     * Returns `true` if this property is declared `const` (that it is compile-time constant).
     * Returns `false` it is declared normally
     */
    @SinceKotlin("1.1")
    public val isConst: Boolean

    /**
     * Returns `true` if this property is declared `lateinit` (that it is late-initialized)
     * Returns `false` it is declared normally
     */
    @SinceKotlin("1.1")
    public val isLateinit: Boolean

    /**
     * Gives access to the property this object belongs to.
     */
    public interface PropertyHolder<V> {
        /** The property this object belongs to. */
        public val property: PropertyAccessor<V>
    }

    /**
     * Represents the getter of a property.
     */
    public interface Getter<V> : PropertyHolder<V>, Invocable<V>
}
