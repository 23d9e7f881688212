/*
 * Draws the parking position screen in Compose: a top bar, a header for one parking record, an
 * optional thumbnail panel and map buttons along the bottom. ParkingPositionScreen collects two
 * flows from ParkingPositionViewModel, the popup state and the UI state. Only a UiState.Success
 * yields a record, and any other state hands null downward, so the header stays an empty band and
 * thumbnails stay hidden. Every click is passed out through callbacks given by the caller, and
 * each popup button calls clearPopupState first. iE0.b wraps the screen, tying back to the system
 * dispatcher and passing an empty history action.
 */
package com.talrevia.mapsdk

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

/**
 * Header band of fixed 80dp height; with null info it still draws the empty band and bottom
 * divider, so the layout below keeps its position while data loads.
 */
@Composable
private fun showDetailHeader(info: ParkingHistoryInfo?, parkingTimeText: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(BlackBoxColors.color25)
    ) {
        // weight(1f) gives this column all height left above the 1dp divider, so the centred text
        // lines sit in the middle of the band.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            if (info != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    EventIconImage(icon = R.drawable.conre_ic_list_location)
                    Spacer(Modifier.width(4.dp))
                    Text(
                        info.address,
                        color = BlackBoxColors.color18,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.title2_2,
                    )
                }
                Spacer(Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Invisible icon keeps the time text aligned with the address line
                    EventIconImage(
                        icon = R.drawable.conre_ic_list_location,
                        modifier = Modifier.alpha(0f)
                    )
                    Spacer(Modifier.width(4.dp))
                    // occurDt must match yyyyMMddHHmmss; for "20231111143200" the text below
                    // becomes "2023.11.11" plus a space plus the 12-hour time 02:32 after the
                    // locale's afternoon marker from "aa".
                    val date = DateConverter.parse(info.occurDt, "yyyyMMddHHmmss")
                    // The joined date and time string is the single format argument of
                    // conre_parking_time, so the resource decides the surrounding words.
                    Text(
                        text = stringResource(
                            R.string.conre_parking_time, DateConverter.format(
                                date,
                                "yyyy.MM.dd"
                            ) + " " + DateConverter.format(date, "aa hh:mm")
                        ),
                        color = BlackBoxColors.color13,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                    // This gap is drawn even when the elapsed text is hidden, leaving 6dp of
                    // trailing space after the date.
                    Spacer(Modifier.width(6.dp))
                    // Empty or whitespace-only text hides both the divider and the elapsed-time
                    // text; any other value shows both.
                    if (parkingTimeText.isBlank().not()) {
                        VerticalDivider(
                            Modifier.height(10.dp),
                            thickness = 1.dp,
                            color = BlackBoxColors.color13
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            text = parkingTimeText,
                            color = BlackBoxColors.color13,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }
        }
        // Drawn in every case, including when info is null.
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}
/**
 * Sample record used only by the preview below; occurDt follows the same yyyyMMddHHmmss pattern
 * the header parses.
 */
private val SAMPLE_POSITION = ParkingHistoryInfo(
    uuid = "Aysha",
    address = "가상도 샘플시 예시구 테스트로 12",
    lat = 27.942,
    lng = 27.921,
    occurDt = "20231111143200",
    createDt = "Barton",
    checked = true,
    subType = "Yisroel",
    uploadState = "Shalini",
    thumbnailUrl1 = "Tatianna",
    thumbnailUrl2 = "Tramell"
)

/**
 * Stateless apart from the view model: the caller owns detail visibility, selection and the
 * elapsed text, and receives every click through the lambdas.
 */
@Composable
internal fun ParkingPositionScreen(
    viewModel: ParkingPositionViewModel,
    onBack: () -> Unit,
    parkingTimeText : String,
    showHistoryButton : Boolean,
    isDetailVisible : Boolean,
    onClickHistory:() -> Unit,
    onClickThumbnail : (Boolean)-> Unit,
    onClickDownloadImage: (Boolean)->Unit,
    isSelected : Boolean,
    onClickMyLocation : ()->Unit,
    onClickShare : () -> Unit,
    onClickLocation: () -> Unit,
    onNavigateToPermissionSettings:()->Unit
) {
    // Collection follows the lifecycle, so popups are read only while the owner is at least
    // started.
    val popupState = viewModel.popupState.collectAsStateWithLifecycle().value

    val currentParkingState = viewModel.getUiStateFlow().collectAsStateWithLifecycle().value
    // Loading, error or any other non-success state maps to null, which every child below treats
    // as no record.
    val data = when(currentParkingState) {
        is UiState.Success -> {
            currentParkingState.data
        }
        else -> {
            null
        }
    }

    // The popup stays on screen until clearPopupState changes the state; dismissing it only
    // through OK keeps the state and the dialog in step.
    if (popupState is PopupState.SimpleMessage) {
        CommonPopup(
            message = popupState.text,
            positiveText = stringResource(R.string.conre_ok),
            onPositiveClick = {
                viewModel.clearPopupState()
            },
        )
    }
    // The positive button clears the popup before navigating, so returning from settings does not
    // show the dialog again; the negative button only clears it.
    if (popupState is PopupState.PermissionDenied) {
        CommonPopup(
            message = stringResource(R.string.conre_permission_denied_message),
            positiveText = stringResource(R.string.conre_go_permission_settings),
            negativeText = stringResource(R.string.conre_no),
            onPositiveClick = {
                viewModel.clearPopupState()
                onNavigateToPermissionSettings()
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            }
        )
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // The history button appears only when showHistoryButton is true; otherwise the bar gets
        // an empty action list.
        TopBar(
            title = stringResource(R.string.conre_parking_position),
            onBackClick = onBack,
            actions = if (showHistoryButton) {
                listOf(ButtonState.Normal(imgRes = R.drawable.conre_btn_parking_history_nor, onClick = onClickHistory))
            } else {
                emptyList()
            }
        )
        // Receives null when the state is not Success.
        showDetailHeader(data,parkingTimeText)

        // weight(1f) makes this box fill the height under the header; thumbnails are centred in it
        // and the button row is overlaid at its bottom.
        Box(modifier = Modifier.fillMaxWidth().weight(1f),contentAlignment = Alignment.Center) {
            // Even with isDetailVisible true, nothing shows when data is null; with url1 "a" and
            // url2 "" the panel is shown and the blank URL is still passed.
            ConnectedAnimatedVisibility(
                visible = isDetailVisible,
            ) {
                // Thumbnails are shown unless both image URLs are blank
                if (data!=null && (data.thumbnailUrl1.isBlank() && data.thumbnailUrl2.isBlank())
                        .not()
                ) {
                    // Each URL becomes a one-element list, so the front and rear sides always get
                    // exactly one entry each.
                    ThumbnailContent(
                        frontUris = listOf(data.thumbnailUrl1),
                        rearUris = listOf(data.thumbnailUrl2),
                        onClickThumbnail = onClickThumbnail,
                        onClickDownloadImage = onClickDownloadImage,
                    )
                }
            }

            // Declared after the thumbnail panel, so the buttons draw on top of it where they
            // overlap.
            Row(modifier=Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter), verticalAlignment = Alignment.Bottom) {
                // Takes all free width, pushing the buttons to the right edge.
                Spacer(Modifier.weight(1f))

                // isSelected drives the checked look of the location toggle and onClickMyLocation
                // handles its taps.
                MapBottomButtons(Modifier.padding(horizontal = 8.dp, vertical = 16.dp),

                   onClickShare = onClickShare,
                   onClickLocation = onClickLocation,
                   isSupportedChecked = isSelected,
                   onClickChecked = onClickMyLocation
                )
            }
        }


    }
}

