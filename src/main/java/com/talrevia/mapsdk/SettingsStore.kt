package com.talrevia.mapsdk

/**
 * The app-settings store: reads the stored settings into a config request and writes fetched
 * settings back to the preferences.
 */
typealias SettingsStore = ia
