package com.pritabex.dartnbiot

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DartNBIOTApplicationTest {
    @Test
    fun startsFromTheManifestWithTheLinkedResources() {
        assertTrue(RuntimeEnvironment.getApplication() is DartNBIOTApplication)
        val context = DartNBIOTApplication.getAppContext()
        assertEquals("com.pritabex.dartnbiot", context.packageName)
        assertTrue(context.getString(R.string.car_manage_name, "Sonata").contains("Sonata"))
    }
}
