/*
 * Empty marker interface with no members; types opt in by implementing it.
 */
package com.talrevia.mapsdk

interface SealedMarker
