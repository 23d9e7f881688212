package com.talrevia.mapsdk

/** A descriptor for a 1-arity property with a getter. */
public interface PropertyAccessor1<T, V> : PropertyAccessor<V>, Function1<T, V> {

    /** Getter that retrieves property value for the given receiver.  */
    public val getter: Getter<T, V>

    /** Retrieves property value for the given receiver.  */
    public operator fun get(receiver: T): V

    /** Returns the delegate of the property for the given receiver, or null. */
    @SinceKotlin("1.1")
    public fun getDelegate(receiver: T): Any?

    /** Getter of a 1-arity property. */
    public interface Getter<T, V> : PropertyAccessor.Getter<V>, Function1<T, V>
}
