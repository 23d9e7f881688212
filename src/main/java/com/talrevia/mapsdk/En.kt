package com.talrevia.mapsdk

/** The parking-position failure reasons under the name the parking position activity uses. */
typealias En = FailureReason
