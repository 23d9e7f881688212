package com.talrevia.mapsdk

/**
 * An error with a [code] and a [message].
 */
interface ErrorDetails {
    /**
     * Both members are non-null, so every error carries a code and message.
     */
    val code: String

    val message: String
}
