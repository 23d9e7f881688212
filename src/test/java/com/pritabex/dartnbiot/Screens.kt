package com.pritabex.dartnbiot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.talrevia.mapsdk.Fg0
import java.io.File

/** Reads an activity's screen as a user sees it (its views' and Compose nodes' texts) and clicks by text. */
object Screens {
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** The texts of [view] and what it holds, a Compose root's nodes included. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.children.flatMap { texts(it) }

    fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the first clickable node that shows [text] (itself or through its children); false if none does. */
    fun click(activity: Activity, text: String): Boolean {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) node
            else node.children.firstNotNullOfOrNull { find(it) }
        val node = composeRoots(activity.window.decorView).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
        return node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }

    /** Puts the device at [lat], [lng] for the page's location helper (its locationProvider), as the fused location provider (not served under Robolectric) answers it. */
    fun locate(activity: Activity, lat: Double, lng: Double) {
        val helper = (activity.javaClass.getDeclaredField("locationProvider\$delegate").apply { isAccessible = true }.get(activity) as Lazy<*>).value
        for ((name, value) in listOf("latitude" to lat, "longitude" to lng)) Fg0::class.java.getDeclaredField(name).apply { isAccessible = true }.setDouble(helper, value)
    }

    /** Draws [activity]'s window as a user sees it (under @GraphicsMode(NATIVE)) into target/<name>.png, to be looked at. */
    fun png(activity: Activity, name: String): Bitmap {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(1, view.width), maxOf(1, view.height), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    /** The pixels of [text]'s box in [bitmap] (drawn by [png]) set well apart from the box's corner: none when the text can't be seen. */
    fun ink(activity: Activity, bitmap: Bitmap, text: String): Int {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }) node else node.children.firstNotNullOfOrNull { find(it) }
        val box = composeRoots(activity.window.decorView).firstNotNullOf { find(it.semanticsOwner.unmergedRootSemanticsNode) }.boundsInWindow
        val back = bitmap.getPixel(box.left.toInt(), box.top.toInt())
        fun apart(c: Int) = listOf(16, 8, 0).sumOf { Math.abs((c shr it and 255) - (back shr it and 255)) } > 96
        return (box.left.toInt() until box.right.toInt()).sumOf { x -> (box.top.toInt() until box.bottom.toInt()).count { y -> apart(bitmap.getPixel(x, y)) } }
    }
}
