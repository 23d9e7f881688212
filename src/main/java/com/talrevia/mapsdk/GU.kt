package com.talrevia.mapsdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Lifecycle-aware collection: each block runs in the owner's lifecycleScope while the owner is at
 * least in the given state, is cancelled when it drops below it, and starts again when it returns.
 */
object GU {

    fun <T> collectWhenStarted(owner: LifecycleOwner, flow: Flow<T>, collector: FlowCollector<T>): Job =
        launchWhenAtLeast(owner, Lifecycle.State.STARTED) { flow.collect(collector) }

    fun launchWhenStarted(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        launchWhenAtLeast(owner, Lifecycle.State.STARTED, block)

    fun launchWhenCreated(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        launchWhenAtLeast(owner, Lifecycle.State.CREATED, block)

    fun launchWhenResumed(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
        launchWhenAtLeast(owner, Lifecycle.State.RESUMED, block)

    private fun launchWhenAtLeast(
        owner: LifecycleOwner,
        state: Lifecycle.State,
        block: suspend CoroutineScope.() -> Unit
    ): Job = owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(state, block)
    }
}
