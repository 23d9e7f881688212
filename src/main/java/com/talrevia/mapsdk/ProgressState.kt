package com.talrevia.mapsdk

/**
 * Show covers the screen with a progress overlay and the message; onCancel, when given, is how the
 * wait can be given up.
 */
sealed class ProgressState {
    data object Hidden : ProgressState()

    data class Show(val message: String = "", val onCancel: (() -> Unit)? = null) : ProgressState()
}
