package com.pritabex.dartnbiot

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapFragment

/** Taps on a screen's icon buttons (clickable nodes that show no text), in screen order, and reads the map stand-in. */
object IconTaps {
    private fun roots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun hasText(node: SemanticsNode): Boolean =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.isNotBlank() } || node.children.any { hasText(it) }

    /** The clickable nodes without text, top to bottom, then left to right. */
    fun icons(activity: Activity): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> =
            listOfNotNull(node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) }) + node.children.flatMap { all(it) }
        return roots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
    }

    /** Clicks the icon at [index] in [icons]' order. */
    fun tap(activity: Activity, index: Int): Boolean =
        icons(activity)[index].config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false

    /** The bottom-most, then right-most icons first: the map buttons in a screen's lower right corner. */
    fun fromBottom(activity: Activity, index: Int): Boolean {
        val list = icons(activity).sortedWith(compareBy({ -it.boundsInRoot.bottom }, { -it.boundsInRoot.right }))
        return list[index].config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** The top-most, then right-most icon: a top bar's last action. */
    fun topRight(activity: Activity): Boolean {
        val node = icons(activity).minWithOrNull(compareBy({ it.boundsInRoot.top }, { -it.boundsInRoot.right })) ?: return false
        return node.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Clicks the icon (a clickable without text) nested in the clickable node showing [text], e.g. a card's download button. */
    fun tapIconIn(activity: Activity, text: String): Boolean {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        fun card(node: SemanticsNode): SemanticsNode? =
            node.children.firstNotNullOfOrNull { card(it) }
                ?: node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(it) }
        fun icon(node: SemanticsNode): SemanticsNode? = node.children.firstNotNullOfOrNull { child ->
            child.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null && !hasText(it) } ?: icon(child)
        }
        val outer = roots(activity.window.decorView).firstNotNullOfOrNull { card(it.semanticsOwner.unmergedRootSemanticsNode) } ?: return false
        val found = icon(outer) ?: return false
        return found.config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Whether the node is enabled (a disabled clickable still carries its click action). */
    fun enabled(node: SemanticsNode): Boolean = node.config.getOrNull(SemanticsProperties.Disabled) == null

    /** A finger tap at the middle of the screen, through the window's touch dispatch. */
    fun tapMiddle(activity: Activity) {
        val root = activity.window.decorView
        val x = root.width / 2f
        val y = root.height / 2f
        val now = android.os.SystemClock.uptimeMillis()
        listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
            val event = android.view.MotionEvent.obtain(now, now + 50, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The map the activity's map fragment holds (null until it is ready). */
    fun map(activity: FragmentActivity): InaviMap? {
        var map: InaviMap? = null
        activity.supportFragmentManager.fragments.filterIsInstance<InvMapFragment>().firstOrNull()?.getMapAsync { map = it }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        return map
    }

    /** The root views of every window now shown (the activity's and its dialogs'). */
    private fun windows(): List<View> =
        android.view.WindowManagerGlobal.getInstance().windowViews.filter { it.isAttachedToWindow && it.visibility == View.VISIBLE }

    /** The texts of every shown window's Compose content, dialogs included. */
    fun windowTexts(): List<String> {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        return windows().flatMap { roots(it) }.flatMap { texts(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /** Clicks the first clickable node showing [text] in any shown window (a dialog's button). */
    fun clickInWindows(text: String): Boolean {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val node = windows().reversed().flatMap { roots(it) }.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        return node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Every clickable node with its bounds and texts, for finding a screen's buttons. */
    fun dump(activity: Activity): String {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        fun all(node: SemanticsNode): List<SemanticsNode> =
            listOfNotNull(node.takeIf { it.config.getOrNull(SemanticsActions.OnClick) != null }) + node.children.flatMap { all(it) }
        return roots(activity.window.decorView).flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .joinToString("\n") { "${it.boundsInRoot} ${texts(it).take(3)} enabled=${enabled(it)}" }
    }
}
