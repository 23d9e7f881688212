/*
 * Wraps a Deferred<TaskResult> as a Disposable. It counts as disposed once the job is inactive,
 * and dispose cancels only an active job.
 */
package com.talrevia.mapsdk

import kotlinx.coroutines.Deferred

public class DeferredDisposable(
    private val job: Deferred<TaskResult>
) : Disposable {
    override val deferred: Deferred<TaskResult> get() = job

    override fun dispose() {
        if (isDisposed) return
        deferred.cancel()
    }

    override val isDisposed: Boolean
        get() = !deferred.isActive
}
