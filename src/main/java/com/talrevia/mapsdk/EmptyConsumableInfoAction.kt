/*
 * A no-op handler that ignores the ConsumableInfo it is given.
 */
package com.talrevia.mapsdk

internal object EmptyConsumableInfoAction : (ConsumableInfo) -> Unit {
    override fun invoke(info: ConsumableInfo) = Unit
}
