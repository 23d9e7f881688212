package com.talrevia.mapsdk

import android.widget.Toast

/**
 * Turns an Android toast length (Toast.LENGTH_SHORT or Toast.LENGTH_LONG) into the milliseconds the
 * in-app toast stays on screen: 3500 for LENGTH_LONG, the view model's usual 2000 for anything else.
 */
class Pd1 {
    companion object a {
        fun a(duration: Int): Long = if (duration == Toast.LENGTH_LONG) 3500L else 2000L
    }
}
