package com.talrevia.mapsdk

/**
 * A command sent to the blackbox through the server (MainViewModel.requestRemoteCommand).
 * [code] is the command sent; a blocking command waits for the blackbox's answer, which comes back
 * as a push (MainActivity keeps the wait message up, with a 30 s timeout).
 */
enum class RemoteCommand(val code: String, val isBlocking: Boolean) {
    MANUAL_RECORD("RECORD", false),
    LCD_BRIGHT("LCD_BRIGHT", true),
    VOICE_RECORD("VOICE_RECORD", true),
    VOLUME("VOLUME", true),
    ADAS("ADAS", true),
    SMART_HIGH_TEMPERATURE("SMART_HIGH_TEMPERATURE", true),
}
