/*
 * Builds a Compose screen that shows front and rear image URLs in two three-column grids and lets
 * the user pick one image to share. ShareImageScreen owns a single snapshot state list holding the
 * current pick. Both ShareImageSection calls read that list to mark checkboxes and write to it on
 * click, so a tap in either grid replaces the pick in both. ShareImageGridItem draws each cell as
 * a cropped, asynchronously loaded image with a checkbox icon on top. The share button passes that
 * same list to onClickShare.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import coil.compose.rememberAsyncImagePainter

/**
 * Shows a 56 dp header and then a grid of the URIs. A cell is checked when selectedUris contains
 * its URI by string equality, so duplicate URIs are checked together.
 */
@Composable
private fun ShareImageSection(
    title: String,
    uris: List<String>,
    selectedUris: List<String>,
    onItemClick: (String) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.title2_2,
            color = BlackBoxColors.color18
        )
    }
    // Uses three fixed columns with 3 dp gaps; for example, seven URIs fill rows of 3, 3 and 1
    // cells.
    LazyVerticalGrid(
        modifier = Modifier.fillMaxWidth(),
        columns = GridCells.Fixed(3),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        // Each cell only forwards its own URI to onItemClick, and the caller decides how selection
        // changes.
        items(uris) { uri ->
            ShareImageGridItem(
                imageUrl = uri,
                selected = selectedUris.contains(uri),
                onClick = { onItemClick.invoke(uri) },
            )
        }
    }
}

/**
 * The checkbox icon depends only on selected, so the cell shows whatever state the caller passes
 * in.
 */
@Composable
private fun ShareImageGridItem(
    imageUrl: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Card(
        onClick = onClick,
        modifier = Modifier.size(118.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color12),
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // While the load is pending, the card's container color is what shows.
            Image(
                painter = rememberAsyncImagePainter(imageUrl),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Declared after the Image inside the Box so it draws on top, 8 dp in from the top-end
            // corner.
            EventIconImage(
                icon =
                if (selected) R.drawable.conre_selection_checkbox_sel
                else R.drawable.conre_selection_checkbox_nor,
                modifier = Modifier
                    .padding(8.dp)
                    .align(Alignment.TopEnd)
            )
        }
    }
}

@Composable
fun ShareImageScreen(
    onBack: () -> Unit,
    frontUris: List<String>,
    rearUris: List<String>,
    onClickShare: (imageUris: List<String>) -> Unit,
) {
    // The first front image starts out selected.
    val frontUriList = remember {
        // Because remember has no keys, this list is built once, and later changes to frontUris do
        // not reset it. With an empty frontUris, take(1) yields nothing and no cell starts
        // checked.
        mutableStateListOf<String>().apply {
            addAll(frontUris.take(1))
        }
    }

    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(R.string.conre_share_car_image),
                onBackClick = onBack
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier
            .background(BlackBoxColors.color25)
            .padding(innerPadding)) {
            if (frontUris.isNotEmpty()) {
                // Reading the state list here makes the section recompose when a click changes it.
                ShareImageSection(
                    title = stringResource(R.string.conre_front_image),
                    uris = frontUris,
                    selectedUris = frontUriList.toList()
                ) {
                    // Clearing before adding keeps at most one entry, so a tap moves the check
                    // instead of adding one. Tapping the checked cell leaves it checked.
                    frontUriList.clear()
                    frontUriList.add(it)
                }
            }
            if (rearUris.isNotEmpty()) {
                // Rear cells share the same list, so picking a rear image unchecks any front image
                // and the reverse.
                ShareImageSection(
                    title = stringResource(R.string.conre_rear_image),
                    uris = rearUris,
                    selectedUris = frontUriList.toList()
                ) {
                    frontUriList.clear()
                    frontUriList.add(it)
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            Column(modifier = Modifier.padding(horizontal = 20.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    EventIconImage(
                        icon = R.drawable.conre_ic_info,
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = "이용안내",
                        style = MaterialTheme.typography.caption,
                        color = BlackBoxColors.color15,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                hintText(
                    hint = stringResource(R.string.conre_share_image_info),
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(12.dp),
                    contentAlignment = Alignment.CenterStart,
                    hintTextStyle = MaterialTheme.typography.caption,
                )
            }
            // Takes the Column's leftover height, which pushes the share button to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp)) {
                // onClickShare receives the state list itself, holding zero or one URI at the
                // moment of the tap.
                primaryButton(
                    text = stringResource(R.string.conre_share),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onClickShare(frontUriList) }

                )
            }
        }
    }
}


/**
 * Supplies three front and three rear URLs, so the first front cell appears checked.
 */
@Preview
@Composable
fun ShareImageScreenPreview() {
    ShareImageScreen(
        onBack = {},
        frontUris = listOf(
            "https://picsum.photos/id/0/200/200",
            "https://picsum.photos/id/1/200/200",
            "https://picsum.photos/id/2/200/200"
        ),
        rearUris = listOf(
            "https://picsum.photos/id/3/200/200",
            "https://picsum.photos/id/4/200/200",
            "https://picsum.photos/id/5/200/200"
        ),
        onClickShare = {}
    )
}
