package com.pritabex.dartnbiot.presentation.home

import com.talrevia.mapsdk.Ej0
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.ph

/**
 * Stores two flags of the loaded [info] in preferences, skipping the two placeholder values.
 */
internal fun runStartupAction(
    fragment: HomeFragment,
    info: Ej0,
) {
    // Uses ==, so an info equal to Ej0.c() or Ej0.d() leaves both preferences untouched.
    if (info == Ej0.c() || info == Ej0.d()) {
        return
    }
    AppPrefs.putString(fragment.activity, AppPrefs.chauffeurShowFlagKey, ph.b(info.Z()))
    AppPrefs.putString(fragment.activity, AppPrefs.chauffeurFlagKey, ph.b(info.V()))
}
