/*
 * Declares an empty interface with no members, usable as a type tag.
 */
package com.talrevia.mapsdk

interface Marker
