/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.talrevia.mapsdk

object NoOpAction : () -> Unit
{ override fun invoke()= Unit
}
