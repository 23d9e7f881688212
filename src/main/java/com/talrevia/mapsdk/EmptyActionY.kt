/*
 * A no-op singleton callback; invoking it leaves all state untouched.
 */
package com.talrevia.mapsdk

object EmptyActionY : () -> Unit {
    override fun invoke() {}
}
