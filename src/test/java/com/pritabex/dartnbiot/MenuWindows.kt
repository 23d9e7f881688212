package com.pritabex.dartnbiot

import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Like [Screens], over every window shown (the activity's and its dialogs'), the topmost first: reads texts and clicks by text. */
object MenuWindows {
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }.reversed()
    }

    fun texts(): List<String> = roots().flatMap { Screens.texts(it) }

    /** Every window's semantics nodes with their bounds, for a failure message. */
    fun tree(): String = roots().flatMap { Screens.composeRoots(it) }.joinToString("\n--") { tree(it.semanticsOwner.unmergedRootSemanticsNode, "") }

    private fun tree(node: SemanticsNode, indent: String): String =
        "\n$indent${node.boundsInRoot} ${node.config}" + node.children.joinToString("") { tree(it, "$indent ") }

    /** Clicks the first clickable node that shows [text], looking at the topmost window first; false if none does. */
    fun click(text: String): Boolean {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in Screens.texts(node)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val node = roots().flatMap { Screens.composeRoots(it) }.firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        return node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Clicks the last clickable node that shows no text in the topmost window (a button whose label is not laid out yet); false if none. */
    fun clickLastUnlabelled(): Boolean {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val root = roots().flatMap { Screens.composeRoots(it) }.firstOrNull() ?: return false
        val node = all(root.semanticsOwner.unmergedRootSemanticsNode)
            .lastOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && Screens.texts(it).isEmpty() }
        return node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Lets a few frames pass, as between a user's taps: a box just checked is drawn before the next tap. */
    fun frames() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }

    /** Runs the main looper, its clock moving a frame at a time (animations and navigation end), until [done] holds; at most thirty seconds. */
    fun await(done: () -> Boolean) = await({ "" }, done)

    /** As [await], with [detail] added to the failure message. */
    fun await(detail: () -> String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
        assertTrue("not reached; shown: ${texts()} ${detail()}", done())
    }
}
