package com.talrevia.mapsdk

/**
 * Represents the state of a coroutine.
 */
@SinceKotlin("1.3")
@PublishedApi
internal enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
