/*
 * An enum of two failure policies with no properties or behavior.
 */
package com.talrevia.mapsdk

internal enum class FailurePolicy {
    IGNORE_FAILURE,

    PREFERRED_FAILURE,
}
