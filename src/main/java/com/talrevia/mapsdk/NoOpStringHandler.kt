/*
 * A shared callback that ignores its string, used as a placeholder such as the preview's confirm
 * handler.
 */
package com.talrevia.mapsdk

object NoOpStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
