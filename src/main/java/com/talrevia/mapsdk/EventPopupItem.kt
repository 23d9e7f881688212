/*
 * Draws one pager page. It shows the remote image through Coil when imageUrl is not empty, and
 * otherwise the subject as centered text.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

/**
 * One page of the event popup's pager: the item's image, or its subject when it has none, with
 * [pageSpacing] dp on either side. A tap runs [onClick].
 */
@Composable
fun EventPopupItem(
    item: EventPopupInfo.Item,
    pageSpacing: Float,
    onClick: () -> Unit,
) {
    // The padding comes before clickable, so the page gap lies outside the tap area and taps in it
    // run nothing.
    Column(
        Modifier
            .padding(horizontal = pageSpacing.dp)
            .clickable(onClick = onClick)
    ) {
        // Only emptiness is tested: any non-empty URL picks the image branch, even one that never
        // loads.
        if (item.imageUrl.isNotEmpty()) {
            // FillWidth scales the image to the page width and keeps its aspect ratio, so the
            // page's height follows the image. The subject serves as its content description.
            Image(
                painter = rememberAsyncImagePainter(item.imageUrl),
                contentDescription = item.subjectText,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth()
            )
        } else {
            // The fallback is centered text with extra padding, so an item with no image still
            // fills a readable page.
            Text(
                text = item.subjectText,
                style = MaterialTheme.typography.body2_2,
                color = BlackBoxColors.color16,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 32.dp)
            )
        }
    }
}
