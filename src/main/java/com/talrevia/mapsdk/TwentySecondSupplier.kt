package com.talrevia.mapsdk

internal object TwentySecondSupplier : () -> Long {
    /**
     * Constant 20_000, which is twenty seconds when read as milliseconds.
     */
    override fun invoke(): Long = 20_000L
}
