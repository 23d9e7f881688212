/*
 * Declares a ListMarker subtype that adds no members of its own.
 */
package com.talrevia.mapsdk

interface ListItemMarker : ListMarker
