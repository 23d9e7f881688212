/*
 * Supplies a zero-argument action that returns immediately when invoked.
 */
package com.talrevia.mapsdk

internal object SecondNoOpAction : () -> Unit {
    override operator fun invoke() {
    }
}
