package com.talrevia.mapsdk

/**
 * The live view's extra pages that the top bar offers a button for.
 */
enum class LiveTab {
    HISTORY,
    HELP
}
