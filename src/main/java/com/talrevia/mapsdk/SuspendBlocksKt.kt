/*
 * Casts a no-argument suspend lambda to a one-argument function that takes its Continuation and
 * returns Any?.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

import kotlin.coroutines.Continuation
import kotlin.internal.InlineOnly

@InlineOnly
@SinceKotlin("1.2")
private inline fun <R> castSuspendBlock(noinline block: suspend () -> R): (Continuation<R>) -> Any? =
        block as Function1<Continuation<R>, Any?>
