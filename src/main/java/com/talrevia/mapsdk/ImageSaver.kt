/*
 * Saves images named by path strings, reporting the outcome through an optional callback.
 */
package com.talrevia.mapsdk

import android.content.Context

interface ImageSaver {
    fun doSaveImage(context: Context, uris: List<String>, onComplete: ((Boolean) -> Unit)? = null)
}
