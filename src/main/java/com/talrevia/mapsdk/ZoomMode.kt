/*
 * Enumerates two zoom modes: ContentEdge and NotZoomed.
 */
package com.talrevia.mapsdk

enum class ZoomMode {
    ContentEdge,
    NotZoomed
}
