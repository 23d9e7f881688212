/*
 * A shared callback object that ignores every call and returns immediately.
 */
package com.talrevia.mapsdk

object EmptyActionE2 : () -> Unit {
    override fun invoke() {}
}
