/*
 * Builds the store list screen in Compose: a header showing the store count and a reload button,
 * then either a scrolling list of store rows or a placeholder asking for GPS. StoreListScreen is
 * the entry point; it passes the list size to the header and each PoiInfo to a StoreItem row. Taps
 * on a row's phone number or route button become NavigationTarget values (Call or Route) passed to
 * onClickStoreListButton, and the reload button calls onRequestStoreList with true. The only state
 * held is remembered click lambdas and an interaction source per row; distances are shown through
 * the formatDistance extension.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.foundation.background
import com.talrevia.mapsdk.title3
import com.talrevia.mapsdk.bodyLong2_2
import com.talrevia.mapsdk.body2_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.talrevia.mapsdk.PoiInfo
import com.talrevia.mapsdk.ResourceImage
import com.talrevia.mapsdk.drawableImageButton
import com.talrevia.mapsdk.BlackBoxColors
import com.pritabex.dartnbiot.R
import java.text.DecimalFormat

/**
 * Fixed 56dp header: a weighted row holding the count text and reload button, with a 1dp divider
 * under it.
 */
@Composable
private fun StoreListHeader(
    count: Int,
    gpsEnabled: Boolean,
    onReload: ((Boolean) -> Unit)? = null
) {
    // With GPS on, the count is substituted into the resource template and styled; with GPS off, a
    // fixed message is shown instead and count is ignored.
    val countText = if (gpsEnabled) {
        buildAnnotatedString {
            val countTextLocal = count.toString()
            val text = String.format(stringResource(id = R.string.conre_store_count), count)
            // indexOf returns the first place the digits occur in the formatted text, so the span
            // covers that first match. For example, count 12 styles the first "12". When the
            // digits are not found, the result is -1 and no style is added.
            val countTextIndex = text.indexOf(countTextLocal)

            append(text)
            // Highlight the number inside the formatted count text
            if (countTextIndex >= 0) {
                addStyle(
                    style = SpanStyle(
                        color = BlackBoxColors.color19
                    ),
                    start = countTextIndex,
                    end = countTextIndex + countTextLocal.length,
                )
            }

        }
    } else {
        buildAnnotatedString {
            append(stringResource(id = R.string.conre_store_count_gps_disabled))
        }
    }

    Column(
        modifier = Modifier.height(56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets this row take the header height left over after the divider, which keeps
        // the text and button vertically centred in that space.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = countText,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.title3,
                color = BlackBoxColors.color18
            )

            // The reload tap always passes true; when onReload is null the tap does nothing.
            drawableImageButton(
                id = R.drawable.conre_ic_reload,
                onClick = {
                    onReload?.invoke(true)
                }
            )
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = BlackBoxColors.color11,
        )
    }
}

/**
 * Placeholder shown instead of the list when GPS is off. The caller's modifier is applied after
 * fillMaxSize, so it can add to the full-size layout but not take away from it.
 */
@Composable
private fun StoreListGpsDisabledContent(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = Modifier.fillMaxSize()
            .then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Card with a fixed 152 by 92dp size and the location icon centred inside it.
        Card(
            modifier = Modifier.size(152.dp, 92.dp),
            shape = RoundedCornerShape(size = 8.dp),
            colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color14),
            content = {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ResourceImage(R.drawable.conre_ic_location)
                }
            },
        )

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            text = stringResource(id = R.string.conre_store_check_gps_on),
            style = MaterialTheme.typography.body2_2,
            textAlign = TextAlign.Center,
            color = BlackBoxColors.color18,
        )
    }
}

/**
 * Route button with a ripple and no content padding, so the icon alone sets its size.
 */
@Composable
private fun RouteButton(
    onClick: () -> Unit
) {
    drawableImageButton(
        id = R.drawable.conre_ic_search,
        indication = ripple(),
        contentPadding = PaddingValues(),
        onClick = onClick,
    )
}

/**
 * One 104dp store row. The left column shows the name, the address, and the phone number next to
 * the distance; the route button sits on the right. Both taps are reported through onClick as a
 * NavigationTarget, and when onClick is null neither tap does anything.
 */
