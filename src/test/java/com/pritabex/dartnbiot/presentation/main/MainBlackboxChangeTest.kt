package com.pritabex.dartnbiot.presentation.main

import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J16 change the active blackbox (a push for another dash cam), in a JVM of its own: the switch outlives the test in the app's singletons. */
@RunWith(RobolectricTestRunner::class)
class MainBlackboxChangeTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = MainWindows.signIn(backend.clientKey)

    @Test
    fun pushForAnotherBlackboxSwitchesToItAndRunsItsAction() {
        val main = MainWindows.start("action" to "com.pritabex.dartnbiot.ACTION_BLACKBOX_MANAGE", "uuid" to "DC-0002")
        MainWindows.await { shadowOf(main).peekNextStartedActivity() != null }
        val manage = shadowOf(main).nextStartedActivity
        assertEquals(BlackboxManageActivity::class.java.name, manage.component?.className)
        assertEquals("DC-0002", manage.getStringExtra("uuid"))
        assertEquals("DC-0002", backend.selectedUuid)
        assertEquals("DC-0002", AppPrefs.getString2(app, AppPrefs.uuidKey))
    }
}
