/*
 * Logging contract taking tag, priority, optional message and throwable, with an adjustable level.
 */
package com.talrevia.mapsdk

interface Logger2 {
    fun log(tag: String, priority: Int, message: String?, throwable: Throwable?)

    var level: Int
}
