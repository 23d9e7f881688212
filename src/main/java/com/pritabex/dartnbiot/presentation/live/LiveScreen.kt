/*
 * Builds the live view of a dash cam's car: a map with a car pin and, over it, a Compose screen
 * whose content depends on whether the car streams live video or takes live image requests.
 * LiveActivity owns the state (stream state, gesture flag, time text, car position) and feeds it
 * to LiveScreen, which renders the header, popups, top bar buttons and content and calls back into
 * the activity for every action. Positions and images come from the view model, and a requested
 * image is fetched only after its push broadcast arrives. LiveHistoryActivity lists past live
 * images on a shared map view, and both activities open or save images through the extension
 * functions at the end.
 */
package com.pritabex.dartnbiot.presentation.live

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.ButtonState
import com.talrevia.mapsdk.ConnectedAnimatedVisibility
import com.talrevia.mapsdk.EventIconImage
import com.talrevia.mapsdk.LivePosition
import com.talrevia.mapsdk.LiveTab
import com.talrevia.mapsdk.LiveViewModel
import com.talrevia.mapsdk.MapBottomButtons
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.ThumbnailImage
import com.talrevia.mapsdk.LiveTooltip
import com.talrevia.mapsdk.TooltipUiState
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.body2_1
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.caption1_2
import com.talrevia.mapsdk.dpToSpInt
import com.talrevia.mapsdk.title2_2
import com.talrevia.mapsdk.withAlpha
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CameraType
import com.talrevia.mapsdk.CommonUiComponent
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.DateConverter
import com.talrevia.mapsdk.DriveStatus
import com.talrevia.mapsdk.FileCopyHelper
import com.talrevia.mapsdk.HistoryItem
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.MainDongleInfo
import com.talrevia.mapsdk.MapHistoryScreen
import com.talrevia.mapsdk.MapHistoryViewModel
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.RZ0
import com.talrevia.mapsdk.constants.InvConstants
import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.maps.CameraAnimationType
import com.talrevia.mapsdk.maps.CameraPosition
import com.talrevia.mapsdk.maps.CameraUpdate
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapFragment
import com.talrevia.mapsdk.maps.InvMapOptions
import com.talrevia.mapsdk.maps.InvMapView
import com.talrevia.mapsdk.maps.OnMapReadyCallback
import com.talrevia.mapsdk.style.shapes.InvImage
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.databinding.ActivityLiveBinding
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.pritabex.dartnbiot.presentation.viewer.ImageViewerActivity
import com.pritabex.dartnbiot.presentation.viewer.VideoViewerActivity
import com.pritabex.dartnbiot.R

// 임시 item 설정 (미리보기용)
private val previewLivePosition = LivePosition(
    address = "가상도 예시시 샘플구 테스트로 예시빌딩 101동",
    lat = 94.166,
    lng = 81.086,
    fixed = false,
    upTime = "20231111143200",
    remainSeconds = 7215
)

/**
 * Shows the address on the first row and the time text on the second; when the position is null
 * only the empty 80dp band and its divider are drawn.
 */
@Composable
private fun LiveDetailHeader(
    livePosition: LivePosition?,
    timeString: String
) {
    // The fixed 80dp height is split between the inner column, which takes all the weight, and the
    // 1dp divider pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(color = BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Weight 1 lets this column fill what the divider leaves, so the two rows are centred
        // vertically in the band.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Both rows are inside this let, so the time text is hidden as well until a position
            // exists.
            livePosition?.let { position ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // 위치 아이콘
                    EventIconImage(R.drawable.conre_ic_list_location)

                    Spacer(Modifier.width(4.dp))

                    // 위치 텍스트
                    Text(
                        text = position.address,
                        color = BlackBoxColors.color18,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.title2_2
                    )
                }
                // A 4dp gap between the address row and the time row.
                Spacer(Modifier.height(4.dp))
                Row (
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // An invisible copy of the location icon keeps its width, so the time text
                    // starts exactly under the address (icon width plus 4dp).
                    EventIconImage(R.drawable.conre_ic_list_location,
                        Modifier.alpha(0f))

                    Spacer(Modifier.width(4.dp))

                    // 시간 텍스트
                    Text(
                        text = timeString,
                        color = BlackBoxColors.color13,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.body2_2
                    )
                }
            }
        }
        // The divider is outside the weighted column, so it stays at the bottom edge whatever the
        // rows contain.
        HorizontalDivider(
            thickness = 1.dp,
            color = BlackBoxColors.color11
        )
    }
}

/**
 * One card serves both cameras: isFront picks the icon and label, and is handed back to
 * onClickVideo so a single callback can tell front from rear.
 */
@Composable
private fun LiveVideoCard(isFront: Boolean, enabled: Boolean, onClickVideo: (Boolean) -> Unit) {
    // A disabled card also drops to 60% opacity, on top of Card's own disabled handling, so it
    // reads as unavailable.
    Card(
        onClick = { onClickVideo.invoke(isFront) },
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if(enabled) 1f else 0.6f),
        enabled = enabled,
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color14)
    ) {
        Row (
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            EventIconImage(icon = if(isFront) R.drawable.conre_ic_car_front else R.drawable.conre_ic_car_rear)
            // The weighted spacer pushes the label to the right end, opposite the icon.
            Spacer(Modifier.weight(1f))
            Text(
                text = if (isFront) stringResource(R.string.conre_front_monitoring) else stringResource(R.string.conre_rear_monitoring),
                color = BlackBoxColors.color16,
                style = MaterialTheme.typography.body2_1
            )
        }
    }
}

/**
 * The bubble offering the live streams: an explanation, the remaining seconds and front and rear
 * buttons, with the map pin drawn under it.
 */
