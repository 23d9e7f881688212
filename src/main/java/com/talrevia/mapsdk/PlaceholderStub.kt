/*
 * Property reference whose owner and value lookups both give unsupported().
 */
package com.talrevia.mapsdk

@SinceVersion(version = "1.1")
internal open class PlaceholderStub : PropertyReferenceBase() {
    override fun getOwner(): ItemsProvider = unsupported()

    override fun get(): Any? = unsupported()
}
