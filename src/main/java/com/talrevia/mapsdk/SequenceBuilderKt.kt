/*
 * Provides iterator and sequence builders that run a suspending block against a
 * SequenceBuilderIterator. The iterator is both the block's SequenceScope receiver and its
 * completion, and sequence wraps the builder so each iteration builds a fresh iterator.
 */
@file:OptIn(ExperimentalTypeInference::class)

package com.talrevia.mapsdk

import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.experimental.ExperimentalTypeInference
import kotlin.sequences.SequenceScope

private const val STATE_0 = 0
private const val STATE_1 = 1
private const val STATE_2 = 2
private const val STATE_3 = 3
private const val STATE_4 = 4
private const val STATE_5 = 5

@SinceKotlin("1.3")
public fun <T> iterator(@BuilderInference block: suspend SequenceScope<T>.() -> Unit): Iterator<T> {
    val iterator = SequenceBuilderIterator<T>()
    // createCoroutineUnintercepted only creates the coroutine; it is stored as the iterator's next
    // step without running.
    iterator.setNextStep(block.createCoroutineUnintercepted(iterator, iterator))
    return iterator
}
@SinceKotlin("1.3")
public fun <T> sequence(@BuilderInference block: suspend SequenceScope<T>.() -> Unit): Sequence<T> = Sequence { iterator(block) }