@Composable
private fun LiveVideoContent(
    modifier: Modifier = Modifier,
    isTwoChannel: Boolean,
    remainSeconds: Int,
    onRequestStartStream: (Boolean) -> Unit
) {
    // True while any viewing time remains: 7215 seconds enables the buttons with the info text,
    // while 0 or less disables both buttons and shows the over-max text.
    val isLimited = remainSeconds > 0

    // The caller's modifier is applied before the fixed 210dp width, so that width always wins.
    Column(
        modifier = Modifier.then(modifier).width(210.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = BlackBoxColors.color18.withAlpha(0.8f),
                    shape = RoundedCornerShape(8.dp),
                ).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // The line height is set from a dp value so it matches the 18dp line spacing of the
            // design.
            Text(
                text = if (isLimited) stringResource(R.string.conre_live_video_info) else stringResource(R.string.conre_live_video_over_max),
                color = BlackBoxColors.color25,
                style = MaterialTheme.typography.body2_1.copy(lineHeight = 18.dpToSpInt()),
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(4.dp))
            // The remaining seconds are formatted into the string resource, for example 7215.
            Text(
                text = stringResource(R.string.conre_live_video_remain_time, remainSeconds),
                color = BlackBoxColors.color25,
                style = MaterialTheme.typography.caption1_2
            )
            Spacer(Modifier.height(12.dp))

            // 전방 영상 시청
            LiveVideoCard(
                isFront = true,
                enabled = isLimited,
                onClickVideo = onRequestStartStream
            )
            // The rear card needs time left and more than one channel; a single-channel cam keeps
            // the rear button disabled even with time left.
            Spacer(Modifier.height(12.dp))

            // 두채널이 아닌경우 후방 영상 시청 버튼은 비활성화 처리 한다.
            LiveVideoCard(
                isFront = false,
                enabled = isLimited && isTwoChannel,
                onClickVideo = onRequestStartStream
            )
        }

        // The pin under the bubble marks the car's place on the map, because the activity hides
        // its own car marker while this content shows.
        Spacer(Modifier.height(8.dp))
        EventIconImage(R.drawable.conre_ic_map_pin)
    }
}

/**
 * The tooltip prompting a live image request; both the tooltip and the pin under it send the
 * request, and both ignore taps once no requests remain.
 */
@Composable
private fun LiveImageRequestContent(
    isOldAdapter: Boolean,
    remainCount: Int,
    onClickRequestImage: () -> Unit
) {
    // A remainCount of 1 enables the request; 0 shows the over-max text and turns both click
    // handlers off.
    val enable = remainCount > 0
    // One interaction source, remembered across recompositions, is shared by the tooltip and the
    // pin; with indication null neither shows a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = Modifier
            .width(280.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // The message joins two lines with a newline: whether a request is still possible, then
        // the limit text for old or current dongles.
        LiveTooltip(
            message = listOf(
                if (enable)
                    stringResource(R.string.conre_live_image_info)
                else
                    stringResource(R.string.conre_live_image_over_max),
                when {
                    // isOldAdapter only swaps the limit line; the first line depends only on the
                    // remaining count.
                    isOldAdapter -> stringResource(R.string.conre_live_image_limit_old_dongle)
                    else -> stringResource(R.string.conre_live_image_limit)
                }
            ).joinToString("\n"),
            modifier = Modifier.fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    enabled = enable,
                    onClick = onClickRequestImage
                ))
        Spacer(Modifier.height(8.dp))
        // The pin takes the same click as the tooltip, so tapping the car's marker also requests
        // an image.
        EventIconImage(R.drawable.conre_ic_map_pin, Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enable,
            onClick = onClickRequestImage
        ))
    }
}

/**
 * The bubble with the received front and rear thumbnails and the pin under it; each thumbnail
 * reports which camera was tapped or downloaded.
 */
@Composable
private fun LiveImageContent(
    modifier: Modifier = Modifier,
    frontImage: String,
    rearImage: String,
    onClickShowImagePopup: (Boolean) -> Unit,
    onClickDownloadImagePopup: (Boolean) -> Unit
) {

    // Here the 210dp width comes first and the caller's modifier after it, the reverse of
    // LiveVideoContent.
    Column(
        modifier = Modifier.width(210.dp).then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = BlackBoxColors.color18.withAlpha(0.9f),
                    shape = RoundedCornerShape(10.dp),
                ).padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // A blank URL becomes an empty list, so a cam that sent only one image passes no URLs
            // for the other side.
            val frontList = listOf(frontImage)
                .filterNot { it.isBlank() }
            ThumbnailImage(
                urls = frontList,
                isFrontImage = true,
                onClickItem = onClickShowImagePopup,
                onClickDownload = onClickDownloadImagePopup
            )
            // The rear list is built the same way, with isFrontImage false so the callbacks
            // receive false.
            val rearList = listOf(rearImage)
                .filterNot { it.isBlank() }
            ThumbnailImage(
                urls = rearList,
                isFrontImage = false,
                onClickItem = onClickShowImagePopup,
                onClickDownload = onClickDownloadImagePopup
            )
        }

        Spacer(Modifier.height(8.dp))
        EventIconImage(R.drawable.conre_ic_map_pin)
    }
}

/**
 * Renders the whole live screen from the view model's popup and position flows plus the state
 * passed in by the activity; it keeps no state of its own and sends every action to a callback.
 */
