/*
 * Draws the detail view of one shock event in Compose: a top bar titled by the event's errorType,
 * a header with address, kind icon and time, a box of front and rear capture paths with a video
 * status line, and a bottom row of remote play, share and location buttons.
 * ShockHistoryDetailScreen reads popupEvent and uiState from ShockHistoryViewModel, and only a
 * UiState.Success gives it a ShockSnapshotInfo; with none, most of the screen stays blank. Every
 * user action goes out through lambdas the caller passes in. Each popup button calls
 * clearPopupEvent before it runs its action. videoStatusMessage and ShockHistoryDetailHeader take
 * the snapshot as plain input, and the previews feed them a fixed sample.
 */
package com.talrevia.mapsdk

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.PopupState as PopupEvent

/**
 * Stacks image buttons from top to bottom: an optional toggle, then share, then location. A null
 * isSupportedChecked hides the toggle, and true or false picks its on or off drawable. The
 * toggle's state lives with the caller, which flips it in onClickChecked.
 */
@Composable
fun MapBottomButtons(
    modifier: Modifier = Modifier,
    onClickShare: () -> Unit,
    onClickLocation: () -> Unit,
    isSupportedChecked: Boolean? = null,
    onClickChecked: (() -> Unit)? = null
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isSupportedChecked != null) {
            // onClickChecked is nullable, so a toggle shown without a handler is drawn but does
            // nothing when tapped.
            drawableImageButton(
                id = if (isSupportedChecked)
                    R.drawable.conre_btn_car_all_on_nor
                else
                    R.drawable.conre_btn_car_all_nor,
                contentPadding = PaddingValues(),
                onClick = { onClickChecked?.invoke() }
            )
        }
        drawableImageButton(
            id = R.drawable.conre_btn_share_nor,
            contentPadding = PaddingValues(),
            onClick = onClickShare
        )
        drawableImageButton(
            id = R.drawable.conre_btn_location_nor,
            contentPadding = PaddingValues(),
            onClick = onClickLocation
        )
    }
}

/**
 * Shows the column with the toggle in its off drawable.
 */
@Preview(showBackground = true)
@Composable
fun MapBottomButtonsPreview() {
    MapBottomButtons(
        onClickShare = {},
        onClickLocation = {},
        isSupportedChecked = false,
        onClickChecked = {}
    )
}

// Upload state message for a capture that has a video; empty for other captures.
internal fun videoStatusMessage(context: Context, snapshotInfo: ShockSnapshotInfo): String {
    // Only IMAGE_VIDEO captures carry a status, so every other type returns an empty string and
    // the caller's Text shows nothing.
    if (snapshotInfo.captureType != CaptureType.IMAGE_VIDEO) return ""
    val backDriveStatus = snapshotInfo.backDriveStatus
    val frontDriveStatus = snapshotInfo.frontDriveStatus
    // The front status counts in the two checks below only when the snapshot reports two cameras.
    // With one camera, only the back status can produce the uploading text there.
    val isSupportMultiImage = snapshotInfo.cameraCount == 2
    if (backDriveStatus == "U" ||
        (isSupportMultiImage && frontDriveStatus == "U")
    ) {
        return context.getString(R.string.conre_shock_history_video_uploading)
    }
    val errorType = snapshotInfo.errorType
    // For errorType "3" or "4", status "R" is also treated as uploading, on the same camera rule.
    // For other types, "R" falls through to the loop.
    if ((errorType == "3" || errorType == "4") &&
        (backDriveStatus == "R" || (isSupportMultiImage && frontDriveStatus == "R"))
    ) {
        return context.getString(R.string.conre_shock_history_video_uploading)
    }
    // The loop checks both statuses whatever the camera count. A single-camera snapshot with back
    // "R", front "U" and errorType "1" skips both checks above and still returns an empty string
    // here.
    val cameraStatusList = listOf(backDriveStatus, frontDriveStatus)
    cameraStatusList.forEach {
        if (it == "C" || it == "U") {
            return ""
        }
    }
    // Reached only when neither status is "C" or "U", for example both "R" with errorType "1".
    return context.getString(R.string.conre_shock_history_video_check)
}

