/*
 * Holds two prebuilt composable lambdas for the black-box screen: a top bar titled from
 * Screen.MyBlackbox's string resource and a row-scoped recording icon.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pritabex.dartnbiot.R

object MyBlackboxComposables {
    /**
     * The back click is a no-op, so this bar never navigates back by itself.
     */
    val titleComposable: @Composable () -> Unit = {
        TopBar(
            title = stringResource(
                Screen.MyBlackbox.titleResId
            ),
            onBackClick = {}
        )
    }

    val iconComposable: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_recording
        )
    }
}
