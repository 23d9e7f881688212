/*
 * Supplies the content for a navigation destination by rendering the fragment's blackbox layout
 * from the dongle of a MainInfo fixed at construction; scope and entry go unused.
 */
package com.pritabex.dartnbiot.presentation.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.talrevia.mapsdk.MainInfo

internal class HomeScreenContent(
    private val fragment: HomeFragment,
    private val info: MainInfo,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Because info is a plain value rather than State, later MainInfo changes reach this
        // content only through a new instance.
        fragment.MyBlackboxLayout(info.dongle)
    }
}
