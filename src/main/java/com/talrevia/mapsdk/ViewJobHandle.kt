/*
 * Holds a replaceable deferred job tied to a view. The handle reports disposed while the view's
 * disposables contain it, and dispose acts only otherwise.
 */
package com.talrevia.mapsdk

import android.view.View
import kotlinx.coroutines.Deferred

class ViewJobHandle(
    private val view: View,
    @Volatile private var job: Deferred<JobResult>
) : zG {
    override fun a(): Deferred<JobResult> = job

    fun setJob(job: Deferred<JobResult>) {
        this.job = job
    }

    override fun dispose() {
        if (isDisposed) return
        ViewDisposables.of(view).dispose()
    }

    override val isDisposed: Boolean
        get() = ViewDisposables.of(view).contains(this)
}
