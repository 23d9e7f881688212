/*
 * Supplies a String consumer that accepts its argument and discards it.
 */
package com.talrevia.mapsdk

internal object InnerNoOpStringConsumer : (String) -> Unit {
    override operator fun invoke(p1: String) {
    }
}
