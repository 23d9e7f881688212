/*
 * Checks whether a Version is 1.4 or later: 1.3 fails and 2.0 passes. isVersionSupported only
 * delegates to that test.
 */
package com.talrevia.mapsdk;

public final class VersionCheckKt {
    // True for version 1.4 and every later version.
    public static final boolean isAtLeastVersion14(@NonNull2 Version version) {
        return version.getMajor() == 1 && version.getMinor() >= 4 || version.getMajor() > 1;
    }

    public static final boolean isVersionSupported(@NonNull2 Version version) {
        return isAtLeastVersion14(version);
    }
}
