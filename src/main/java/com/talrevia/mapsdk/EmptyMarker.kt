/*
 * A private class with no members, visible only in this file.
 */
package com.talrevia.mapsdk

private class EmptyMarker
