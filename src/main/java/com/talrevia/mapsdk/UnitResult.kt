package com.talrevia.mapsdk

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Result wrapping the coroutine suspension marker.
private val UNIT_RESULT: Result<Any> = Result.success(COROUTINE_SUSPENDED)

/**
 * Same shared instance on every read; its value is COROUTINE_SUSPENDED, not Unit.
 */
val unitResult: Result<Any>
    get() = UNIT_RESULT

/**
 * Creates the factory's binder and resolves it for [value].
 */
@SinceKotlin("1.7")
@OptIn(UnstableApi::class)
fun <T, R> ValueFactory<T, R>.applyAndGet(value: T): R {
    // create() runs on each call, so every value gets a new binder.
    val binder = create()
    return BoundValue(binder, value).resolve()
}
