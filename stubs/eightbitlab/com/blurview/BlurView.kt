// Stand-in for BlurView (eightbitlab.com.blurview), which no registry here serves: a plain
// FrameLayout that keeps the root view and blur radius it is set up with. It draws no blur.
package eightbitlab.com.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

open class BlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), BlurViewFacade {

    var blurRootView: ViewGroup? = null
        private set
    var blurAlgorithm: BlurAlgorithm? = null
        private set
    private var radius = 16f
    val blurRadius: Float get() = radius

    fun setupWith(rootView: ViewGroup, algorithm: BlurAlgorithm): BlurViewFacade {
        blurRootView = rootView
        blurAlgorithm = algorithm
        return this
    }

    override fun setBlurRadius(radius: Float): BlurViewFacade {
        this.radius = radius
        return this
    }
}
