package com.talrevia.mapsdk

/**
 * The live view and the video viewer name the dash cam channel CameraType; it is the same
 * FRONT/REAR channel as CameraPosition, whose code the stream request sends as deviceType.
 */
typealias CameraType = CameraPosition
