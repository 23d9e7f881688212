/*
 * Checks that hideSheet calls its dismiss callback before the choice callback. The SheetState
 * starts Hidden, and hideSheet gets the runBlocking scope, so anything it launches there finishes
 * before runBlocking returns.
 */
package com.talrevia.mapsdk

import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.ui.unit.Density
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomSheetChoiceTest {
    @Test
    fun aChoiceRunsOnlyAfterTheSheetIsClosed() {
        val calls = mutableListOf<String>()
        // The arguments are: partial expansion not skipped, density 1, initial value Hidden, every
        // value change confirmed, and the hidden state not skipped.
        val sheetState = SheetState(false, Density(1f), SheetValue.Hidden, { true }, false)
        runBlocking {
            hideSheet(this, sheetState, { calls += "dismiss" }) { calls += "choice" }
        }
        assertEquals(listOf("dismiss", "choice"), calls)
    }
}
