package com.talrevia.mapsdk

import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Default size helpers for a [Viewholder]: resolve the view's size from its
 * layout params or current size, or suspend until a pre-draw pass yields one.
 */
fun Viewholder<*>.isLayoutReady(): Boolean = true

/**
 * Null when either dimension cannot be resolved, so a half-known size is never returned.
 */
fun Viewholder<*>.getLayoutSize(): Size2? {
    val w = getLayoutWidth() ?: return null
    val h = getLayoutHeight() ?: return null
    return Size2(w, h)
}

fun Viewholder<*>.removeListenerSafely(observer: ViewTreeObserver, listener: ViewTreeObserver.OnPreDrawListener) {
    // A dead observer can no longer be used; fall back to the view's current one.
    if (observer.isAlive) {
        observer.removeOnPreDrawListener(listener)
    } else {
        view.viewTreeObserver.removeOnPreDrawListener(listener)
    }
}

/**
 * Returns the current size if it is already defined; otherwise registers an
 * OnPreDrawListener and suspends until a pre-draw pass has a defined size.
 */
suspend fun <T : View> Viewholder<T>.awaitLayout(): Size2 {
    // Fast path: a size that is already known skips registering a listener and suspending.
    val cached = getCurrentSize()
    if (cached != null) return cached
    return suspendCancellableCoroutine { continuation ->
        val observer = view.viewTreeObserver
        val listener: ViewTreeObserver.OnPreDrawListener =
            object : ViewTreeObserver.OnPreDrawListener {
                // Ensures the continuation is resumed only once.
                private var resumed: Boolean = false

                override fun onPreDraw(): Boolean {
                    val size = getCurrentSize()
                    if (size != null) {
                        removeListenerSafely(observer, this)
                        if (!resumed) {
                            resumed = true
                            continuation.resumeWith(Result.success(size))
                        }
                    }
                    // Returning true lets the current draw pass go ahead.
                    return true
                }
            }
        observer.addOnPreDrawListener(listener)
        // Unregisters the listener on cancellation so it isn't left on the view's observer.
        continuation.invokeOnCancellation {
            removeListenerSafely(observer, listener)
        }
    }
}

fun Viewholder<*>.getCurrentSize(): Size2? = getLayoutSize()

// Maps a layout-params dimension to a resolved dimension, minus padding.
// WRAP_CONTENT (-2) yields an undefined dimension; null when nothing positive remains.
private fun Viewholder<*>.resolveDimension(specified: Int, existing: Int, padding: Int): Dimension2? {
    // -2 is WRAP_CONTENT; the size isn't fixed, so it resolves as undefined instead of null.
    if (specified == -2) return Dimension2.Undefined
    // A fixed size wins over the measured size, e.g. 100 with padding 16 gives 84. MATCH_PARENT
    // (-1) falls through.
    if (specified > padding) return fromPx(specified - padding)
    if (existing > padding) return fromPx(existing - padding)
    return null
}

private fun Viewholder<*>.getLayoutWidth(): Dimension2? {
    val lp = view.layoutParams
    // Missing layout params count as -1, so the view's current width is used.
    val specified = lp?.width ?: -1
    val padding = if (includePadding) view.paddingLeft + view.paddingRight else 0
    return resolveDimension(specified, view.width, padding)
}

private fun Viewholder<*>.getLayoutHeight(): Dimension2? {
    val lp = view.layoutParams
    val specified = lp?.height ?: -1
    val padding = if (includePadding) view.paddingTop + view.paddingBottom else 0
    return resolveDimension(specified, view.height, padding)
}
