// Stand-in for BlurView's BlurViewFacade (eightbitlab.com.blurview), which no registry here serves:
// the settings returned by BlurView.setupWith.
package eightbitlab.com.blurview

interface BlurViewFacade {
    fun setBlurRadius(radius: Float): BlurViewFacade
}
