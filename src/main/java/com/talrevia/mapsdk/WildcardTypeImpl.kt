/*
 * Implements WildcardType from at most one upper and one lower bound. A missing upper bound
 * reports Object, and a missing lower bound reports none. Equality and hashing use these
 * normalized arrays and accept any WildcardType. STAR is the unbounded wildcard.
 */
package com.talrevia.mapsdk

import java.lang.reflect.Type
import java.lang.reflect.WildcardType

internal class WildcardTypeImpl(
    private val upperBound: Type?,
    private val lowerBound: Type?
) : WildcardType, NamedType {

    override fun getLowerBounds(): Array<Type> = if (lowerBound == null) emptyArray() else arrayOf(lowerBound)

    override fun getUpperBounds(): Array<Type> {
        // Object is substituted so the returned array always has one element.
        val effectiveUpperBound = upperBound ?: Any::class.java
        return arrayOf(effectiveUpperBound)
    }

    override fun getTypeName(): String {
        return when {
            // A lower bound takes precedence, so it prints as super even when an upper bound is
            // also set.
            lowerBound != null -> "? super ${name(lowerBound)}"
            // An explicit Object upper bound prints as plain ?, so (Any::class.java, null) gives
            // "?".
            upperBound != null && upperBound != Any::class.java -> "? extends ${name(upperBound)}"
            else -> "?"
        }
    }

    /**
     * Hashing the normalized arrays makes (null, null) and (Object, null) hash alike, as equals
     * treats them.
     */
    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun equals(other: Any?): Boolean {
        return other is WildcardType &&
                upperBounds.contentEquals(other.upperBounds) &&
                lowerBounds.contentEquals(other.lowerBounds)
    }

    override fun toString(): String = typeName

    companion object {
        val STAR = WildcardTypeImpl(null, null)
    }
}
