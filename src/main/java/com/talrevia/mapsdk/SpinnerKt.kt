/*
 * Draws a loading indicator with Jetpack Compose: a rotating image spinner, optionally on a
 * rounded backdrop, and a full-screen overlay that centers that spinner above an optional message.
 * Progress always calls Spinner with noBackground = true, so the overlay's own background shows
 * behind the image. The rotation state lives in each Spinner call's infinite transition and keeps
 * running while that Spinner stays in composition. Two preview functions render these for the
 * design tool.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

@Composable
fun Progress(modifier: Modifier = Modifier, message: String = "") {

    // The caller's modifier is chained after fillMaxSize and background via then, so padding
    // passed in, as in the preview, insets the content inside an already filled and painted area
    // instead of shrinking the backdrop.
    Box(
        Modifier
            .fillMaxSize()
            .background(BlackBoxColors.color04)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spinner(noBackground = true)
            Spacer(modifier = Modifier.height(24.dp))
            // A message of only spaces counts as blank and draws no text, but the 24.dp spacer
            // above is added either way.
            if (!message.isBlank()) {
                Text(
                    text = message,
                    color = BlackBoxColors.color25,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.title2_2
                )
            }
        }
    }
}

@Preview
@Composable
fun ProgressPreview(@PreviewParameter(MessagePreviewParameterProvider::class) message: String) {
    // Scaffold's inner padding becomes the modifier, so it lands after Progress's own background
    // in the chain.
    Scaffold { innerPadding ->
        Progress(
            modifier = Modifier.padding(innerPadding),
            message = message
        )
    }
}

@Composable
fun Spinner(noBackground: Boolean = false) {
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // Linear easing over 1200 ms gives constant speed, e.g. 300 ms in means 90 degrees, and the
    // repeat restarts at 0, which matches 360, so the loop shows no jump.
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1200, easing = LinearEasing)
        ),
        label = ""
    )

    // Both branches pad by 10.dp, so the image sits at the same offset with or without the
    // backdrop; the background comes before padding so it also covers the padded margin.
    val modifier = if (!noBackground) {
        Modifier
            .background(BlackBoxColors.color03, RoundedCornerShape(8.dp))
            .padding(10.dp)
    } else
        Modifier
            .padding(10.dp)

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The null content description leaves the image out of accessibility output, and rotate
        // turns it around its own center.
        Image(
            painter = BitmapPainter(
                ImageBitmap.imageResource(R.drawable.conre_img_spiner_nor)
            ),
            contentDescription = null,
            modifier = Modifier
                .rotate(rotation)
        )
    }
}

@Preview
@Composable
fun SpinnerPreview() {
    // Shows both variants stacked on one backdrop, so the spinner with its rounded background can
    // be compared against the bare spinner.
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spinner()
        Spinner(noBackground = true)
    }
}
