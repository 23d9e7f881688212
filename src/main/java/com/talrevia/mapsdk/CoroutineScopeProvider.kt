package com.talrevia.mapsdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The scope the API call adapters run deferred calls in: IO threads, and one failed call does not
 * cancel the others.
 */
object CoroutineScopeProvider {
    private val scope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    fun provideScope(): CoroutineScope = scope
}
