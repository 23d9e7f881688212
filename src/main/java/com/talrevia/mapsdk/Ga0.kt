package com.talrevia.mapsdk

/**
 * A reflection object that can be used to invoke the underlying function, property accessor or constructor.
 *
 * @param R return type of the callable.
 */
public interface Ga0<out R> : Ea0 {
    /**
     * The name of the callable.
     */
    @O60
    public val name: String

    /**
     * A list of parameters of this callable.
     */
    public val parameters: List<rb0>

    /**
     * Return type of this callable.
     */
    public val returnType: Db0

    /**
     * A list of this callable's type parameters.
     */
    @I31(version = "1.1")
    public val typeParameters: List<Gb0>

    /**
     * Visibility of this callable or `null` if it is not known.
     */
    @I31(version = "1.1")
    public val visibility: Nb0?

    /**
     * `true` if this callable is `final`.
     */
    @I31(version = "1.1")
    public val isFinal: Boolean

    /**
     * `true` if this callable is `open`.
     */
    @I31(version = "1.1")
    public val isOpen: Boolean

    /**
     * `true` if this callable is `abstract`.
     */
    @I31(version = "1.1")
    public val isAbstract: Boolean

    /**
     * `true` if this callable is declared as `suspend`.
     */
    @I31(version = "1.3")
    public val isSuspend: Boolean

    /**
     * Invokes this callable with the specified [args] and returns the result.
     */
    public fun call(vararg args: Any?): R

    /**
     * Invokes this callable with the specified map of arguments, keyed by parameter, and returns the result.
     */
    public fun callBy(args: Map<rb0, Any?>): R
}
