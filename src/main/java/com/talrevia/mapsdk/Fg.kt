package com.talrevia.mapsdk

/** Why blackbox management reloads its dash cam list, under the name blackbox management uses. */
typealias Fg = DongleListRefreshReason
