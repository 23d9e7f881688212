/*
 * A shared do-nothing callback for places that need a () -> Unit, such as the preview's cancel.
 */
package com.talrevia.mapsdk

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
