/*
 * Four availability levels, declared in the order ALWAYS, UNKNOWN, MAYBE, NEVER, so their ordinals
 * run from 0 to 3.
 */
package com.talrevia.mapsdk;

public enum Availability {
    ALWAYS,
    UNKNOWN,
    MAYBE,
    NEVER;
}
