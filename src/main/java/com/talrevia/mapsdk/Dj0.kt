package com.talrevia.mapsdk

import com.pritabex.dartnbiot.presentation.main.MainActivity

/** The name MainActivity calls the home tab's dongle update by (its extensions, MainHomeExtension). */
object Dj0 {
    /** The selected blackbox changed while Home shows: its service flags and charge code are stored. */
    fun z(activity: MainActivity, dongle: MainDongleInfo?) {
        dongle?.let { activity.saveDongle(it) }
    }
}
