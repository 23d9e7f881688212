/*
 * Draws a fixed-width card with a front and a rear thumbnail row on a translucent rounded
 * background, and an event pin icon below it. Each side's URI list is stripped of blank entries
 * and handed, with its compressed flag, to a ThumbnailImage overload through the private wrapper
 * that renames the arguments. Both rows receive the same thumbnail and download callbacks. The
 * isShock flag only chooses which pin drawable is shown.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Preview with one-item lists per side and callbacks that ignore their argument.
 */
@Preview(showBackground = true)
@Composable
fun ThumbnailContentPreview() {
    ThumbnailContent(
        frontUris = listOf("asdf"),
        rearUris = listOf("asdf"),
        onClickThumbnail = EmptyBooleanCallbackA,
        onClickDownloadImage = EmptyBooleanCallbackB,
    )
}

@Composable
fun ThumbnailContent(
    modifier: Modifier = Modifier,
    frontUris: List<String>,
    rearUris: List<String>,
    isShock: Boolean = false,
    showDownloadButton: Boolean = true,
    types: Pair<String, String> = Pair("", ""),
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
) {
    // The 210dp width is applied before the caller's modifier, so a width in that modifier cannot
    // make the card wider.
    Column(
        modifier = Modifier
            .width(210.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The two rows sit 4dp apart inside 4dp padding over color18 at 90% alpha.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = withAlpha(color = BlackBoxColors.color18, 0.9f),
                    shape = RoundedCornerShape(10.dp)
                )
                .padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The default pair is ("", ""), so a side is compressed only when its code is exactly
            // "C"; for example ("C", "N") marks only the front, and "c" matches neither side.
            val (typeFront, typeRear) = types

            // isBlank drops empty and whitespace-only strings, so a list of only blanks reaches
            // the row as an empty list.
            ThumbnailImage(
                filteredThumbnailUris = frontUris.filter { thumbnail ->
                    !thumbnail.isBlank()
                },
                isFrontType = true,
                showDownloadButton = showDownloadButton,
                isCompressedImage = typeFront == "C",
                onClickThumbnail = onClickThumbnail,
                onClickDownloadImage = onClickDownloadImage
            )

            // The rear row uses the same blank filter and callbacks, with isFront set to false.
            ThumbnailImage(
                filteredThumbnailUris = rearUris.filter { thumbnail ->
                    !thumbnail.isBlank()
                },
                isFrontType = false,
                showDownloadButton = showDownloadButton,
                isCompressedImage = typeRear == "C",
                onClickThumbnail = onClickThumbnail,
                onClickDownloadImage = onClickDownloadImage
            )
        }

        // An 8dp gap separates the card from the pin icon.
        Spacer(modifier = Modifier.height(8.dp))
        // isShock defaults to false, so the plain pin is shown unless the caller sets it.
        EventIconImage(
            if (isShock) R.drawable.conre_ic_map_pin_shock else R.drawable.conre_ic_map_pin
        )
    }
}

// The names this file passes the thumbnail image's arguments by; a compressed ("C") side shows the play mark.
@Composable
private fun ColumnScope.ThumbnailImage(
    filteredThumbnailUris: List<String>,
    isFrontType: Boolean,
    showDownloadButton: Boolean,
    isCompressedImage: Boolean,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit
) = ThumbnailImage(
    uris = filteredThumbnailUris,
    isFront = isFrontType,
    showDownload = showDownloadButton,
    showPlay = isCompressedImage,
    onClickImage = onClickThumbnail,
    onClickDownloadButton = onClickDownloadImage
)
