/*
 * Passes a Java class's KClassImpl, no arguments and nullability false to Va0.b.
 */
package com.talrevia.mapsdk

import kotlin.reflect.KType

internal object NonNullTypeFactory : (Class<*>) -> KType by {
    Va0.b(
        getOrCreateKotlinClass(it),
        emptyList(),
        false,
        emptyList()
    )
}