@Composable
private fun StoreItem(
    store: PoiInfo,
    onClick: ((NavigationTarget) -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.dp)
            .background(color = BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = store.name,
                    style = MaterialTheme.typography.title3,
                    color = BlackBoxColors.color18
                )

                Spacer(modifier = Modifier.height(4.dp))

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val locationIcon = painterResource(id = R.drawable.conre_ic_list_location)

                    Icon(
                        painter = locationIcon,
                        contentDescription = null,
                        modifier = Modifier,
                        tint = Color.Unspecified
                    )

                    Spacer(modifier = Modifier.width(4.dp))

                    // roadName and roadJibun are joined with no separator between them.
                    Text(
                        text = "${store.roadName}${store.roadJibun}",
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.bodyLong2_2,
                        color = BlackBoxColors.color15
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val callIcon = painterResource(id = R.drawable.conre_ic_list_call)

                    // Paired with indication = null on the phone text below, so tapping the number
                    // gives no visual feedback.
                    val interactionSource = remember { MutableInteractionSource() }

                    val telValue = store.tel

                    Icon(
                        painter = callIcon,
                        contentDescription = null,
                        tint = Color.Unspecified
                    )

                    Spacer(modifier = Modifier.width(4.dp))

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Keyed on onClick and telValue, the lambda is kept across recompositions
                        // and rebuilt only when one of them changes, so clickable receives the
                        // same instance while the row is unchanged.
                        val call: () -> Unit =
                            remember(onClick, telValue) {
                                {
                                    onClick?.let { it(NavigationTarget.Call(telNumber = telValue)) }
                                }
                            }

                        Text(
                            text = telValue,
                            style = MaterialTheme.typography.bodyLong2_2,
                            color = BlackBoxColors.color15,
                            modifier = Modifier.clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = call
                            )
                        )

                        // Separates the phone number from the distance; the horizontal padding
                        // puts 16dp of space on each side.
                        VerticalDivider(
                            modifier = Modifier
                                .height(10.dp)
                                .padding(horizontal = 16.dp)
                        )

                        // The distance goes through formatDistance before it is inserted into the
                        // resource template. For example, 1984 becomes "2.0km" and 773 becomes
                        // "773m".
                        Text(
                            text = String.format(
                                stringResource(R.string.conre_distance),
                                store.distance.formatDistance()
                            ),
                            style = MaterialTheme.typography.body2_2,
                            color = BlackBoxColors.color19
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(width = 11.dp))

            // Keyed on store and onClick, so a recomposition with the same store and callback
            // keeps the same route lambda.
            val route: () -> Unit =
                remember(store, onClick) {
                    {
                        // The coordinates are read when the button is tapped, not when the row is
                        // composed.
                        val rpX = store.rpX
                        val rpY = store.rpY

                        onClick?.let {
                            // poiId is the string form of id. The store name and both coordinates
                            // come from the same store captured by remember.
                            it(
                                NavigationTarget.Route(
                                    name = store.name,
                                    poiId = store.id.toString(),
                                    rpX = rpX,
                                    rpY = rpY
                                )
                            )
                        }
                    }
                }

            RouteButton(route)
        }

        HorizontalDivider(
            thickness = 1.dp,
            color = BlackBoxColors.color11,
        )
    }
}

/**
 * Preview of a single row with onClick left null, so its taps do nothing.
 */
@Composable
@Preview
private fun StoreItemPreview() {
    StoreItem(
        store = sampleStores[0],
    )
}

/**
 * Public entry point. The caller owns the store list and GPS flag and handles reload and
 * navigation through the two callbacks; the screen keeps no state of its own.
 */
@Composable
fun StoreListScreen(
    poiInfos: List<PoiInfo>,
    gpsEnabled: Boolean,
    onRequestStoreList: (Boolean) -> Unit,
    onClickStoreListButton: (NavigationTarget) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = BlackBoxColors.color25
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The count is always poiInfos.size, but it only appears in the header text when GPS
            // is on.
            StoreListHeader(
                count = poiInfos.size,
                gpsEnabled = gpsEnabled,
                onReload = onRequestStoreList
            )

            // When GPS is off, the LazyColumn is not composed at all, even if poiInfos is not
            // empty.
            if (gpsEnabled) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Items are created by index with no key, so each row is tied to its position
                    // and not to a particular store.
                    items(
                        count = poiInfos.size,
                        itemContent = { index ->
                            StoreItem(
                                store = poiInfos[index],
                                onClick = onClickStoreListButton
                            )
                        }
                    )
                }
            } else {
                StoreListGpsDisabledContent()
            }
        }
    }
}

/**
 * Composed once for each Boolean supplied by BooleanPreviewProvider, so the list and the
 * placeholder can both be previewed; the list is the five samples repeated, ten rows.
 */
@Preview(showBackground = true)
@Composable
fun StoreListScreenPreview(
    @PreviewParameter(BooleanPreviewProvider::class) gpsEnabled: Boolean
) {
    StoreListScreen(
        poiInfos = sampleStores + sampleStores,
        gpsEnabled = gpsEnabled,
        onRequestStoreList = {},
        onClickStoreListButton = {}
    )
}

/**
 * Five fixed entries used only by the two previews in this file.
 */
private val sampleStores = listOf(
    PoiInfo(4607, "Kristyl", "Kelsy", "Malika", "Robet", "Alethea", 1984L, "Rohit"),
    PoiInfo(9017, "Tonya", "Kadi", "Jael", "Panagiotis", "Navid", 2670L, "Kally"),
    PoiInfo(8524, "Alondra", "Ana", "Tai", "Jaimie", "Debra", 7929L, "Marcie"),
    PoiInfo(9762, "Ericia", "Lakesia", "Rayna", "Leona", "Kurt", 773L, "Thaddius"),
    PoiInfo(2381, "Sharmaine", "Tobin", "Belynda", "Richelle", "Shekinah", 468L, "Keone")
)

// Meters below 1 km, otherwise kilometers with one decimal
private fun Long.formatDistance(): String {
    // Worked values: 999 gives "999m" and 1000 gives "1.0km". 2670 is divided by 1000.0f to get
    // 2.67, and the "#0.0" pattern gives "2.7km". Any value below 1000, including a negative one,
    // takes the meters branch unchanged.
    return when {
        this < 1000L -> "${this}m"
        else ->
            "${DecimalFormat("#0.0").format(this / 1000.0f)}km"
    }
}
