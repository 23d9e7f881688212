/*
 * Does the same as the non-null factory, but passes nullability true to Va0.b.
 */
package com.talrevia.mapsdk

import kotlin.reflect.KType

internal object NullableTypeFactory : (Class<*>) -> KType by {
    Va0.b(
        getOrCreateKotlinClass(it),
        emptyList(),
        true,
        emptyList()
    )
}
