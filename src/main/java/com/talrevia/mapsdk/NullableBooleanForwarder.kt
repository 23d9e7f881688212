package com.talrevia.mapsdk

class NullableBooleanForwarder(
    private val onChange: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // With a null onChange the value is dropped silently.
        onChange?.invoke(value)
    }
}
