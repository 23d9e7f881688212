/*
 * Builds Compose thumbnail views for recorded images and videos. ThumbnailImage picks what to draw
 * from its uri list. Several uris go to AnimatedImage, which stacks every image and raises one at
 * a time by zIndex on a timer. A single uri ending in mp4 goes to VideoFrameImage, and any other
 * single uri is drawn directly. Over the picture it lays a bottom gradient bar with a front or
 * rear label, an optional download button and an optional play icon, and both clickable areas
 * report the same isFront flag back to the caller.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay

/**
 * 일정 시간 간격을 주어 cycle 하게 Image 를 변경한다.
 *
 * @param fileUris 이미지 파일 uri 가 들어가 있는 변수
 * @param modifier modifier
 * @param intervalMs 이미지를 바꾸는 간격
 * @param contentScale contentScale
 *
 * */
@Composable
fun AnimatedImage(
    fileUris: List<String>,
    modifier: Modifier = Modifier,
    intervalMs: Int = 500,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit
) {
    // Index of the image currently on top; remember keeps it across recompositions, and only the
    // timer loop below advances it.
    var index by remember { mutableIntStateOf(0) }

    // Keyed on fileUris, so a new list cancels this loop and starts a fresh one; otherwise it runs
    // until the composable leaves the composition, with delay as the point where cancellation
    // takes effect.
    LaunchedEffect(fileUris) {
        while (true) {
            delay(intervalMs.toLong())
            // Wraps back to zero after the last image: with three uris and 500 ms, index becomes 1
            // at 500 ms, 2 at 1000 ms and 0 at 1500 ms.
            index = (index + 1) % fileUris.size
        }
    }
    // All images are composed at once with the same modifier, so they overlap in one place; the
    // current one gets zIndex 0 and the rest -1, which draws it above the others.
    fileUris.forEachIndexed() { i, it ->
        Image(
            painter = SingletonImagePainterFactory.rememberPainter(it),
            contentDescription = contentDescription,
            modifier = modifier.zIndex(if (i == index) 0f else -1f),
            contentScale = contentScale
        )
    }
}

/**
 * 썸네일 preview 를 보여준다.
 *
 * */
@Composable
fun ThumbnailImage(
    uris: List<String>,
    isFront: Boolean = true,
    showDownload: Boolean = true,
    showPlay: Boolean = false,
    onClickImage: (isFront: Boolean) -> Unit,
    onClickDownloadButton: (isFront: Boolean) -> Unit
) {
    // With no uris the card is not drawn at all, so neither click callback can fire.
    if (uris.isEmpty()) return

    // The whole card is clickable and forwards isFront, so one handler can serve both front and
    // rear thumbnails; the width fills the parent and the height follows a 16:9 ratio.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(16 / 9f),
        onClick = { onClickImage.invoke(isFront) },
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color12)
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // More than one uri is shown as a cycling sequence using AnimatedImage's default 500
            // ms interval.
            if (uris.size > 1) {
                AnimatedImage(
                    modifier = Modifier.fillMaxSize(),
                    fileUris = uris,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                )
            } else uris.firstOrNull()?.let {
                // Video is recognised only by the suffix, matched case-insensitively, so both mp4
                // and MP4 take the frame path; anything else is loaded as a still.
                if (it.endsWith("mp4", ignoreCase = true)) {
                    VideoFrameImage(
                        modifier = Modifier.fillMaxSize(),
                        data = it,
                        contentDescription = null,
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Image(
                        painter = SingletonImagePainterFactory.rememberPainter(it),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // Composed after the picture in the same Box, so it sits on top: a 30 dp strip on the
            // bottom edge that fades from fully transparent to 40 percent of color01 and keeps the
            // label readable over bright images.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            listOf(
                                BlackBoxColors.color01.copy(alpha = 0f),
                                BlackBoxColors.color01.copy(alpha = 0.4f)
                            )
                        )
                    )
                    .align(Alignment.BottomCenter),
                contentAlignment = Alignment.TopStart
            ) {
                // The label is a string resource chosen by isFront.
                Text(
                    modifier = Modifier
                        .align(Alignment.Center),
                    text = if (isFront) stringResource(id = R.string.conre_front) else stringResource(
                        id = R.string.conre_rear
                    ),
                    color = BlackBoxColors.color25,
                    style = MaterialTheme.typography.body2_2,
                )

                // The download button has its own clickable with a bounded ripple, and its clicks
                // go to onClickDownloadButton instead of the card's onClick.
                if (showDownload) {
                    // Remembered so that press state survives recomposition while the button is
                    // shown.
                    val interactionSource = remember { MutableInteractionSource() }
                    val ripple = ripple(bounded = true)
                    Box (
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 4.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = ripple,
                                onClick = { onClickDownloadButton.invoke(isFront) }
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = BitmapPainter(
                                ImageBitmap.imageResource(id = R.drawable.conre_ic_download)
                            ),
                            contentDescription = null,
                            modifier = Modifier.padding(4.dp),
                            tint = BlackBoxColors.color25
                        )
                    }
                }
            }
            // Composed last in the Box, so the play icon is drawn over both the picture and the
            // bottom bar.
            if (showPlay) {
                EventIconImage(
                    icon = R.drawable.conre_btn_play
                )
            }
        }
    }
}

/**
 * 동영상의 frame 이미지를 보여준다.
 *
 *
 * */
@Composable
fun VideoFrameImage(
    data: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit
) {
    // The context is read during composition to build the model below; data is passed through
    // unchanged as Any?.
    val context = LocalContext.current
    // The model is built by a chained call on the context and the data, plus a lambda that hands
    // the result's e() and the options to rn1; the object returned by f() is what
    // AsyncImageWithTransform receives along with the modifier and scale.
    AsyncImageWithTransform(
        modifier = modifier,
        model = U20.a(context)
            .j(data)
            .m { result, options, _ ->
                rn1(result.e(), options)
            }
            .f(),
        contentDescription = contentDescription,
        contentScale = contentScale
    )
}
