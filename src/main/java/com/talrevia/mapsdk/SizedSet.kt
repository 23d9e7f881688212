package com.talrevia.mapsdk

/**
 * Base for mutable sets whose implementations supply [size] and [add].
 */
@SinceKotlin("1.1")
abstract class SizedSet<T> protected constructor() : java.util.AbstractSet<T>(), MutableSet<T> {

    /**
     * Abstract so every subclass must supply add and cannot inherit a default.
     */
    abstract override fun add(element: T): Boolean

    abstract override val size: Int
}
