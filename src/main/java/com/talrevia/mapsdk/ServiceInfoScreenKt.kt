/*
 * Shows a remote image in a vertical scroll area, with one or two action buttons laid over its
 * bottom edge. ServiceInfoScreen holds the state: it loads the image into a Coil painter and
 * passes it, with the scroll state, to VerticalScrollableImage. It also holds the background
 * colour that extractPaletteColor reports back through a callback. Palette extraction runs only
 * once the image is taller than its viewport, and the extension type decides which buttons appear
 * and how they are rounded.
 */
package com.talrevia.mapsdk

import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.palette.graphics.Palette
import coil.request.ImageRequest
import com.pritabex.dartnbiot.R
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.size.Size

@Composable
fun ServiceInfoScreen(extensionType: String, imgUrl: String,
                      onClickReward: () -> Unit, onClickExtend: () -> Unit) {
    // Only "20" and "10" are recognised, and any other value, including an empty one, shows both
    // buttons.
    val isTypeA = extensionType == "20"
    val isTypeB = extensionType=="10"
    // Starts false and is set by the effect below, and it gates palette extraction.
    val isScroll = remember{ mutableStateOf(false) }
    // Seeded with the Box's own background colour, so until a palette result arrives the image
    // area matches the screen.
    val bgColor = remember{ mutableStateOf(BlackBoxColors.color25) }

    val scrollState = rememberScrollState()
    // Keyed on maxValue, so it reruns when the content size changes. maxValue stays 0 while the
    // image fits or is not loaded, and becomes positive once it is taller than the viewport.
    LaunchedEffect(scrollState.maxValue) {
        isScroll.value = scrollState.maxValue > 0
    }

    // Size.ORIGINAL requests the image at full pixel size rather than the layout size, and with
    // crossfade off the loaded image appears at once.
    val painter = rememberAsyncImagePainter(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imgUrl)
            .size(Size.ORIGINAL)
            .crossfade(false)
            .build()
    )
    Box(
        Modifier
            .fillMaxSize()
            .background(BlackBoxColors.color25),
        contentAlignment = Alignment.TopStart
    ) {
        VerticalScrollableImage(
            scrollState, painter, bgColor.value, { bgColor.value = it }, isScroll.value)
        // Aligned to the Box bottom, so the row overlays the lower edge of the scroll area instead
        // of following it.
        Row(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // With type "20" only the extend button is drawn, and its weight of 1 gives it the
            // full width. With "10" only the reward button is drawn. Otherwise each button takes
            // half the width. A lone button gets NONE, while a pair gets START on the left and END
            // on the right.
            if (!isTypeA) {
                val textReward = stringResource(id = R.string.service_reward)
                TextService(textReward, Modifier.weight(1f), true,
                    textColor = BlackBoxColors.color23, backgroundColor = BlackBoxColors.color20,
                    horizontalAlignment=if(!isTypeB) HorizontalAlignment.START else HorizontalAlignment.NONE,
                    onClick = onClickReward)
            }
            if (!isTypeB) {
                val textExtended =stringResource(id =R.string.service_extention)
                TextService(textExtended, Modifier.weight(1f), true,
                    textColor = BlackBoxColors.color19, backgroundColor = BlackBoxColors.color06,
                    horizontalAlignment=if(!isTypeA) HorizontalAlignment.END else HorizontalAlignment.NONE,
                    onClick = onClickExtend)
            }


        }
    }
}

@Composable
private fun VerticalScrollableImage(scrollState: ScrollState, painter: AsyncImagePainter, bgColor: Color,
                                    onChangeBgColor: (Color) -> Unit, isScroll:Boolean) {
    // The 42dp bottom padding keeps the scrollable area off the bottom edge, where the button row
    // is drawn.
    Box(modifier = Modifier
        .fillMaxSize()
        .padding(bottom = 42.dp)
        .verticalScroll(scrollState),
        contentAlignment = Alignment.TopStart
    ) {
        // The background is applied before the 8dp padding, so the strip below the image also
        // shows the extracted colour.
        Image(modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .padding(bottom = 8.dp),
            painter = painter.also { if(isScroll) extractPaletteColor(it, onChangeBgColor) }, // pass color to outside
            contentDescription = null,
            contentScale = ContentScale.FillWidth
        )
    }
}

/**
 * Does nothing unless the painter reports Success with a bitmap-backed drawable. Palette.generate
 * runs asynchronously, and its dominant colour, falling back to color25, goes to onChangeBgColor.
 */
private fun extractPaletteColor(painter: AsyncImagePainter, onChangeBgColor: (Color) -> Unit) {
    when(val result = painter.state){
        is AsyncImagePainter.State.Success -> {
            result.also {
                val drawable = (it.result.drawable as? BitmapDrawable)?.bitmap
                if(drawable != null) {
                    Palette.from(drawable).generate {
                        it?.let {
                            it.run { onChangeBgColor(Color(getDominantColor(BlackBoxColors.color25.toArgb()))) }
                        }
                    }
                }
            }
        }
        else -> {}
    }
}

/**
 * One of the service screen's bottom buttons: a secondary button in the given colours, its top
 * corner rounded on the side [horizontalAlignment] names.
 */
@Composable
private fun TextService(
    text: String,
    modifier: Modifier,
    enabled: Boolean,
    textColor: Color,
    backgroundColor: Color,
    horizontalAlignment: HorizontalAlignment,
    onClick: () -> Unit,
) {
    secondaryButton(
        text = text,
        modifier = modifier,
        enabled = enabled,
        normalColor = backgroundColor,
        textColor = textColor,
        direction = horizontalAlignment,
        onClick = onClick,
    )
}
