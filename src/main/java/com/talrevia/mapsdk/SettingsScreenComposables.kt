/*
 * Supplies reusable composable lambdas for a settings flow. Three of them take a back-stack entry
 * inside an animated content scope and show a web page, provider text from string resources, or
 * license text read from an asset. One builds a banner card within a column. The rest are
 * row-scoped slots that each draw the same arrow icon. All are values on a singleton object, so
 * callers pass the lambdas themselves rather than calling functions, and none of them holds state.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.pritabex.dartnbiot.R

object SettingsScreenComposables {
    /**
     * The URL comes from the entry's argument bundle under the key webViewUrl; when the bundle is
     * null or the key is absent, an empty string is passed to WebViewScreen unchanged.
     */
    val webViewScreenLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            val url = it.arguments?.getString("webViewUrl") ?: ""
            WebViewScreen(url)
        }

    val providerInfoLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            TextContentScreen(stringResource(R.string.conre_settings_info_provider_content))
        }

    /**
     * The asset is read inside the composable body, so the read runs again on every recomposition
     * of this destination.
     */
    val licenseLambda: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
        {
            val content = AppUtils.readAsset(LocalContext.current, "license.txt")
            TextContentScreen(content)
        }

    val bannerCardLambda: @Composable ColumnScope.() -> Unit =
        {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                EventIconImage(R.drawable.conre_img_link_banner_bg, modifier = Modifier.fillMaxSize())
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Column(modifier = Modifier.padding(start = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                        Text(text = stringResource(R.string.conre_viewer_app_banner_1), color = BlackBoxColors.color13, style = MaterialTheme.typography.caption1_2)
                        Spacer(Modifier.height(2.dp))
                        Text(text = stringResource(R.string.conre_viewer_app_banner_2), color = BlackBoxColors.color14, style = MaterialTheme.typography.title2_1)
                    }
                    // The weighted spacer takes all leftover width and pushes the link icon to the
                    // row's end, while the 8 dp spacer after the icon keeps it off the edge.
                    Spacer(Modifier.weight(1f))
                    EventIconImage(R.drawable.conre_ic_app_link)
                    Spacer(Modifier.width(8.dp))
                }
            }
        }

    /**
     * This slot and the seven below it render the identical arrow icon but remain separate values,
     * so each one can be changed without affecting the others.
     */
    val multiLineItemA: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val multiLineItemB: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemA: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemB: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemC: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemD: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemE: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }

    val singleLineItemF: @Composable RowScope.() -> Unit =
        {
            EventIconImage(R.drawable.conre_ic_arrow_big_right_nor)
        }
}
