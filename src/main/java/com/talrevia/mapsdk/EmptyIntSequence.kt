/*
 * Stateless empty Int sequence; drop and take return this same object for any n, even negative.
 */
package com.talrevia.mapsdk

private object EmptyIntSequence : Sequence2<Int>, DropTakeSequence<Int> {
        override fun iterator(): Iterator<Int> = EmptyIteratorHolder.iterator

        override fun drop(n: Int): EmptyIntSequence = this

        override fun take(n: Int): EmptyIntSequence = this
    }
