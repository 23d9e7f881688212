/*
 * Base for targets that show a drawable on a view and tie an animated drawable to a lifecycle.
 * Result, placeholder and error callbacks all go through updateDrawable, which stops the old
 * animation, hands the new drawable to the subclass, then starts or stops it by whether the
 * lifecycle is started.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal abstract class DrawableViewTarget<T : View>() : oo1<T>, nf1, DefaultLifecycleObserver {

    abstract override fun e(): Drawable?

    abstract fun setDrawable(drawable: Drawable?)

    /**
     * Set by onStart and cleared by onStop; it is false until the first onStart, so a drawable set
     * earlier stays stopped.
     */
    private var started = false

    override fun a(result: Drawable) {
        updateDrawable(result)
    }

    override fun b(placeholder: Drawable?) {
        updateDrawable(placeholder)
    }

    override fun d(error: Drawable?) {
        updateDrawable(error)
    }

    // Runs the current animation only while the lifecycle is started.
    protected fun startOrStopAnimation() {
        val animatable = e() as? Animatable ?: return
        if (started) {
            animatable.start()
        } else {
            animatable.stop()
        }
    }

    protected fun updateDrawable(drawable: Drawable?) {
        val animatable = e() as? Animatable
        // Stops the outgoing drawable before it is replaced, so the replaced animation is not left
        // running.
        animatable?.stop()
        setDrawable(drawable)
        startOrStopAnimation()
    }

    override fun onStart(owner: LifecycleOwner) {
        started = true
        startOrStopAnimation()
    }

    override fun onStop(owner: LifecycleOwner) {
        started = false
        startOrStopAnimation()
    }
}