@Composable
internal fun LiveScreen(
    viewModel: LiveViewModel,
    onBack: () -> Unit,
    tab: LiveTab?,
    toolVisible: Boolean,
    contentType: ContentState,
    timeText: String,
    onClickHistory: () -> Unit,
    onClickThumbnail: (Boolean) -> Unit,
    onClickDownloadImage: (Boolean) -> Unit,
    onClickShare: () -> Unit,
    onClickLocation: () -> Unit,
    onRequestLiveImage: () -> Unit,
    onDismissCancelLiveImagePopup: (Boolean) -> Unit,
    onRequestStartStream: (Boolean) -> Unit,
    onRequestShareRoute: () -> Unit,
    onNavigateToPermissionSettings: () -> Unit,
) {
    // Both flows are collected with the lifecycle, so collection pauses while the screen is not at
    // least started.
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()
    val itemResult by viewModel.positionResult.collectAsStateWithLifecycle()
    // Only a successful position result gives an item; loading or failure leaves liveItem null,
    // which hides the header rows and the content.
    val liveItem = (itemResult as? UiState.Success)?.data
    // Each popup state is tested with its own if; a single popup state value matches at most one
    // of the four branches below.
    if (popupState is PopupState.SimpleMessage) {
        CommonPopup(
            message = (popupState as PopupState.SimpleMessage).text,
            positiveText = stringResource(R.string.conre_ok),
            onPositiveClick = {
                viewModel.dismissPopup()
            },
        )
    }
    // Confirming dismisses the popup first and then opens the permission settings screen through
    // the caller.
    if (popupState is PopupState.PermissionDenied) {
        CommonPopup(
            message = stringResource(R.string.conre_permission_denied_message),
            positiveText = stringResource(R.string.conre_go_permission_settings),
            negativeText = stringResource(R.string.conre_no),
            onPositiveClick = {
                viewModel.dismissPopup()
                onNavigateToPermissionSettings()
            },
            onNegativeClick = {
                viewModel.dismissPopup()
            }
        )
    }

    // The answer is passed on as a Boolean; the activity finishes only on true.
    if (popupState is PopupState.ConfirmCancelLiveImage) {
        CommonPopup(
            message = stringResource(R.string.conre_live_confirm_cancel),
            positiveText = stringResource(R.string.conre_yes),
            negativeText = stringResource(R.string.conre_no),
            onPositiveClick = {
                viewModel.dismissPopup()
                onDismissCancelLiveImagePopup(true)
            },
            onNegativeClick = {
                viewModel.dismissPopup()
                onDismissCancelLiveImagePopup(false)
            }
        )
    }

    // The route is shared only after the positive answer; declining just closes the popup.
    if(popupState is PopupState.ShareRouteAgree) {
        CommonPopup(
            title = stringResource(R.string.conre_share_route_agree_title),
            message = stringResource(R.string.conre_share_route_agree_info_1),
            subMessage = stringResource(R.string.conre_share_route_agree_info_2),
            positiveText = stringResource(R.string.conre_agree),
            negativeText = stringResource(R.string.conre_disagree),
            onPositiveClick = {
                viewModel.dismissPopup()
                onRequestShareRoute()
            },
            onNegativeClick = {
                viewModel.dismissPopup()
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The context is captured here because the toggle callback below runs outside composition,
        // where stringResource cannot be called.
        val context = LocalContext.current
        // The tab picks the top bar actions: the history button, the help toggle, or none when tab
        // is null.
        val buttons = when (tab) {
            LiveTab.HISTORY -> {
                listOf(
                    ButtonState.Normal(
                        imgRes = R.drawable.conre_btn_live_history_nor,
                        onClick = onClickHistory
                    )
                )
            }
            LiveTab.HELP -> {
                listOf(
                    ButtonState.Toggle(
                        imgResNormal = R.drawable.conre_btn_help_nor,
                        imgResSelected = R.drawable.conre_btn_help_sel,
                        deselectDuration = 5000L,
                        onSelectedChange = { isSelected ->
                            if (isSelected) {
                                // Selecting the help toggle shows two help lines as a tooltip;
                                // deselecting it hides the tooltip again.
                                viewModel.showHelp(
                                    TooltipUiState.Help(
                                        messageList = listOf(
                                            context.getString(R.string.conre_live_help_lte_1),
                                            context.getString(R.string.conre_live_help_lte_2)
                                        )
                                    )
                                )
                            }else{
                                viewModel.hideHelp()
                            }
                        }
                    )
                )
            }
            else -> listOf()
        }
        // The top bar takes the chosen button list as its actions, next to the back button.
        TopBar(
            title = stringResource(R.string.conre_live),
            onBackClick = onBack,
            actions = buttons
        )

        // 타이틀 부분
        LiveDetailHeader(
            livePosition = liveItem,
            timeString = timeText
        )

        // live 컨텐츠 및 하단 버튼
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Content appears only after a position loaded and when the content type is not Empty.
            if(liveItem != null && contentType != ContentState.Empty) {
                // toolVisible is false while the user drags the map, so the bubble animates away
                // during a gesture.
                ConnectedAnimatedVisibility(toolVisible) {
                    when (contentType) {
                        is ContentState.Video -> {
                            // For example a channelCount of 2 enables the rear button, and 1 keeps
                            // it disabled.
                            LiveVideoContent(
                                isTwoChannel = contentType.channelCount > 1,
                                remainSeconds = liveItem.remainSeconds,
                                onRequestStartStream = onRequestStartStream
                            )
                        }
                        is ContentState.RequestImage -> {

                            // The remaining request count and the old dongle flag come straight
                            // from the content state.
                            LiveImageRequestContent(
                                isOldAdapter = contentType.isOldDongle,
                                remainCount = contentType.count,
                                onClickRequestImage = onRequestLiveImage
                            )
                        }
                        is ContentState.Image -> {
                            val frontImage = contentType.frontImageUrl
                            val rearImage = contentType.rearImageUrl
                            // The image bubble is skipped only when both URLs are blank; one
                            // non-blank URL is enough to show it.
                            if (!(frontImage.isBlank() && rearImage.isBlank())) {
                                LiveImageContent(
                                    frontImage = frontImage,
                                    rearImage = rearImage,
                                    onClickShowImagePopup = onClickThumbnail,
                                    onClickDownloadImagePopup = onClickDownloadImage
                                )
                            }
                        }
                        else -> {}
                    }
                }
            }

            // The bottom buttons sit in the same Box as the content, aligned to its bottom, so
            // they stay visible while the content hides.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                verticalAlignment = Alignment.Bottom
            ) {
                // 오른쪽 정렬용 빈공간 확보
                Spacer(Modifier.weight(1f))
                // Share opens the route sharing consent in the activity, and the location button
                // moves the camera back to the car.
                MapBottomButtons(
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
                    onClickShare = onClickShare,
                    onClickCurrentLocation = onClickLocation,
                )
            }
        }
    }
}

