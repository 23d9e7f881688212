/*
 * Mutable name-and-contents text pair, Java-serializable, with both fields defaulting to empty.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class CarInfoItem(
    var name : String = "",
    var contents : String = ""
) : Serializable
