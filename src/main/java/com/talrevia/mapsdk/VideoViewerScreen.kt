/*
 * Shows a full-screen video player with an animated header and overlays, and shows popups driven
 * by the view model's popup state. A tap on the player flips a local showControls flag. That flag
 * drives the player's own controls, the sliding header bar and, for live video, the fading live
 * mark. The player reports loading into a local isLoading flag. A non-negative downloadProgress
 * covers the screen with a progress ring, and that ring takes the place of the loading spinner.
 * Private wrappers at the end pass this screen's argument names on to shared components, and two
 * of them drop arguments they are given.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.PopupState as PopupEvent

/**
 * All data comes in through parameters; the only local state is isLoading and showControls. When
 * onProgress or onError is null, the player callbacks are still passed in but do nothing, because
 * each is called through a safe call.
 */
@UnstableApi
@Composable
fun VideoViewerScreen(
    viewModel: BaseViewModel2,
    url: String,
    isLive: Boolean,
    cameraType: CameraType,
    autoPlay: Boolean,
    downloadProgress: Int,
    onBack: () -> Unit,
    onProgress: ((index: Int) -> Unit)? = null,
    onError: ((index: Long, e: PlaybackException) -> Unit)? = null,
    onClickRotate: () -> Unit,
    onClickShare: () -> Unit,
    onRequestDownload: () -> Unit,
    onNavigateToPermissionSettings: () -> Unit,
) {
    // Set only by the player's loading callback. The spinner is drawn only while this is true and
    // downloadProgress is negative.
    var isLoading by remember { mutableStateOf(false) }
    // Starts true, so the header shows on first display. Each tap on the player flips it, and the
    // same value goes to the player so its controls hide and show together with the header.
    var showControls by remember { mutableStateOf(true) }

    // ----------------------------------------
    // PopupState 감지
    // ----------------------------------------
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()
    // A popup is drawn only while the collected state matches its type, so calling clearPopupState
    // from either button removes it on the next recomposition.
    if (popupState is PopupEvent.PermissionDenied) {
        // The right button clears the state before opening the settings screen. The left button
        // only clears it.
        Popup(
            description = stringResource(R.string.conre_permission_denied_message),
            buttonRight = stringResource(R.string.conre_go_permission_settings),
            buttonLeft = stringResource(R.string.conre_no),
            onClickRightButton = {
                viewModel.clearPopupState()
                onNavigateToPermissionSettings()
            },
            onClickLeftButton = { viewModel.clearPopupState() },
        )
    }
    // The right button clears the state and then calls onRequestDownload, the same callback that
    // the player's download button uses.
    if (popupState is PopupEvent.NeedDownloadForShare) {
        Popup(
            description = stringResource(R.string.conre_shock_history_download_needed_for_share),
            buttonRight = stringResource(R.string.conre_download),
            buttonLeft = stringResource(R.string.conre_cancel),
            onClickRightButton = {
                viewModel.clearPopupState()
                onRequestDownload()
            },
            onClickLeftButton = { viewModel.clearPopupState() },
        )
    }

    // The Box draws its children in order: player, then header, then the overlay last. This puts
    // the progress ring or spinner on top of everything else.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = BlackBoxColors.color01,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // ExoPlayerView - Compose Preview에서는 렌더링 안함
            if (!LocalInspectionMode.current) {
                // Because the key is Unit, the tap detector is not restarted on recomposition. It
                // writes through the delegated state, so each tap still reads the current
                // showControls value when it flips it.
                exoPlayerView(
                    playbackUrl = url,
                    isLive = isLive,
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Only single taps are handled here. The player gets no other gesture
                            // callbacks from this modifier.
                            detectTapGestures(
                                onTap = {
                                    showControls = !showControls
                                },
                            )
                        },
                    onLoading = {
                        isLoading = it
                    },
                    showControls = showControls,
                    preferSeekBarFirst = autoPlay,
                    onProgress = { onProgress?.invoke(it) },
                    onError = { position, exception -> onError?.invoke(position, exception) },
                    onVideoShare = onClickShare,
                    onDownloadClick = onRequestDownload,
                )
            }

            // 헤더 바
            Column(
                modifier = Modifier.align(Alignment.TopCenter),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
            ) {
                // The header fades over 300 ms while sliding in or out vertically. When the player
                // controls hide, the header leaves the screen with them.
                ConnectedAnimatedVisibility(
                    visible = showControls,
                    modifier = Modifier.fillMaxWidth(),
                    enter = fadeIn(
                        tween(
                            durationMillis = 300,
                        )
                    ) + slideInVertically(),
                    exit = fadeOut(
                        tween(
                            durationMillis = 300,
                        )
                    ) + slideOutVertically(),
                ) {
                    // The camera label is resolved first so the same text can fill in either title
                    // format below.
                    val cameraLabel = when (cameraType) {
                        CameraType.FRONT -> stringResource(R.string.conre_front)
                        CameraType.REAR -> stringResource(R.string.conre_rear)
                    }
                    // Live video uses the live title format; anything else uses the shock-history
                    // title format. Both receive the camera label as their single argument.
                    val title = if (isLive) {
                        stringResource(
                            R.string.conre_live_video_title,
                            cameraLabel,
                        )
                    } else {
                        stringResource(
                            R.string.conre_shock_history_video_title,
                            cameraLabel,
                        )
                    }

                    // The rotate button is the only action. The wrapper below drops leftPadding
                    // and onClickTitle, so the values passed for them have no effect.
                    TopBar(
                        title = title,
                        bgColor = BlackBoxColors.color02,
                        actionButtonsData = listOf(
                            ButtonState.Normal(
                                R.drawable.conre_btn_rotate_nor,
                                onClickRotate,
                            )
                        ),
                        onClickBack = onBack,
                        leftPadding = true,
                        onClickTitle = null,
                    )
                }

                // The live mark sits below the header, aligned to the end of the column. It only
                // fades, with no slide, and it follows the same showControls flag.
                if (isLive) {
                    ConnectedAnimatedVisibility(
                        modifier = Modifier.align(Alignment.End),
                        visible = showControls,
                        enter = fadeIn(
                            tween(
                                durationMillis = 300,
                            )
                        ),
                        exit = fadeOut(
                            tween(
                                durationMillis = 300,
                            )
                        ),
                    ) {
                        LiveIndicator()
                    }
                }
            }

            // 다운로드 진행률 표시
            if (downloadProgress >= 0) {
                // Any value of 0 or more means a download is running, and -1 (as in the preview)
                // hides this overlay. The clickable with no indication and an empty onClick makes
                // this full-screen box take every tap. That stops taps from reaching the player or
                // header underneath, so the controls cannot be toggled while the ring is shown.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {},
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    // The percent is turned into a fraction, for example 45 becomes 0.45 and 100
                    // fills the ring. The text in the centre shows the same raw number with a
                    // percent sign.
                    CircularProgressIndicator(
                        progress = { downloadProgress / 100f },
                        modifier = Modifier.size(48.dp),
                        color = BlackBoxColors.color25,
                        strokeWidth = 4.dp,
                        trackColor = BlackBoxColors.color18.withAlpha(0.5f),
                        strokeCap = StrokeCap.Round,
                    )

                    // 중앙에 표시될 퍼센트 텍스트
                    Text(
                        text = "$downloadProgress%",
                        color = BlackBoxColors.color25,
                        style = MaterialTheme.typography.caption,
                    )
                }
            } else if (isLoading) {
                // The spinner is reached only through the else branch, so it never shows on top of
                // the download ring.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Spinner()
                }
            }
        }
    }
}

