package com.talrevia.mapsdk

/**
 * A one-off happening a view model hands to its screen, such as a popup to show.
 */
interface UiEvent
