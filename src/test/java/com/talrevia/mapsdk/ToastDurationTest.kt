/*
 * Asserts the milliseconds that Pd1.a and Pd1.a.a give for the long and short Toast lengths.
 */
package com.talrevia.mapsdk

import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Test

class ToastDurationTest {
    @Test
    fun activityToastLengthsBecomeInAppToastMilliseconds() {
        assertEquals(3500L, Pd1.a(Toast.LENGTH_LONG))
        assertEquals(2000L, Pd1.a.a(Toast.LENGTH_SHORT))
    }
}