/**
 * A preview with the history tab and one remaining image request, using the sample position above.
 */
@Composable
@Preview(showBackground = true, backgroundColor = 0xFF3870FF)
fun LiveScreenPreview() {
    // The preview needs a ViewModelStoreOwner to create the view model and fails with this message
    // when none is provided.
    val ownerVM = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val viewModel = viewModel<LiveViewModel>(viewModelStoreOwner = ownerVM)

    // The sample position is pushed into the view model so that positionResult yields an item and
    // the header and content render.
    viewModel.updateLivePosition(previewLivePosition)

    LiveScreen(
        viewModel = viewModel,
        onBack = {},
        tab = LiveTab.HISTORY,
        toolVisible = true,
        contentType = ContentState.RequestImage(isOldDongle = false, count = 1),
        timeText = "현재 위치 업데이트: 2023.11.11 오후 02:32",
        onClickHistory = {},
        onClickThumbnail = {},
        onClickDownloadImage = {},
        onClickShare = {},
        onClickLocation = {},
        onRequestLiveImage = {},
        onDismissCancelLiveImagePopup = {},
        onRequestStartStream = {},
        onRequestShareRoute = {},
        onNavigateToPermissionSettings = {},
    )
}

// The parameter names this screen calls the shared map buttons and thumbnails by.

@Composable
private fun MapBottomButtons(
    modifier: Modifier = Modifier,
    onClickShare: () -> Unit,
    onClickCurrentLocation: () -> Unit,
) = com.talrevia.mapsdk.MapBottomButtons(
    modifier = modifier,
    onClickShare = onClickShare,
    onClickLocation = onClickCurrentLocation
)

/**
 * Maps this screen's parameter names onto the shared thumbnail component; a call that leaves out
 * isFrontImage passes true.
 */
@Composable
private fun ThumbnailImage(
    urls: List<String>,
    isFrontImage: Boolean = true,
    onClickItem: (isFront: Boolean) -> Unit,
    onClickDownload: (isFront: Boolean) -> Unit,
) = com.talrevia.mapsdk.ThumbnailImage(
    uris = urls,
    isFront = isFrontImage,
    onClickImage = onClickItem,
    onClickDownloadButton = onClickDownload
)

/**
 * The live view of the main dash cam, opened from the home card while the car is PARKING or
 * ALWAYS on (extras mainDongle, chargeCode, livehistorycount, olddongle "Y"/"N", channelCount,
 * driveStatus, sendTime). The car stands on the map, and [LiveScreen] lies over it: with the car
 * ALWAYS on, the front and rear live streams (played by the video viewer) and the LTE help; when
 * PARKING, a live image request whose image arrives by push (code 10017 with its logId), and the
 * history button. Moving the map by hand hides the content until the location button brings the
 * car back. A used stream or image gives RESULT_OK.
 */
