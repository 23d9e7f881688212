/*
 * Wraps okio's select on typed options, returning the matched value or null.
 */
package com.talrevia.mapsdk

import okio.BufferedSource
import okio.TypedOptions

fun <T : Any> BufferedSource.selectOption(options: TypedOptions<T>): T? {
    return select(options)
}
