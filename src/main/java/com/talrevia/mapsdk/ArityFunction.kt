package com.talrevia.mapsdk

/** A base interface for functions with a known arity. */
interface ArityFunction<out R> : Function<R> {
    /**
     * The number of arguments the function takes.
     */
    val arity: Int
}