class LiveActivity : BaseActivity(), OnMapReadyCallback, InaviMap.OnCameraChangeListener,
    InaviMap.OnCameraIdleListener {
    // The action, push code and zoom shared by the receiver and the camera moves.
    companion object {
        /**
         * The receiver is registered for this action only, and onReceive checks it again.
         */
        private const val ACTION_SEND_BROADCAST_RESULT = "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT"

        // The push that tells a requested live image has been uploaded; it carries its logId.
        private const val CODE_LIVE_IMAGE_UPLOADED = "10017"
        /**
         * Every camera move to the car uses this zoom, including the initial camera of the map
         * options.
         */
        private const val CAMERA_ZOOM = 17.0
    }

    // One view model per activity instance; LiveScreen reads its popup and position flows.
    private val viewModel: LiveViewModel by viewModels()
    private lateinit var binding: ActivityLiveBinding
    // Null until onMapReady, so camera and marker calls made before then do nothing and are
    // repeated once the map arrives.
    private var map: InaviMap? = null
    // Made on first use and reused, so updateCarMarker only moves the one marker or attaches and
    // detaches it.
    private val carMarker by lazy {
        InvMarker().apply {
            iconImage = InvImage(R.drawable.conre_ic_map_pin)
            allowOverlapSymbols = true
        }
    }
    // Set from a loaded position or from a received image's coordinates; null means there is
    // nowhere to move the camera yet.
    private var carPosition: LatLng? = null
    // True from a move this activity starts until the next camera idle, so that its own moves are
    // not mistaken for user gestures.
    private var isCameraMoving = false
    // True after a live image request succeeds and until the image is fetched; it gates the
    // receiver and makes back ask for confirmation.
    private var isWaitingLiveImage = false

    // The dongle comes from the serializable extra, read with the typed overload on Android 13 and
    // later and the old one before; a missing or wrong extra gives null.
    private val dongle: MainDongleInfo? by lazy {
        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra("mainDongle", MainDongleInfo::class.java)
        } else {
            intent?.getSerializableExtra("mainDongle") as? MainDongleInfo
        }
    }
    // Uses the dongle's uuid when it is not blank, otherwise whatever readPreference returns, or
    // an empty string when that is null; an empty uuid turns position, request and share calls
    // into no-ops.
    private val uuid: String by lazy { dongle?.uuid?.takeIf { it.isNotBlank() } ?: readPreference().orEmpty() }
    private val driveStatus: DriveStatus by lazy {
        // The extra is matched against the enum names exactly; a missing or unknown value falls
        // back to UNKNOWN.
        DriveStatus.entries.find { it.name == intent?.getStringExtra("driveStatus") } ?: DriveStatus.UNKNOWN
    }
    // Only ALWAYS counts as streaming; PARKING, UNKNOWN and every other status take the image
    // request path.
    private val isStreaming: Boolean get() = driveStatus == DriveStatus.ALWAYS

    // Compose state, so changing it recomposes LiveScreen with a new content type.
    private val streamState = mutableStateOf<StreamState>(StreamState.None)
    // Drives both toolVisible and whether the car marker is drawn.
    private val isUserGesturing = mutableStateOf(false)
    // Stays empty until the first position is loaded.
    private val timeText = mutableStateOf("")

    // Remembers which image a save asked for while the permission prompt is open, because the
    // permission callback only receives the granted flag.
    private var pendingSaveIsFront = true
    private lateinit var storagePermissionLauncher: ActivityResultLauncher<String>
    private lateinit var streamLauncher: ActivityResultLauncher<Intent>

    // Turns the upload push into a fetch of the live image, but only for a request this screen is
    // waiting on.
    private val resultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The code extra distinguishes this push from other results sent with the same action.
            if (intent.action != ACTION_SEND_BROADCAST_RESULT) return
            if (intent.getStringExtra("code") != CODE_LIVE_IMAGE_UPLOADED) return
            // Only the image this page asked for, of its own dash cam, is fetched.
            val logId = intent.getStringExtra("logId").orEmpty()
            // A push with no uuid is accepted; one with a different uuid belongs to another dash
            // cam and is dropped.
            val pushUuid = intent.getStringExtra("uuid").orEmpty()
            // For example, with a request pending, logId "55" and an empty uuid extra the image is
            // fetched; with no request pending, or an empty logId, nothing happens.
            if (!isWaitingLiveImage || logId.isEmpty() || (pushUuid.isNotEmpty() && pushUuid != uuid)) return
            fetchLiveImage(logId)
        }
    }

    // Order matters: launchers must be registered before the activity starts, the stream state
    // must be set before the screen is composed, and the position request may finish before the
    // map is ready.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLiveBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        // bindViewModel is a BaseActivity hook for the view model.
        bindViewModel(viewModel)
        // Both result launchers are created here, during onCreate, because activity result
        // registration must happen before the activity is started.
        registerLaunchers()
        // Not exported, so only broadcasts sent from inside this app reach the receiver; it is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(
            this,
            resultReceiver,
            IntentFilter(ACTION_SEND_BROADCAST_RESULT),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // System back goes through the same check as the top bar back button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onClickBack()
        })

        // Computed once from the intent; afterwards only a received image replaces it.
        streamState.value = initialStreamState()
        initLayout()
        // If the position arrives before the map, the camera move returns early and onMapReady
        // repeats it with the stored position.
        requestPosition()

        // The map first opens at the preset position at the car zoom until the car's position is
        // known.
        val options = InvMapOptions()
            .scaleBarVisible(false)
            .camera(CameraPosition(InvConstants.POSITION_INAVI.target, CAMERA_ZOOM))
        // After recreation the existing map fragment is reused.
        val fragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as InvMapFragment?
            ?: InvMapFragment.newInstance(options).also {
                supportFragmentManager.beginTransaction().add(R.id.map_fragment, it).commit()
            }
        // The activity itself receives the map in onMapReady.
        fragment.getMapAsync(this)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(resultReceiver)
        super.onDestroy()
    }

    // Streaming starts with the video state and its channel count; every other drive status starts
    // with the image request state.
    private fun initialStreamState(): StreamState = if (isStreaming) {
        // With no channelCount extra the default of 1 is used, which disables the rear stream
        // button.
        StreamState.Video(intent?.getIntExtra("channelCount", 1) ?: 1)
    } else {
        // olddongle counts only when it equals "Y" exactly, and livehistorycount must parse as an
        // integer: "3" gives 3, while a missing or non-numeric value gives 0, which disables
        // requests.
        StreamState.RequestImage(
            isOldDongle = intent?.getStringExtra("olddongle") == "Y",
            remainRequestCount = intent?.getStringExtra("livehistorycount")?.toIntOrNull() ?: 0
        )
    }

    private fun initLayout() {
        // The main compose view reads three Compose state values, so changes to the stream state,
        // gesture flag or time text recompose it.
        binding.composeScreen.setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                // Back from the cancel popup finishes only when the user confirmed; the tab
                // follows the same isStreaming check as the initial stream state.
                LiveScreen(
                    viewModel = viewModel,
                    onBack = { onClickBack() },
                    tab = if (isStreaming) LiveTab.HELP else LiveTab.HISTORY,
                    toolVisible = !isUserGesturing.value,
                    contentType = streamState.value.toContentState(),
                    timeText = timeText.value,
                    onClickHistory = { openLiveHistory() },
                    onClickThumbnail = { isFront -> openImageViewer(isFront) },
                    onClickDownloadImage = { isFront -> requestSaveImage(isFront) },
                    onClickShare = { viewModel.setPopupState(PopupState.ShareRouteAgree) },
                    onClickLocation = { moveCameraToCar(true) },
                    onRequestLiveImage = { requestLiveImage() },
                    onDismissCancelLiveImagePopup = { isCancel -> if (isCancel) finish() },
                    onRequestStartStream = { isFront -> startStream(isFront) },
                    onRequestShareRoute = { shareRoute() },
                    onNavigateToPermissionSettings = { openAppSettings() },
                )
            }
        }
        // A second compose view draws the view model's common UI through CommonUiComponent.
        binding.composeOverlay.setContent {
            ConnectedTheme(LightColorScheme.primary.toArgb(), true) {
                CommonUiComponent(viewModel)
            }
        }
    }

    // The permission launcher saves the remembered image when granted and shows the denial popup
    // otherwise.
    private fun registerLaunchers() {
        storagePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) saveImage(pendingSaveIsFront) else viewModel.setPopupState(PopupState.PermissionDenied)
            }
        // The stream is stopped when the viewer closes, and the position (with the remaining live
        // seconds) is read again.
        streamLauncher = registerActivityResultLauncher {
            // When the video viewer returns, the stream is stopped first and the position is
            // requested again only in that callback.
            viewModel.stopLiveStream { requestPosition() }
        }
    }

    // Shared by the top bar and system back.
    private fun onClickBack() {
        // While a requested live image has not arrived, leaving asks first.
        if (isWaitingLiveImage) {
            viewModel.setPopupState(PopupState.ConfirmCancelLiveImage)
        } else {
            finish()
        }
    }

    // The car's position: the live position while it is on, the last parking record when parked.
    private fun requestPosition() {
        // With no uuid nothing is requested and the screen keeps its empty header.
        if (uuid.isEmpty()) return
        // The streaming path receives the position directly in its callback.
        if (isStreaming) {
            viewModel.requestLivePosition(uuid) { position -> onPositionLoaded(position) }
        } else {
            // The parked path gets no position in its callback, so it reads the view model's
            // stored position and does nothing when that is null.
            viewModel.requestParkingLastOne(uuid) {
                // Called only when a position is stored after the parking request completes.
                viewModel.getLivePosition()?.let { position -> onPositionLoaded(position) }
            }
        }
    }

    private fun onPositionLoaded(position: LivePosition) {
        // The upload time is parsed with the pattern yyyyMMddHHmmss and formatted as yyyy.MM.dd aa
        // hh:mm, so 20231111143200 comes out as 2023.11.11, a day-period marker and 02:32.
        timeText.value = DateConverter.format(
            DateConverter.parse(position.upTime, "yyyyMMddHHmmss"),
            "yyyy.MM.dd aa hh:mm"
        )
        // The position is stored before the camera and marker calls because both read carPosition.
        carPosition = LatLng(position.lat, position.lng)
        moveCameraToCar(false)
        updateCarMarker()
    }

    private fun moveCameraToCar(animate: Boolean) {
        // Returns early before the map or the position exists; isCameraMoving then stays
        // unchanged.
        val inaviMap = map ?: return
        val position = carPosition ?: return
        // Set before the move so that onCameraChange ignores it and the following onCameraIdle
        // restores the content.
        isCameraMoving = true
        val update = CameraUpdate.targetTo(position, CAMERA_ZOOM)
        // Only the location button animates, linearly; moves after loading happen without
        // animation.
        inaviMap.moveCamera(if (animate) update.setAnimationType(CameraAnimationType.Linear) else update)
    }

    // The map pin stands on the car only while no content, with its own pin, covers the car.
    private fun updateCarMarker() {
        // Needs both the map and a position; until then the marker is not touched.
        val inaviMap = map
        val position = carPosition
        if (inaviMap == null || position == null) return
        carMarker.position = position
        // The marker is attached when the stream state asks for it or while the user is dragging,
        // when the content and its pin are hidden; otherwise setting map to null removes it.
        carMarker.map = if (streamState.value.isDrawMarker || isUserGesturing.value) inaviMap else null
    }

    private fun startStream(isFront: Boolean) {
        // The chosen camera type is also passed to the viewer.
        val cameraType = if (isFront) CameraType.FRONT else CameraType.REAR
        viewModel.startLiveStream(cameraType) { location ->
            val url = location?.dataUrl.orEmpty()
            // A missing or blank stream URL ends the request quietly without opening the viewer.
            if (url.isBlank()) return@startLiveStream
            // The result is set to OK before the viewer opens, so the caller sees that a stream
            // was used.
            setResult(RESULT_OK)
            // Launched through the stream launcher so that closing the viewer stops the stream and
            // reloads the position.
            streamLauncher.launch(
                Intent(this, VideoViewerActivity::class.java).apply {
                    putExtra("viewerType", VideoViewerActivity.ViewerType.STREAMING)
                    putExtra("cameraType", cameraType)
                    putExtra("videoUrl", url)
                    // The viewer waits this long (milliseconds) before retrying the stream.
                    putExtra("retrySec", (location?.retrySec ?: 0) * 1000L)
                }
            )
        }
    }

    // Asks the dash cam for a live image; the image is fetched when its push arrives.
    private fun requestLiveImage() {
        if (uuid.isEmpty()) return
        // The waiting flag is set only in the success callback, so a request that never completes
        // leaves the receiver ignoring pushes.
        viewModel.requestCarLocation(uuid) {
            isWaitingLiveImage = true
        }
    }

    private fun fetchLiveImage(logId: String) {
        // On success the flag is cleared, the result becomes OK and the image state replaces the
        // request state, which switches the content to thumbnails.
        viewModel.requestLiveImage(uuid, logId) { image ->
            isWaitingLiveImage = false
            setResult(RESULT_OK)
            // The image's own coordinates become the car position, so the camera and marker follow
            // where the image was taken.
            streamState.value = StreamState.Image(image.frontUrl, image.rearUrl)
            carPosition = LatLng(image.lat, image.lng)
            moveCameraToCar(false)
            updateCarMarker()
        }
    }

    // An empty string when no image is stored; the open and save helpers then do nothing.
    private fun imageUrl(isFront: Boolean): String {
        val image = viewModel.getLiveImage() ?: return ""
        return if (isFront) image.frontUrl else image.rearUrl
    }

    // Opens the front or rear URL of the received image, if any.
    private fun openImageViewer(isFront: Boolean) = openLiveImage(imageUrl(isFront))

    // On Android Q and later, or with the permission already granted, the save runs at once;
    // otherwise it waits for the permission answer.
    private fun requestSaveImage(isFront: Boolean) {
        if (needsStoragePermission()) {
            // Stored before the launch because the launcher callback only receives whether the
            // permission was granted.
            pendingSaveIsFront = isFront
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        saveImage(isFront)
    }

    // Saves the same URL the viewer would open.
    private fun saveImage(isFront: Boolean) = saveLiveImage(imageUrl(isFront))

    // Shares a link to the car's route, after the user agreed to it.
    private fun shareRoute() {
        // No request is made without a uuid.
        if (uuid.isEmpty()) return
        viewModel.requestShareRoute(uuid) { url, title, password ->
            val text = listOf(title, url, password).filter { it.isNotBlank() }.joinToString("\n")
            // The text joins only the non-blank parts with newlines: title "A", url "u" and an
            // empty password give "A", then "u".
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SEND).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    },
                    getString(R.string.conre_share)
                )
            )
        }
    }

    // Passes this screen's uuid, which LiveHistoryActivity prefers over its own fallback.
    private fun openLiveHistory() {
        startActivity(
            Intent(this, LiveHistoryActivity::class.java).apply {
                putExtra("uuid", uuid)
            }
        )
    }

    // Toasts are routed through the view model; the duration is first converted by Pd1.a.
    override fun showToast(msg: String, duration: Int) {
        viewModel.showToast(msg, Pd1.a(duration))
    }

    // Registers the camera listeners, turns off logo clicks, compass, scale bar, tilt and
    // rotation, then stores the map.
    override fun onMapReady(map: InaviMap) {
        map.addOnCameraChangeListener(this)
        map.addOnCameraIdleListener(this)
        map.uiSettings.run {
            isLogoClickEnabled = false
            isCompassVisible = false
            isScaleBarVisible = false
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
        }
        // Enlarges the map's symbols by a factor of 1.3.
        map.symbolScale = 1.3
        // The map is stored before the calls below because both read the field.
        this.map = map
        // Applies a position that arrived before the map was ready; with no position yet both
        // calls return early.
        moveCameraToCar(false)
        updateCarMarker()
    }

    override fun onCameraChange(reason: Int) {
        // A gesture hides the content and shows the car's pin on the map.
        if (!isCameraMoving && reason == InaviMap.REASON_GESTURE) {
            // Only gesture moves that this activity did not start count; setting the flag hides
            // the content and then the marker is redrawn.
            isUserGesturing.value = true
            updateCarMarker()
        }
    }

    // After a gesture, isCameraMoving is false, so the content stays hidden until the location
    // button makes a move of its own.
    override fun onCameraIdle() {
        // Only the end of a move this page made brings the content back.
        if (isCameraMoving) {
            // Ends the gesture state when one of this activity's moves settles, so the content
            // returns and the marker follows the stream state again.
            isUserGesturing.value = false
            updateCarMarker()
        }
        // Cleared at every idle, so the next gesture is recognised.
        isCameraMoving = false
    }
}

