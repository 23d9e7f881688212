/*
 * Provides a CallableMember that has no parameters, no bound receiver and a void return type. Any
 * attempt to call it throws UnsupportedOperationException.
 */
package com.talrevia.mapsdk

import java.lang.reflect.Type

internal object VoidCallable : CallableMember {
    override val parameterTypes: List<Type>
        get() = emptyList()

    override val boundReceiver: Void?
        get() = null

    override fun call(args: Array<Any?>): Any? {
        throw UnsupportedOperationException("call/callBy are not supported for this declaration.")
    }

    override val returnType: Type
        get() = Void.TYPE
}
