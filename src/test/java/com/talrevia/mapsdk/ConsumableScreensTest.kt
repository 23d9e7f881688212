package com.talrevia.mapsdk

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * The consumable screens drawn in a plain activity, their texts read back from the semantics tree:
 * the history screen with a record and with a new consumable (default cycle), the edit grid and the
 * add list.
 */
@RunWith(RobolectricTestRunner::class)
class ConsumableScreensTest {
    private val oil = ConsumableInfo(0, "ENGINE_OIL", "ENGINE_OIL", 3000L, 10000L, 52000L, "2025.01.02")
    private val car = CarPartInfo(mileage = 60000L, oilType = "1", consumableList = listOf(oil))

    private fun texts(activity: ComponentActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): ViewRootForTest? = (v as? ViewRootForTest) ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val root = find(activity.window.decorView)!!
        val out = mutableListOf<String>()
        fun walk(n: SemanticsNode) {
            n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            n.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[" + it.text + "]" }
            n.children.forEach { walk(it) }
        }
        walk(root.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    @Test
    fun historyScreen() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ConsumableHisScreen(car, oil.type, oil, PopupState.None, {}, {}, {}, {}, {})
        }
        val t = texts(activity)
        println("HIS: $t")
        assertTrue(t.contains("Change ENGINE_OIL"))
        assertTrue(t.any { it.contains("10,000km") })
    }

    @Test
    fun historyScreenCyclePopup() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            ConsumableHisScreen(car, ConsumableType.FUEL_FILTER, ConsumableInfo(ConsumableType.FUEL_FILTER), PopupState.ChangeCycle, {}, {}, {}, {}, {})
        }
        println("HISPOP: ${texts(activity)}")
    }

    @Test
    fun editAndAddScreens() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { d(listOf(oil), {}, {}, {}) }
        val edit = texts(activity)
        println("EDIT: $edit")
        // The consumable's tile, then the add tile.
        assertTrue(edit.indexOf("ENGINE_OIL") in 0 until edit.indexOf("Add"))
        // After a tile is removed, an added consumable takes the next idx, which the remaining one may hold.
        val a1 = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        a1.setContent { d(listOf(oil.copy(idx = 2), ConsumableInfo(2, "OIL_FILTER", "OIL_FILTER", 0L, -1L, -1L, "")), {}, {}, {}) }
        assertTrue(texts(a1).containsAll(listOf("ENGINE_OIL", "OIL_FILTER")))
        val a2 = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        a2.setContent { b(listOf(oil), OilType.DIESEL, {}, {}) }
        val t = texts(a2)
        println("ADD: $t")
        // The diesel items not in the list yet, as far as the window shows them; the registered oil is not offered.
        assertTrue(t.contains("OIL_FILTER") && !t.contains("ENGINE_OIL"))
    }
}
