/*
 * Empty final class with no fields, methods or behaviour beyond those of Object.
 */
package com.talrevia.mapsdk;

public final class Filler {
}