/**
 * The live image history of a dash cam (extra uuid), opened from the live view's history button:
 * [MapHistoryScreen] lists the live images, an opened row shows its place on one shared map with
 * its images, and rows are deleted by a swipe or in edit mode. Back leaves edit mode first.
 */
class LiveHistoryActivity : BaseActivity() {
    /**
     * The history view model provides the list, popups and deletion.
     */
    private val viewModel: MapHistoryViewModel by viewModels()
    /**
     * Uses the uuid extra when it is not blank, otherwise whatever readPreference returns, or an
     * empty string.
     */
    private val uuid: String by lazy { intent?.getStringExtra("uuid")?.takeIf { it.isNotBlank() } ?: readPreference().orEmpty() }
    /**
     * Compose state read by MapHistoryScreen; back leaves edit mode before leaving the screen.
     */
    private val isEditMode = mutableStateOf(false)
    /**
     * Becomes true once the shared map view has delivered its map.
     */
    private val isMapReady = mutableStateOf(false)
    private var map: InaviMap? = null
    private var mapView: InvMapView? = null
    /**
     * The opened row; its images are used by open, save and share, and it is drawn again when the
     * map arrives late.
     */
    private var shownItem: HistoryItem? = null
    private val itemMarker by lazy {
        InvMarker().apply {
            iconImage = InvImage(R.drawable.conre_ic_map_pin)
            allowOverlapSymbols = true
        }
    }
    /**
     * Holds the front or rear choice while the permission prompt is open.
     */
    private var pendingSaveIsFront = true
    private lateinit var storagePermissionLauncher: ActivityResultLauncher<String>

