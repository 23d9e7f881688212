/*
 * Supplies a String handler whose invoke ignores its only argument.
 */
package com.talrevia.mapsdk

internal object NoOpStringConsumer : (String) -> Unit {
    override operator fun invoke(p1: String) {
    }
}