/**
 * Header strip of fixed 80dp height: an address line, then a line with an icon and a formatted
 * time, both picked by errorType, over a 1dp divider. A null snapshot still draws the strip, with
 * empty texts and the default icon.
 */
@Composable
private fun ShockHistoryDetailHeader(
    snapshotInfo: ShockSnapshotInfo?
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(80.dp)
            .background(BlackBoxColors.color25),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets the two text rows take the part of the 80dp that the divider leaves, and
        // centres them there.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                DrawableImage(R.drawable.conre_ic_list_location)
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = snapshotInfo?.address ?: "",
                    color = BlackBoxColors.color18,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2_2
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Any errorType outside "3" to "7", null included, gets the plain shock icon.
                DrawableImage(
                    id = when (snapshotInfo?.errorType) {
                        "3" -> R.drawable.conre_ic_notice_bigshock
                        "4" -> R.drawable.conre_ic_notice_sos
                        "5" -> R.drawable.conre_ic_notice_ai_warning
                        "6" -> R.drawable.conre_ic_notice_ai_shock
                        "7" -> R.drawable.conre_ic_notice_move
                        else -> R.drawable.conre_ic_notice_shock
                    }
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = if (snapshotInfo == null) {
                        ""
                    } else {
                        // The stored date is parsed with a compact 14-digit pattern and rendered
                        // as a dotted date plus a 12-hour time with its day-half marker. The two
                        // parts are joined by one space into the chosen string resource.
                        val date = DateConverter.toDate(snapshotInfo.date, "yyyyMMddHHmmss")
                        val datePart = DateConverter.format(date, "yyyy.MM.dd")
                        val timePart = DateConverter.format(date, "aa hh:mm")
                        // Only "4" and "5" get their own wording; every other errorType uses the
                        // shocking-time string.
                        when (snapshotInfo.errorType) {
                            "4" -> stringResource(R.string.regist_time, "$datePart $timePart")
                            "5" -> stringResource(R.string.warning_time, "$datePart $timePart")
                            else -> stringResource(R.string.shocking_time, "$datePart $timePart")
                        }
                    },
                    color = BlackBoxColors.color16,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.caption1_2
                )
            }
        }
        HorizontalDivider(
            thickness = 1.dp,
            color = BlackBoxColors.color11
        )
    }
}

@Preview
@Composable
fun ShockHistoryDetailHeaderPreview() {
    ShockHistoryDetailHeader(
        snapshotInfo = sampleSnapshot
    )
}

/**
 * Takes no snapshot directly. It reads the snapshot from viewModel.uiState, handles dialogs from
 * viewModel.popupEvent, and hands every click to the caller's lambdas.
 */
