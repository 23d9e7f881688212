package com.talrevia.mapsdk

/**
 * Because `in T` and `out V` are declared, a delegate for a wider receiver can stand in for a
 * narrower one, and its result can be used as a wider type.
 */
public interface PropertyDelegate<in T, out V> {

    /**
     * Gets the value of the [property] for the specified object [thisRef].
     */
    public operator fun getValue(thisRef: T, property: PropertyAccessor<*>): V

}
