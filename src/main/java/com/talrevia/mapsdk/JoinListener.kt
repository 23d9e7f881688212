package com.talrevia.mapsdk

/**
 * Told that a join opened the landing page, so the row can offer the participation check.
 */
typealias JoinListener = () -> Unit
