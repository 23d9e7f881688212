package com.pritabex.dartnbiot.presentation.home

import com.talrevia.mapsdk.MainInfo
import com.talrevia.mapsdk.VZ0
import com.talrevia.mapsdk.ph

/**
 * Stores two flags of the loaded [info] in preferences, skipping the two placeholder values.
 */
internal fun runStartupAction(
    fragment: HomeFragment,
    info: MainInfo,
) {
    // Uses ==, so an info equal to MainInfo.default or MainInfo.lazyDefault leaves both preferences untouched.
    if (info == MainInfo.default || info == MainInfo.lazyDefault) {
        return
    }
    VZ0.o(fragment.activity, VZ0.E, ph.b(info.Z()))
    VZ0.o(fragment.activity, VZ0.D, ph.b(info.V()))
}
