package com.talrevia.mapsdk

import android.content.Context
import android.view.View
import android.view.ViewGroup

internal class DetachViewFactory(
    private val view: View
) : (Context) -> View {
    override fun invoke(context: Context): View {
        // Detach the view from any previous parent before handing it to AndroidView
        val parent = view.parent as? ViewGroup
        // A View can have only one parent; adding it while still attached throws.
        parent?.removeView(view)
        return view
    }
}
