package com.talrevia.mapsdk

/**
 * Represents a type parameter of a generic declaration.
 */
@I31(version = "1.1")
public interface Gb0 : Ta0 {
    /**
     * Name of this type parameter.
     */
    public val name: String

    /**
     * A list of upper bound types of this type parameter.
     */
    public val upperBounds: List<Db0>

    public fun l(): Mb0

    public fun i(): Boolean
}
