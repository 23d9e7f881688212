package com.talrevia.mapsdk

/** The queued dialog steps under the name blackbox management uses. */
typealias vG0 = PendingMenu
