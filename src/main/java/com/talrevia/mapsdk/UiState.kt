package com.talrevia.mapsdk

/**
 * State of one request's result as a screen shows it: nothing asked yet, waiting, or the data.
 */
sealed class UiState<out T> {
    data object Uninitialized : UiState<Nothing>()
    data object Idle : UiState<Nothing>()
    data object Loading : UiState<Nothing>()
    data class Success<out T>(val data: T) : UiState<T>()
}
