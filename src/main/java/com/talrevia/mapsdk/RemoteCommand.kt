package com.talrevia.mapsdk

/**
 * A command the app sends to the dash cam, by its [code]. A blocking command changes a setting
 * and keeps the progress up until the dash cam answers (by push) or the wait times out; manual
 * recording starts at once.
 */
enum class RemoteCommand(val code: String, val isBlocking: Boolean) {
    MANUAL_RECORD("RECORD", false),
    SMART_HIGH_TEMPERATURE("SMART_HIGH_TEMPERATURE", true),
}
