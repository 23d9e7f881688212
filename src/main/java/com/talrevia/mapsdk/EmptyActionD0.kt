/*
 * A no-op callback object; invoking it has no side effects at all.
 */
package com.talrevia.mapsdk

object EmptyActionD0 : () -> Unit {
    override fun invoke() {}
}
