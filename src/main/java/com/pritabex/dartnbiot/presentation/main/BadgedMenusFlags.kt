package com.pritabex.dartnbiot.presentation.main

private class BadgedMenusFlags {
    /** Packs the three badge flags into Triple(badgedProfile, badgedHome, badgedEvent) */
    val badgedMenus: suspend (Boolean, Boolean, Boolean) -> Triple<Boolean, Boolean, Boolean> =
        { badgedProfile, badgedHome, badgedEvent -> Triple(badgedProfile, badgedHome, badgedEvent) }

}
