// Stand-in for BlurView's RenderScriptBlur (eightbitlab.com.blurview), which no registry here
// serves: the RenderScript blur algorithm. Nothing is blurred here.
package eightbitlab.com.blurview

import android.content.Context

class RenderScriptBlur(context: Context) : BlurAlgorithm
