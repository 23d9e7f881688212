/*
 * A singleton empty action that ignores every invocation it receives.
 */
package com.talrevia.mapsdk

object EmptyActionZ : () -> Unit {
    override fun invoke() {}
}
