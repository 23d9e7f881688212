package com.talrevia.mapsdk

/**
 * Point paths of the N Station server, relative to its base url.
 */
object ApiPaths {
    const val GET_POINT = "/point"
    const val USE_POINT = "/pointuse"
}
