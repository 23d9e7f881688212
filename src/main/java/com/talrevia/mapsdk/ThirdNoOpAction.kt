package com.talrevia.mapsdk

/**
 * Stateless singleton callback that does nothing, so one instance is reused.
 */
private object ThirdNoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
