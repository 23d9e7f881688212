/*
 * Pairs a flip flag with a rotation in degrees; IDENTITY means not flipped and rotated zero.
 */
package com.talrevia.mapsdk

class ImageOrientation(
    val isFlipped: Boolean,
    val rotationDegrees: Int
) {
    companion object {
        @JvmField
        val IDENTITY = ImageOrientation(
            isFlipped = false,
            rotationDegrees = 0,
        )
    }
}