    /**
     * Registers the permission launcher and the back callback before setting content and loading
     * the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        // Granted saves the remembered image of the opened row; denied shows the permission popup.
        storagePermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                if (granted) saveImage(pendingSaveIsFront) else viewModel.setPopupState(PopupState.PermissionDenied)
            }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onClickBack()
        })
        // The history screen asks this activity for the map view and tells it which row to draw.
        setContent {
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                MapHistoryScreen(
                    viewModel = viewModel,
                    onBack = { onClickBack() },
                    isLiveHistory = true,
                    isEditMode = isEditMode.value,
                    onRequestMapView = { createMapView() },
                    onDrawMap = { item -> showItemOnMap(item) },
                    isMapReady = isMapReady.value,
                    onClickThumbnail = { isFront -> openImageViewer(isFront) },
                    onClickDownloadImage = { isFront -> requestSaveImage(isFront) },
                    onNavigateToPermissionSettings = { openAppSettings() },
                    onClickShare = { shareImages() },
                    onClickLocation = { shownItem?.let { moveCamera(it) } },
                    onChangeEditMode = { isEditMode.value = it },
                    onRequestDelete = { items -> deleteHistory(items) },
                )
            }
        }
        // Loading starts after the content is set, so the screen is already composed when the
        // result arrives.
        loadHistory()
    }

    override fun onDestroy() {
        // The map view was taken to the resumed state when made, so it is released with the screen.
        mapView?.run { onPause(); onStop(); onDestroy() }
        // The view is taken down in the reverse order of createMapView before the activity is
        // destroyed.
        super.onDestroy()
    }

    /**
     * One back press leaves edit mode; a second one finishes.
     */
    private fun onClickBack() {
        if (isEditMode.value) isEditMode.value = false else finish()
    }

