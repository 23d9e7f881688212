package com.pritabex.dartnbiot.presentation.home

import com.talrevia.mapsdk.MainInfo
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.toYesNo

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
    AppPrefs.putString(fragment.activity, AppPrefs.chauffeurShowFlagKey, info.isVisibleChauffeur.toYesNo())
    AppPrefs.putString(fragment.activity, AppPrefs.chauffeurFlagKey, info.isUseChauffeur.toYesNo())
}
