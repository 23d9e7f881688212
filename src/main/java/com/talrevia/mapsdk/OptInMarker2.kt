package com.talrevia.mapsdk

/**
 * Any use of a declaration marked with this must opt in explicitly. It is visible only inside this
 * module.
 */
@BinaryApi
@RequiresOptIn
@SinceKotlin("1.3")
internal annotation class OptInMarker2