/**
 * The preview passes -1 for downloadProgress, so no ring is drawn. In inspection mode the player
 * branch is skipped, so the URL is never loaded here; only the header and live mark render.
 */
@UnstableApi
@Preview
@Composable
fun VideoViewerScreenPreview() {
    // The view model comes from the current ViewModelStoreOwner rather than being built here.
    val viewModel: BaseViewModel2 = viewModel()

    VideoViewerScreen(
        viewModel = viewModel,
        url = "http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4",
        isLive = true,
        cameraType = CameraType.FRONT,
        downloadProgress = -1,
        autoPlay = false,
        onBack = {},
        onClickRotate = {},
        onClickShare = {},
        onRequestDownload = {},
        onNavigateToPermissionSettings = {},
    )
}

// The names this screen calls its popup, player, top bar and live mark by.
@Composable
private fun Popup(
    description: String,
    buttonRight: String,
    buttonLeft: String,
    onClickRightButton: () -> Unit,
    onClickLeftButton: () -> Unit,
) = CommonPopup(
    message = description,
    positiveText = buttonRight,
    negativeText = buttonLeft,
    onPositiveClick = onClickRightButton,
    onNegativeClick = onClickLeftButton
)

// The player starts playing once prepared, so the seek-bar preference is taken and left out.
@UnstableApi
@Composable
private fun exoPlayerView(
    playbackUrl: String,
    isLive: Boolean,
    modifier: Modifier = Modifier,
    onLoading: (Boolean) -> Unit,
    showControls: Boolean,
    preferSeekBarFirst: Boolean,
    onProgress: (Int) -> Unit,
    onError: (Long, PlaybackException) -> Unit,
    onVideoShare: () -> Unit,
    onDownloadClick: () -> Unit,
) = ExoPlayerView(
    videoUri = playbackUrl,
    isLive = isLive,
    modifier = modifier,
    onVisibleProgress = onLoading,
    showControls = showControls,
    onPlaybackStateChanged = onProgress,
    onPlayerError = onError,
    onClickShare = onVideoShare,
    onClickDownload = onDownloadClick
)

// The bar has its own start padding and a plain title, so those two arguments are taken and left out.
@Composable
private fun TopBar(
    title: String,
    bgColor: Color,
    actionButtonsData: List<ButtonState>,
    onClickBack: () -> Unit,
    leftPadding: Boolean,
    onClickTitle: (() -> Unit)?,
) = TopBar(title = title, containerColor = bgColor, onBackClick = onClickBack, actions = actionButtonsData)

/**
 * The AnimatedVisibilityScope receiver means this can be called only inside an animated-visibility
 * content block, such as the one around the live mark above. It passes that scope on to the live
 * icon content.
 */
@Composable
private fun AnimatedVisibilityScope.LiveIndicator() = LiveIconContent.liveIconContent(this)
