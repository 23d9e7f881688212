package com.talrevia.mapsdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The service information screen (J59, J60) through ServiceInfoViewModel against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ServiceInfoViewModelTest : StandInTest() {
    @Test
    fun extendServiceOpensThePageTheServerNamesForTheBlackbox() {
        val vm = ServiceInfoViewModel()
        var url: String? = null
        vm.requestServiceUrl("dashcam-1") { url = it }
        vm.awaitRequest()
        assertTrue(url!!.endsWith("web/dashcam-1"))
    }

    @Test
    fun storeSearchAnswersOnceAndEndsTheFirstLoad() {
        val vm = ServiceInfoViewModel()
        assertTrue(vm.isFirst.value)
        vm.requestStoreList(37.5, 127.0, refresh = true, isStore = true)
        vm.awaitRequest()
        assertFalse(vm.isFirst.value)
        // the seeded stores within the radius, nearest first (the one in Jeju is not)
        assertEquals(listOf("Partner Wash", "Seoul Station Car Care"), vm.storeList.value.map { it.name1 })
    }
}
