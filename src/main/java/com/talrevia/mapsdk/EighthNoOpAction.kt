/*
 * A file-private no-argument function object that does nothing and returns Unit.
 */
package com.talrevia.mapsdk

private object EighthNoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
