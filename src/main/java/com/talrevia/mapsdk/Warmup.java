/*
 * Offers a static warmUp method whose body is empty.
 */
package com.talrevia.mapsdk;

public final class Warmup {
    public static void warmUp() {}
}
