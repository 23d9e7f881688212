package com.talrevia.mapsdk

/** A [qZ] that returns the same fixed value, whatever the size. */
private class HardwareAllowedPolicy(
    private val allowHardware: Boolean,
) : qZ {
    override fun b(size: Y31): Boolean = allowHardware
    /**
     * Both checks return the constructor flag, so they always agree.
     */
    override fun a(): Boolean = allowHardware
}
