/*
 * Callback taking a file path and DriveStatus that ignores both.
 */
package com.talrevia.mapsdk

internal object NoOpStringPairCallback : (String, DriveStatus) -> Unit {
    override fun invoke(filePath: String, mode: DriveStatus) {
        // Ignore
    }
}