    /**
     * With no uuid the list is never requested.
     */
    private fun loadHistory() {
        if (uuid.isEmpty()) return
        // The last callback does nothing; the result is handled inside the view model.
        viewModel.requestLiveHistory(uuid, { false }) {}
    }

    /**
     * An empty selection or a missing uuid makes no request.
     */
    private fun deleteHistory(items: List<HistoryItem>) {
        if (uuid.isEmpty() || items.isEmpty()) return
        // Rows are removed by their logId, and edit mode ends only when the removal callback runs.
        viewModel.requestRemoveLiveHistory(uuid, items.map { it.logId }) {
            isEditMode.value = false
        }
    }

    // The one map view the opened rows share, taken straight to the resumed state (as the wallet
    // map is) so that it delivers onMapReady.
    private fun createMapView(): View =
        InvMapView(
            this,
            InvMapOptions()
                .scaleBarVisible(false)
                .compassVisible(false)
                .rotateGesturesEnabled(false)
                .tiltGesturesEnabled(false)
                .textureViewMode(true)
        ).also { mapView ->
            this.mapView = mapView
            // The lifecycle calls are made by hand, since the view belongs to no fragment;
            // onDestroy undoes them.
            mapView.onCreate(null)
            mapView.onStart()
            mapView.onResume()
            // The map may arrive after a row was opened; the stored row is then drawn on it.
            mapView.getMapAsync { inaviMap ->
                inaviMap.uiSettings.isLogoClickEnabled = false
                // Stored before isMapReady changes, so a recomposition that draws a row already
                // finds the map.
                map = inaviMap
                isMapReady.value = true
                shownItem?.let { showItemOnMap(it) }
            }
        }

    /**
     * The row is remembered even without a map, so the map callback can draw it later.
     */
    private fun showItemOnMap(item: HistoryItem) {
        shownItem = item
        // Before the map exists only shownItem changes.
        val inaviMap = map ?: return
        itemMarker.position = LatLng(item.latitude(), item.longitude())
        itemMarker.map = inaviMap
        moveCamera(item)
    }

    /**
     * Does nothing while there is no map; the zoom is 17.0, the same as the live view.
     */
    private fun moveCamera(item: HistoryItem) {
        map?.moveCamera(CameraUpdate.targetTo(LatLng(item.latitude(), item.longitude()), 17.0))
    }

    /**
     * An empty string when no row is opened, and the open and save helpers skip blank URLs.
     */
    private fun imageUrl(isFront: Boolean): String {
        val item = shownItem ?: return ""
        return if (isFront) item.forwardUrl() else item.backwardUrl()
    }

    private fun openImageViewer(isFront: Boolean) = openLiveImage(imageUrl(isFront))

    /**
     * The same permission flow as the live view, using this activity's launcher.
     */
    private fun requestSaveImage(isFront: Boolean) {
        if (needsStoragePermission()) {
            pendingSaveIsFront = isFront
            storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        saveImage(isFront)
    }

    private fun saveImage(isFront: Boolean) = saveLiveImage(imageUrl(isFront))

    // Shares the opened row's images; without images, its place opens in a navigation app.
    private fun shareImages() {
        // Sharing does nothing until a row has been opened.
        val item = shownItem ?: return
        // Only when both URLs are blank does the row's place go to the navigation call; one image
        // is enough to share.
        if (item.forwardUrl().isBlank() && item.backwardUrl().isBlank()) {
            RZ0.openMapNavigation(this, item.latitude(), item.longitude())
            return
        }
        // Both URLs are passed even if one is blank.
        startActivity(
            Intent(this, ShareImageActivity::class.java).apply {
                putExtra("shareType", ShareImageActivity.ShareType.URL)
                putExtra("imageUrl1", item.forwardUrl())
                putExtra("imageUrl2", item.backwardUrl())
            }
        )
    }

    /**
     * Toasts go through this screen's view model, with the duration converted by Pd1.a.
     */
    override fun showToast(msg: String, duration: Int) {
        viewModel.showToast(msg, Pd1.a(duration))
    }
}

// Opening and saving a live image (front or rear), for both live hosts above.
private fun BaseActivity.openLiveImage(url: String) {
    // Blank URLs, such as the empty string for a missing image, open nothing.
    if (url.isBlank()) return
    startActivity(
        Intent(this, ImageViewerActivity::class.java).apply {
            putExtra("viewerType", ImageViewerActivity.ViewerType.URL)
            putExtra("imageUrl", url)
        }
    )
}

// Below Android Q saving to the gallery needs the storage permission.
private fun BaseActivity.needsStoragePermission(): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
        PackageManager.PERMISSION_GRANTED

/**
 * Saves one image URL through FileCopyHelper and reports success or failure with a toast.
 */
private fun BaseActivity.saveLiveImage(url: String) {
    // A blank URL returns before any copy is made, so no toast appears.
    if (url.isBlank()) return
    // The URL is wrapped in a one-element list; the callback turns the success flag into the
    // matching message.
    FileCopyHelper().doSaveImage(this, arrayListOf(url)) { success ->
        showToast(
            getString(if (success) R.string.conre_save_image_complete else R.string.conre_save_image_fail),
            0
        )
    }
}
