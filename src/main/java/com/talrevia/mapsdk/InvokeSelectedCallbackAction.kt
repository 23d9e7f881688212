/*
 * Adapts a RevokeInaviPoint into a no-argument function; a null onCompleteRevoke does nothing.
 */
package com.talrevia.mapsdk

/** onCompleteRevoke 콜백이 있으면 호출한다. */
class InvokeSelectedCallbackAction(private val revoke: PopupState.RevokeInaviPoint): () -> Unit
{
    override fun invoke() { revoke.onCompleteRevoke?.invoke() }
}
