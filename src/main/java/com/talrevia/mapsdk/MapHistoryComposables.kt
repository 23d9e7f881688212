/*
 * Holds two row fragments: a location icon followed by a 4 dp spacer, and a fully transparent copy
 * that takes up the same width. The fields are public vars exposed with @JvmField, and the getters
 * read them on each call, so reassigning a field changes what later getter calls return.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

object MapHistoryComposables {
    @JvmField
    var locationIcon: @Composable RowScope.() -> Unit = {
        EventIconImage(R.drawable.conre_ic_list_location)
        Spacer(modifier = Modifier.width(4.dp))
    }

    // Same layout as locationIcon, but the icon is fully transparent so it only keeps the spacing
    @JvmField
    var fadedLocationIcon: @Composable RowScope.() -> Unit = {
        EventIconImage(
            icon = R.drawable.conre_ic_list_location,
            modifier = Modifier.alpha(0.0f),
        )
        Spacer(modifier = Modifier.width(4.dp))
    }

    /**
     * Returns the field as it is now, so a lambda assigned later is the one seen here.
     */
    fun locationIconContent(): @Composable RowScope.() -> Unit {
        return locationIcon
    }

    fun fadedLocationIconContent(): @Composable RowScope.() -> Unit {
        return fadedLocationIcon
    }

    // The names MapHistoryScreen calls these by
    fun getLocationIconContent() = locationIconContent()

    fun getFadedLocationIconContent() = fadedLocationIconContent()
}