@Composable
fun ShockHistoryDetailScreen(
    viewModel: ShockHistoryViewModel,
    onBack: () -> Unit,
    isVideoSupported: Boolean,
    motionImageUris: List<String>,
    isSupportRemotePlay: () -> Boolean,
    onClickThumbnail: (
        captureType: CaptureType,
        isCameraSwitchAvailable: Boolean,
    ) -> Unit,
    onClickDownloadImage: (isFrontStatus: Boolean) -> Unit,
    onClickRemotePlay: () -> Unit,
    onClickShare: () -> Unit,
    onClickLocation: () -> Unit,
    onRequestUploadVideo: () -> Unit,
    onRequestRemotePlay: (
        cameraChannel: String,
        carStatus: DriveStatus,
    ) -> Unit,
    onNavigateToPermissionSettings: () -> Unit,
) {
    val popupEvent by viewModel.popupEvent.collectAsStateWithLifecycle()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Any state other than Success leaves snapshotInfo null. The header texts are then blank, the
    // title falls back to the default, and the thumbnails and remote play button are skipped.
    val snapshotInfo = (uiState as? UiState.Success<ShockSnapshotInfo>)?.data

    // A dialog is drawn over the screen while popupEvent holds one of these four cases; any other
    // value draws none. Each button clears the event first, so the dialog leaves composition
    // before the caller's action runs.
    when (val popup = popupEvent) {
        is PopupEvent.SimpleMessage -> {
            CommonPopup(
                message = popup.message,
                positiveText = stringResource(R.string.conre_ok),
                onPositiveClick = { viewModel.clearPopupEvent() }
            )
        }
        is PopupEvent.PermissionDenied -> {
            CommonPopup(
                message = stringResource(R.string.conre_permission_denied_message),
                positiveText = stringResource(R.string.conre_go_permission_settings),
                negativeText = stringResource(R.string.conre_no),
                onPositiveClick = {
                    viewModel.clearPopupEvent()
                    onNavigateToPermissionSettings()
                },
                onNegativeClick = { viewModel.clearPopupEvent() }
            )
        }
        is PopupEvent.ConfirmUploadVideo -> {
            CommonPopup(
                message = buildAnnotatedString {
                    // The size is formatted into the message, then its digits are found again by
                    // text search to colour them. For size 436 and a message reading "Upload 436
                    // MB?", indexOf gives 7 and the span covers 7 to 10. Only the first match is
                    // coloured. If the formatted text does not contain the plain digits, indexOf
                    // returns -1 and no colour is applied.
                    val message = stringResource(R.string.conre_shock_history_confirm_video_upload, popup.size)
                    append(message)
                    val startIndex = message.indexOf(popup.size.toString())

                    if (startIndex >= 0) {
                        addStyle(
                            style = SpanStyle(BlackBoxColors.color19),
                            start = startIndex,
                            end = startIndex + popup.size.toString().length
                        )
                    }
                },
                positiveText = stringResource(R.string.conre_yes),
                negativeText = stringResource(R.string.conre_no),
                onPositiveClick = {
                    viewModel.clearPopupEvent()
                    onRequestUploadVideo()
                },
                onNegativeClick = { viewModel.clearPopupEvent() }
            )
        }
        is PopupEvent.ConfirmRemotePlay -> {
            CommonPopup(
                message = popup.message,
                positiveText = stringResource(R.string.conre_yes),
                negativeText = stringResource(R.string.conre_no),
                onPositiveClick = {
                    viewModel.clearPopupEvent()
                    onRequestRemotePlay(popup.cameraChannel, popup.carStatus)
                },
                onNegativeClick = { viewModel.clearPopupEvent() }
            )
        }
        else -> Unit
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title follows errorType. "1" and "6" share one string, and a null snapshot or an
        // unlisted type falls back to the general shock alert.
        CommonTopBar(
            title = stringResource(
                id = when (snapshotInfo?.errorType) {
                    "3" -> R.string.setting_push_bump_drive
                    "4" -> R.string.setting_push_sos_regist
                    "5" -> R.string.setting_push_warning
                    "6" -> R.string.setting_push_shock
                    "7" -> R.string.setting_push_tow
                    "1" -> R.string.setting_push_shock
                    else -> R.string.shock_alert
                }
            ),
            onClickLeftIcon = onBack
        )
        ShockHistoryDetailHeader(snapshotInfo)
        // weight(1f) gives this box all the height left under the header, so the button row
        // aligned to its bottom sits at the screen's bottom edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            contentAlignment = Alignment.TopStart
        ) {
            // The thumbnail area is shown only when isVideoSupported. The remote play and map
            // buttons sit outside it and show either way.
            ConnectedAnimatedVisibility(
                show = isVideoSupported,
            ) {
                snapshotInfo?.let { item ->
                    if (item.isImageAvailable) {
                        // The path lists are rebuilt on every recomposition from captureType.
                        // Front-only types fill just frontPathList, motion front/rear splits
                        // motionImageUris by channel, and video adds one thumbnail to each list.
                        val captureType = item.captureType
                        val frontPathList = mutableListOf<String>()
                        val rearPathList = mutableListOf<String>()

                        when (captureType) {
                            CaptureType.IMAGE_FRONT -> frontPathList.add(item.frontImageUri)
                            // motionImageUris comes from the caller, not the snapshot, so the
                            // caller has to pass the URIs that belong to the snapshot shown.
                            CaptureType.IMAGE_MOTION_FRONT -> frontPathList.addAll(motionImageUris)
                            CaptureType.IMAGE_MOTION_FRONT_REAR -> {
                                motionImageUris.forEach { uri ->
                                    // The camera channel is the two characters 12 places after the first '/'
                                    val startIdnex = uri.indexOf(string = "/") + 12
                                    // Example: in "a/bcdefghijklmnop" the first '/' is at index 1,
                                    // so the channel is substring(13, 15), "mn". A uri with no '/'
                                    // gets indexOf -1, so its channel is read from indices 11 and
                                    // 12.
                                    val endIndex = startIdnex + 2
                                    val cameraChannel = uri.substring(startIdnex, endIndex)

                                    // Only channel "10" goes to the front list; every other value
                                    // goes to the rear.
                                    if (cameraChannel == "10") {
                                        frontPathList.add(uri)
                                    } else {
                                        rearPathList.add(uri)
                                    }
                                }
                            }
                            CaptureType.IMAGE_VIDEO -> {
                                frontPathList.add(item.frontVideoThumbnailUri)
                                rearPathList.add(item.rearVideoThumbnailUri)
                            }
                            else -> Unit
                        }

                        // Other capture types, or IMAGE_MOTION_FRONT with an empty
                        // motionImageUris, leave both lists empty. Then nothing in this area is
                        // drawn, not even the status text.
                        if (frontPathList.isEmpty() && rearPathList.isEmpty()) return@let

                        ConstraintLayout(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            // Each column is linked below the previous one: front at the top, rear
                            // under it, and the status under the rear.
                            val (frontRef, rearRef, statusRef) = createRefs()
                            val context = LocalContext.current

                            Column(
                                modifier = Modifier.constrainAs(frontRef) {
                                    top.linkTo(parent.top)
                                    start.linkTo(parent.start)
                                }
                            ) {
                                // Keying pointerInput on the uri restarts that entry's gesture
                                // detection when its uri changes.
                                frontPathList.forEach { uri ->
                                    Text(
                                        text = uri,
                                        modifier = Modifier.pointerInput(uri) {
                                            // Tapping a front entry reports camera switching as
                                            // available only when the rear list has entries. A
                                            // long press asks to download the front image, marked
                                            // by true.
                                            detectTapGestures(
                                                onTap = { onClickThumbnail(captureType, rearPathList.isNotEmpty()) },
                                                onLongPress = { onClickDownloadImage(true) }
                                            )
                                        }
                                    )
                                }
                            }

                            Column(
                                modifier = Modifier.constrainAs(rearRef) {
                                    top.linkTo(frontRef.bottom)
                                    start.linkTo(parent.start)
                                }
                            ) {
                                rearPathList.forEach { uri ->
                                    Text(
                                        text = uri,
                                        modifier = Modifier.pointerInput(uri) {
                                            // Mirror of the front handlers: switching is offered
                                            // when the front list has entries, and false marks the
                                            // rear image for download.
                                            detectTapGestures(
                                                onTap = { onClickThumbnail(captureType, frontPathList.isNotEmpty()) },
                                                onLongPress = { onClickDownloadImage(false) }
                                            )
                                        }
                                    )
                                }
                            }

                            // For captures other than IMAGE_VIDEO this text is empty but still
                            // takes its place in the layout.
                            Text(
                                text = videoStatusMessage(context, item),
                                modifier = Modifier.constrainAs(statusRef) {
                                    top.linkTo(rearRef.bottom)
                                    start.linkTo(parent.start)
                                }
                            )
                        }
                    }
                }
            }
            // The weighted spacer pushes the map buttons to the end whether or not the remote play
            // button is present.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // Remote play needs all three conditions: the caller's isSupportRemotePlay, an
                // errorType other than "3", and isRemotePlayAvailable on the snapshot.
                // isSupportRemotePlay is a function, so it is evaluated again on each
                // recomposition.
                snapshotInfo?.let { item ->
                    val isRemotePlayStatus = item.errorType != "3" && item.isRemotePlayAvailable

                    if (isSupportRemotePlay() && isRemotePlayStatus) {
                        RemotePlayButton(
                            modifier = Modifier.padding(
                                horizontal = 16.dp,
                                vertical = 20.dp
                            ),
                            onClick = { onClickRemotePlay() },
                            enabled = true
                        )
                    }
                }

                Spacer(modifier = Modifier.weight(1f))
                // No isSupportedChecked is passed, so the toggle button never appears on this
                // screen.
                MapBottomButtons(
                    modifier = Modifier.padding(
                        vertical = 16.dp,
                        horizontal = 8.dp
                    ),
                    onClickShare = onClickShare,
                    onClickLocation = onClickLocation
                )
            }
        }
    }
}

