/*
 * Declares a converter from a query and an optional filter and options to Attributes;
 * Defaults.toAttributes fills the omitted arguments chosen by a mask with null and forwards the
 * call.
 */
package com.talrevia.mapsdk;

public interface AttributeConverter {
    @NonNull2
    Attributes toAttributes(
            @NonNull2 Query query,
            @Nullable2
            Filter filter,
            @Nullable2
            Options2 options
    );

    // Applies the default (null) values for omitted arguments selected by the mask.
    final class Defaults {
        /**
         * Mask bit 2 clears filter and bit 4 clears options, so mask 6 passes both as null; a
         * non-null marker is rejected.
         */
        public static Attributes toAttributes(AttributeConverter converter, Query query, Filter filter, Options2 options, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toAttributes");
            } else {
                if ((mask & 2) != 0) {
                    filter = null;
                }

                if ((mask & 4) != 0) {
                    options = null;
                }

                return converter.toAttributes(query, filter, options);
            }
        }
    }
}
