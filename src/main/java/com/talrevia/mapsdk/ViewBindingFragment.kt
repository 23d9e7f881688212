/*
 * Base fragment that inflates its view binding only once and keeps the root view in rootView.
 * Later onCreateView calls detach that same view from its old parent and rebind it through
 * bindView instead of inflating again. The binding sits in an AutoClearedValue delegate that drops
 * it whenever a view lifecycle is destroyed, so requireBinding works only while a view exists.
 * Each view that is returned gets its bottom padding set to the bottom navigation minimum height.
 */
package com.talrevia.mapsdk

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ViewBindingFragment<VB : ViewBinding> : Fragment() {
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * Reading this before the first assignment, or after the view lifecycle is destroyed, throws
     * IllegalStateException.
     */
    private var viewBinding: VB by autoCleared()

    abstract fun setupViews()

    abstract fun bindView(view: View): VB

    abstract fun createViewModel(): ViewModel

    protected fun requireBinding(): VB {
        return viewBinding
    }

    open fun getBottomNavigationMinHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.main_bottom_navigation_view_min_height)
    }

    protected val mainActivity: MainActivity?
        get() {
            return activity as? MainActivity
        }

    /**
     * Each typeface getter resolves its font on every access and yields null when the host
     * activity is not a MainActivity.
     */
    protected val boldTypeface: Typeface?
        get() {
            return mainActivity?.let { ResourcesCompat.getFont(it, R.font.notosans_bold) }
        }

    protected val mediumTypeface: Typeface?
        get() {
            return mainActivity?.let { ResourcesCompat.getFont(it, R.font.notosans_medium) }
        }

    protected val regularTypeface: Typeface?
        get() {
            return mainActivity?.let { ResourcesCompat.getFont(it, R.font.notosans_regular) }
        }

    protected val viewLifecycleScope: CoroutineScope
        get() {
            return viewLifecycleOwner.lifecycleScope
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = createView(inflater, container)
        val minHeight = getBottomNavigationMinHeight()
        // The bottom padding is replaced rather than added to, so reusing the cached view does not
        // stack the padding.
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, minHeight)
        return view
    }

    // Reuses the cached root view, detaching it from its previous parent and rebinding it.
    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        var v = rootView
        if (v == null) {
            val binding: VB = createBinding(inflater, container)
            // The binding is stored before setupViews, which runs only on this first inflation, so
            // setupViews can call requireBinding; a reused view is only rebound.
            viewBinding = binding
            setupViews()
            v = binding.root
            rootView = v
        } else {
            val parent = v.parent
            val viewGroup = parent as? ViewGroup
            // A view that still has a parent cannot be added to the new container, so it is
            // detached first.
            viewGroup?.removeView(v)
            viewBinding = bindView(v)
        }
        return v
    }

    /**
     * Unlike the binding, this outlives onDestroyView, so the same view hierarchy is handed back
     * when the view is recreated.
     */
    private var rootView: View? = null

    protected val isViewActive: Boolean
        get() {
            return (!isRemoving && !isDetached) and (isAdded and (view != null))
        }

    protected fun TextView.applyTypeface(isSelected: Boolean) {
        this.isSelected = isSelected
        val typeface = if (isSelected) mediumTypeface else regularTypeface
        // Without a MainActivity the typeface stays unchanged, while the selected state is still
        // applied.
        if (typeface != null) {
            this.typeface = typeface
        }
    }

    private fun <T> Fragment.autoCleared(): AutoClearedValue<T> {
        return AutoClearedValue(this)
    }

    /** Holds a value that is cleared when the fragment's view lifecycle is destroyed. */
    private class AutoClearedValue<T>(val fragment: Fragment) :
        ReadWriteProperty<Fragment, T> {
        private var value: T? = null

        init {
            // Registered during construction, so the observer is in place before the fragment's
            // onCreate fires.
            fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    // Observed with the fragment as owner so it persists across view recreations;
                    // each new view lifecycle gets its own observer that clears the value.
                    fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewLifecycleOwner ->
                        if (viewLifecycleOwner != null) {
                            val lifecycle = viewLifecycleOwner.lifecycle
                            lifecycle?.addObserver(object : DefaultLifecycleObserver {
                                override fun onDestroy(owner: LifecycleOwner) {
                                    value = null
                                }
                            })
                        }
                    }
                }
            })
        }

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            if (value == null) {
                throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
            }
            return value!!
        }

        override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            this.value = value
        }
    }
}