/**
 * Renders the screen with the sample record and no-op callbacks.
 */
@Preview(showBackground = true, backgroundColor = 0xFF3870FF)
@Composable
fun ParkingPositionScreenPreview() {
    // viewModel() gets the instance from the current owner, so the same object survives
    // recomposition.
    val previewViewModel: ParkingPositionViewModel = viewModel()
    // Hands the sample record to the view model before the screen reads its state, and this runs
    // again on every recomposition.
    previewViewModel.setParkingHistory(SAMPLE_POSITION)
    ParkingPositionScreen(
        viewModel = previewViewModel,
        onBack = {},
        parkingTimeText = "2시간 14분 경과",
        showHistoryButton = true,
        isDetailVisible = true,
        onClickHistory = {

        },
        onClickThumbnail = {

        },
        onClickDownloadImage = {

        },
        isSelected = false,
        onClickMyLocation = {

        },
        onClickShare = {

        },
        onClickLocation = {

        },
        onNavigateToPermissionSettings = {

        }

        )

}

/** The parking position screen under the name the parking position activity uses. */
internal object iE0 {

    /**
     * [ParkingPositionScreen] with the activity's actions: the top bar's back goes to the system
     * back. The screen offers no place for sharing the images or opening the navigation app
     * directly (the share sheet offers both), and the activity passes no history action.
     */
    @Composable
    fun b(
        viewModel: ParkingPositionViewModel,
        onNavigateToPermissionSettings: () -> Unit,
        parkingTimeText: String,
        showHistoryButton: Boolean,
        isDetailVisible: Boolean,
        onClickLocation: () -> Unit,
        onClickThumbnail: (Boolean) -> Unit,
        onClickDownloadImage: (Boolean) -> Unit,
        isSelected: Boolean,
        onClickMyLocation: () -> Unit,
        onClickShare: () -> Unit,
        onClickShareImages: () -> Unit,
        onClickNavigation: () -> Unit,
    ) {
        // Read during composition; with no owner present the value is null and the back button
        // does nothing.
        val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
        // onClickHistory is an empty lambda, so the history button, when showHistoryButton shows
        // it, has no effect.
        ParkingPositionScreen(
            viewModel = viewModel,
            onBack = { backDispatcher?.onBackPressed() },
            parkingTimeText = parkingTimeText,
            showHistoryButton = showHistoryButton,
            isDetailVisible = isDetailVisible,
            onClickHistory = {},
            onClickThumbnail = onClickThumbnail,
            onClickDownloadImage = onClickDownloadImage,
            isSelected = isSelected,
            onClickMyLocation = onClickMyLocation,
            onClickShare = onClickShare,
            onClickLocation = onClickLocation,
            onNavigateToPermissionSettings = onNavigateToPermissionSettings,
        )
    }
}
