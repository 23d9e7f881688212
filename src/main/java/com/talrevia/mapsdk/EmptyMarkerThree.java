/*
 * Declares a final class with no members, state or behavior.
 */
package com.talrevia.mapsdk;

public final class EmptyMarkerThree {
}
