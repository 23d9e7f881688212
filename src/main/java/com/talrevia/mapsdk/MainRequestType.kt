package com.talrevia.mapsdk

/**
 * Why MainActivity asks for the main info (POST app/main, field reqStatus): the app's start or a
 * refresh. A push may give its own code instead (the intent's "code" extra).
 */
enum class MainRequestType(val code: String) {
    RUN_APP("RUN_APP"),
    REFRESH("REFRESH"),
}
