/*
 * Zero-argument action that returns without doing anything when called.
 */
package com.talrevia.mapsdk

internal object NoOpActionD : () -> Unit {
    override fun invoke() {}
}
