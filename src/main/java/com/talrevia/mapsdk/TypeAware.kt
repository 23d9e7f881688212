package com.talrevia.mapsdk

import java.lang.reflect.Type
import kotlin.reflect.KType

/** A [KType] that may expose its Java reflection [Type]. */
@SinceKotlin("1.4")
public interface TypeAware: KType {
    /**
     * Nullable because an implementation may have no Java reflection type.
     */
    public val javaType: Type?
}
