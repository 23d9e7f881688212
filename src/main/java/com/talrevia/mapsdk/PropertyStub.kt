package com.talrevia.mapsdk

/**
 * Property whose value and owner are not supported: every accessor fails.
 */
@SinceKotlin("1.1")
open class PropertyStub : PropertyBase() {

    /**
     * All accessors delegate to unsupported(); subclasses must override them to hold real values.
     */
    override fun get(): Any? = unsupported()
    override fun set(value: Any?) = unsupported()
    override fun getOwner(): ItemsProvider = unsupported()
}