/**
 * Builds a real ViewModel from the preview's store owner and loads it with the sample snapshot.
 * setSnapshotInfo runs on every composition of the preview.
 */
@Preview(showBackground = true, backgroundColor = 0xFF3870FF)
@Composable
fun ShockHistoryDetailScreenPreview() {
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }

    val shockHistoryViewModel: ShockHistoryViewModel = viewModel(
        modelClass = ShockHistoryViewModel::class.java,
        viewModelStoreOwner = owner,
        key = null,
        factory = null,
        extras = if (owner is HasDefaultViewModelProviderFactory) {
            // Owners that carry a default factory supply their own creation extras; other owners
            // get the empty set.
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        },
    )
    shockHistoryViewModel.setSnapshotInfo(sampleSnapshot)

    ShockHistoryDetailScreen(
        viewModel = shockHistoryViewModel,
        onBack = {},
        isVideoSupported = true,
        motionImageUris = listOf("asdf", "asdf"),
        isSupportRemotePlay = { true },
        onClickThumbnail = { _, _ -> },
        onClickDownloadImage = {},
        onClickRemotePlay = {},
        onClickShare = {},
        onClickLocation = {},
        onRequestUploadVideo = {},
        onRequestRemotePlay = { _, _ -> },
        onNavigateToPermissionSettings = {},
    )
}

