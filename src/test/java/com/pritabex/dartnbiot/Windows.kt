package com.pritabex.dartnbiot

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.net.HttpURLConnection
import java.net.URL

/**
 * Reads and works every window of the app as a user does, dialogs and bottom sheets included (Screens reads the
 * activity's own window only), and calls the backend stand-in the way another device of the member would.
 */
object Windows {
    /** The app's window roots, the top one last. */
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        return views.filterIsInstance<View>().filter { it.isAttachedToWindow }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun viewTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> flat(view.semanticsOwner.unmergedRootSemanticsNode).flatMap { ownTexts(it) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun ownTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)

    private fun flat(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flat(it) }

    /**
     * Measures and places what the windows' compositions changed since the last frame (under Robolectric a
     * composition's new content otherwise waits for a layout pass that does not come).
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun layout() = roots().flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }

    /** Every node of every window, in reading order, the top window first. */
    private fun nodes(): List<SemanticsNode> =
        layout().let { roots() }.reversed().flatMap { composeRoots(it) }.flatMap { flat(it.semanticsOwner.unmergedRootSemanticsNode) }

    /** The texts of every window. */
    fun texts(): List<String> = layout().let { roots() }.flatMap { viewTexts(it) }

    private fun SemanticsNode.click(): Boolean =
        config.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false

    /** Clicks the first clickable node, the top window first, that shows [text] (itself or through its children). */
    fun click(text: String): Boolean =
        nodes().firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null && text in flat(it).flatMap { n -> ownTexts(n) } }
            ?.click() ?: false

    /** Clicks the first clickable node that follows the [n]th node showing [text] (an icon button beside a label). */
    fun clickAfter(text: String, n: Int = 0): Boolean {
        val all = nodes()
        val at = all.indices.filter { text in ownTexts(all[it]) }.getOrNull(n) ?: return false
        return all.drop(at + 1).firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }?.click() ?: false
    }

    /** Types [value] into the [index]th text field, the top window first. */
    fun type(index: Int, value: String): Boolean =
        nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.getOrNull(index)
            ?.config?.get(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(value)) ?: false

    /** Moves the first slider to [value]. */
    fun slide(value: Float): Boolean =
        nodes().firstOrNull { it.config.getOrNull(SemanticsActions.SetProgress) != null }
            ?.config?.get(SemanticsActions.SetProgress)?.action?.invoke(value) ?: false

    /** Calls the stand-in at [url] (a JSON body makes it a POST) and gives its answer. */
    fun call(url: String, body: String? = null): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }
}
