/*
 * Ties coroutine work and flow collection to Android lifecycles through `repeatOnLifecycle`, which
 * restarts the block each time a lifecycle reaches the given state and cancels it when the
 * lifecycle falls below that state. The view variants launch inside the view lifecycle owner's
 * scope, so that outer coroutine is cancelled once that owner is destroyed.
 */
package com.talrevia.mapsdk

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// Runs the block against the fragment's lifecycle each time a view lifecycle owner is published.
fun Fragment.repeatOnViewCreated(block: suspend CoroutineScope.() -> Unit) {
    viewLifecycleOwnerLiveData.observe(this) { owner ->
        owner.repeatOnCreated {
            // The inner `lifecycle` resolves to the Fragment receiver, because the coroutine scope
            // and observer lambda have none.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED, block)
        }
    }
}

fun Fragment.repeatOnViewStarted(block: suspend CoroutineScope.() -> Unit) {
    viewLifecycleOwnerLiveData.observe(this) { owner ->
        owner.repeatOnCreated {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block)
        }
    }
}

fun LifecycleOwner.repeatOnCreated(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED, block)
    }
}

fun LifecycleOwner.repeatOnStarted(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }
}

/**
 * Each restart calls `collect` again, so a cold flow is re-run from its start every time.
 */
fun <T> LifecycleOwner.collectFlowOnCreated(flow: Flow<T>, collector: FlowCollector<T>) {
    repeatOnCreated {
        flow.collect(collector)
    }
}

fun <T> Fragment.collectFlowOnViewCreated(flow: Flow<T>, collector: FlowCollector<T>) {
    repeatOnViewCreated {
        flow.collect(collector)
    }
}