/**
 * The sample has errorType "1" and two cameras, so it gets the shock title, the plain shock icon
 * and the shocking-time string. If its captureType is IMAGE_VIDEO, its "R" statuses make
 * videoStatusMessage return the check text, since "1" is neither "3" nor "4".
 */
private val sampleSnapshot = ShockSnapshotInfo(
    mdn = "Della",
    address = "가상시 예시구 샘플로 1",
    lat = 13.605,
    lon = 66.442,
    date = "20240117143200",
    dName = "Louie",
    triggerType = "Chrystal",
    speed = "Taria",
    x = "Jarek",
    y = "Tristian",
    z = false,
    errorType = "1",
    volte = "Temeka",
    ml = "Seneca",
    uid = "Toni",
    frontDriveStatus = "R",
    backDriveStatus = "R",
    frontCapturedSize = 2439,
    frontSendSize = 3629,
    backCapturedSize = 3189,
    backSendSize = 8169,
    expectedVideoSize = 436,
    relayServerId = 1186,
    driveVerticalAngle = 5275,
    cameraCount = 2,
    isMotion = true,
)

// The names this screen draws its top bar and animated box by.
@Composable
private fun CommonTopBar(title: String, onClickLeftIcon: () -> Unit) =
    TopBar(title = title, onBackClick = onClickLeftIcon)

/**
 * Passes show through as the visible argument. The call resolves to the other
 * ConnectedAnimatedVisibility overload by that parameter name.
 */
@Composable
private fun ConnectedAnimatedVisibility(
    show: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) = ConnectedAnimatedVisibility(visible = show, content = content)

/** A shock event's row in the shock history tab: the detail's header (place, kind icon and time). */
@Composable
fun ShockHistoryRow(snapshotInfo: ShockSnapshotInfo) = ShockHistoryDetailHeader(snapshotInfo)
