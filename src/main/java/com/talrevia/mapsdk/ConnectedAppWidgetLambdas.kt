/*
 * Builds the Glance composable lambdas for a home-screen app widget, nested so that each outer one
 * hosts the next. boxContent paints a background Box around scaffoldContent, which places
 * preferencesContent as the body of a Scaffold. preferencesContent draws
 * ConnectedAppWidget.WidgetContent with the current context. loginContent is a separate column
 * body that shows a login icon above a short label. Each lambda is a val of a singleton object, so
 * every call reuses the same instance.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.datastore.preferences.core.emptyPreferences
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.appwidget.components.Scaffold
import androidx.glance.background
import androidx.glance.layout.Box
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.widget.ConnectedAppWidget

object ConnectedAppWidgetLambdas {
    val loginContent: @Composable ColumnScope.() -> Unit = {
        Image(provider = ImageProvider(R.drawable.conre_ic_widget_login),
            contentDescription = null
        )
        Spacer(modifier = GlanceModifier.height(4.dp))
        GlanceText(text = "로그인",
            style = TextStyle(color = ColorProvider(BlackBoxColors.color15), fontSize = 12.sp, fontWeight = FontWeight.Medium))
    }

    val emptyContent = @Composable {}

    val preferencesContent = @Composable {
        // Passing emptyPreferences() means the widget body is drawn without any stored widget
        // state.
        ConnectedAppWidget.WidgetContent(LocalContext.current, emptyPreferences())
    }

    val scaffoldContent = @Composable {
        // Zero horizontal padding lets the body span the Box width, and the no-op emptyContent
        // leaves the title bar slot blank.
        Scaffold(titleBar = emptyContent, backgroundColor = ColorProvider(BlackBoxColors.color01), horizontalPadding = 0.dp,
            content = preferencesContent)
    }

    val boxContent = @Composable {
        Box(modifier = GlanceModifier.background(BlackBoxColors.color01), content = scaffoldContent)
    }
}
