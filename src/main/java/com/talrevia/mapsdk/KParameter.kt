package com.talrevia.mapsdk

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KType

/**
 * Represents a parameter.
 */
public interface KParameter : KAnnotatedElement {
    /**
     * Represents the kind of a parameter.
     */
    public enum class Kind {
        /**
         * INSTANCE is the dispatch receiver, EXTENSION_RECEIVER the extension receiver, VALUE an
         * ordinary declared parameter.
         */
        INSTANCE, EXTENSION_RECEIVER, VALUE
    }

    /**
     * Position of the parameter.
     */
    public val index: Int

    /**
     * Optional name of the parameter.
     */
    public val name: String?

    /**
     * Type of the parameter.
     */
    public val type: KType

    /**
     * Kind of the parameter.
     */
    public val kind: Kind

    /**
     * Returns `true` if the parameter is declared as optional.
     */
    @SinceKotlin("1.1")
    public val isOptional: Boolean

    /**
     * Returns `true` if the parameter is declared as vararg.
     */
    @SinceKotlin("1.1")
    public val isVararg: Boolean
}
