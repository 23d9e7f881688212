/*
 * A bitmap provider that returns null on every call.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable

object NullBitmapDrawableProvider : (() -> BitmapDrawable?)
{ override fun invoke(): BitmapDrawable? = null
}
