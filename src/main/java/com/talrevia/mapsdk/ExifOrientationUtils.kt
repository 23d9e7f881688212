/*
 * Decides from the policy and MIME type whether to honour image orientation, and tests rotation
 * angles.
 */
package com.talrevia.mapsdk

private val supportedImageMimeTypes = setOf("image/jpeg", "image/webp", "image/heic", "image/heif")

fun OrientationPolicy.shouldRespectOrientation(mimeType: String?): Boolean {
    return when (this) {
        // A null or unlisted MIME type means the orientation is not applied.
        OrientationPolicy.RESPECT_PERFORMANCE -> mimeType != null && mimeType in supportedImageMimeTypes
        OrientationPolicy.RESPECT_ALL -> true
        OrientationPolicy.IGNORE -> false
    }
}

fun ImageOrientation.isSwapped() =
    rotationDegrees == 90 || rotationDegrees == 270

fun ImageOrientation.isRotated() = rotationDegrees > 0
