/*
 * Supplies a zero-argument action whose invoke body is empty.
 */
package com.talrevia.mapsdk

internal object InnerSecondNoOpAction : () -> Unit {
    override operator fun invoke() {
    }
}
