/*
 * Shows a video in an ExoPlayer-backed PlayerView with a custom Compose control panel drawn over
 * it. ExoPlayerView owns the player. It builds an HLS or progressive media source from the URI,
 * prepares it, and copies playing state, duration and position into Compose state. PlayerControls
 * reads that state through lambdas and sends taps and seeks back. On-demand position comes from
 * polling the player. Live position comes from a one-second counter that stops at a fixed 180000
 * ms. One listener forwards buffering, state changes and errors to the caller, and the player is
 * released when the composable leaves composition.
 */
package com.talrevia.mapsdk

import android.net.Uri
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.BaseMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

@UnstableApi
@Composable
fun ExoPlayerView(
    videoUri: String,
    isLive: Boolean,
    modifier: Modifier = Modifier,
    onVisibleProgress: (Boolean) -> Unit,
    visible: Boolean = true,
    showControls: Boolean,
    onPlaybackStateChanged: (Int) -> Unit,
    onPlayerError: (Long, PlaybackException) -> Unit,
    onClickShare: () -> Unit,
    onClickDownload: () -> Unit
) {
    val context = LocalContext.current

    // ✅ remember rebuild 방지
    val player = remember { ExoPlayer.Builder(context).build() }

    // Starts true to match playWhenReady being set below. The listener then overwrites it with the
    // player's real playing state whenever that changes.
    val isPlaying = remember { mutableStateOf(true) }
    // Stays 0 until the first STATE_READY. The live counter loop does not run while it is 0.
    val totalDuration = remember { mutableLongStateOf(0L) }
    // Milliseconds shown on the slider and time labels. It is fed by the position flow for
    // on-demand video and by the one-second counter for live.
    val currentTime = remember { mutableLongStateOf(0L) }

    // ✅ MediaSource 준비 (URI 변경 시에만 갱신)
    val dataSourceFactory = DefaultDataSource.Factory(context)

    // Rebuilt only when videoUri changes. Live URIs go through HLS over an HTTP data source. Other
    // URIs go through DefaultDataSource, which also reads local and content URIs.
    val mediaSource: BaseMediaSource = remember(videoUri) {
        if (isLive) {
            HlsMediaSource.Factory(DefaultHttpDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(videoUri))
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(videoUri)))
        }
    }

    // Keyed on the source, so a new URI replaces the current media and starts it again.
    // playWhenReady makes playback begin as soon as enough is buffered.
    LaunchedEffect(mediaSource) {
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = true
    }
    if (isLive) {
        // ✅ 진행바 동기화
        LaunchedEffect(isPlaying.value, totalDuration.longValue) {
            // Counts up 1000 ms per second until it reaches the fixed live total. For example,
            // 180000 ms takes 180 ticks. A restart caused by a change in isPlaying or duration
            // continues from the current value, because currentTime is not reset here.
            while (totalDuration.longValue > 0L && currentTime.longValue < totalDuration.longValue) {
                delay(1.seconds)
                currentTime.longValue += 1000L
            }
        }
    } else {
        // Restarts collection whenever playing state or visibility changes. The flow emits only
        // while the player is playing, so the label holds its value when paused.
        LaunchedEffect(isPlaying.value, visible) {
            player.currentPositionFlow().collect { currentPosition ->
                currentTime.longValue = currentPosition
            }
        }
    }

    // ✅ Listener 등록 (Dispose 시 제거!)
    DisposableEffect(Unit) {

        // Created once per composition entry and removed in onDispose, so the same listener is
        // never added twice.
        val playerListener = object : Player.Listener {
            override fun onIsPlayingChanged(playing: Boolean) {
                isPlaying.value = player.isPlaying
            }

            override fun onPlayerError(error: PlaybackException) {
                onPlayerError.invoke(error.errorCode.toLong(), error)
            }

            override fun onPlaybackStateChanged(state: Int) {
                // Reports true only during buffering and false for every other state, so a
                // caller's spinner hides on ready, ended or idle.
                onVisibleProgress(state == Player.STATE_BUFFERING)
                if (state == Player.STATE_READY) {
                    // Live streams get a fixed 180000 ms (3:00) total. On-demand video uses the
                    // duration the player reports once it is ready.
                    totalDuration.longValue = if (isLive) 180000L else player.duration
                }
                onPlaybackStateChanged.invoke(state)
            }
        }

        player.addListener(playerListener)

        // The listener is removed before release. After release the player cannot be used again;
        // re-entering composition builds a new one through remember.
        onDispose {
            player.removeListener(playerListener)
            player.release()
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The factory runs once, and the view keeps the same player. The built-in controller is
        // off because PlayerControls draws the controls. FIT scales the video to fit the frame
        // without cropping.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    setPlayer(player)
                    useController = false
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        // State is passed as lambdas, so the values are read inside PlayerControls and its
        // recomposition follows each change.
        PlayerControls(
            modifier = Modifier.align(Alignment.BottomCenter),
            visible = visible,
            isLive = isLive,
            isPlaying = { isPlaying.value },
            totalDuration = { totalDuration.longValue },
            currentTime = { currentTime.longValue },
            onTogglePause = {
                if (player.isPlaying) {
                    player.pause()
                } else {
                    // From the ended state, play() alone would not replay, so seeking to 0 first
                    // makes the toggle restart the video.
                    if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                    player.play()
                }
                isPlaying.value = player.isPlaying
            },
            onSeekChanged = { pos -> player.seekTo(pos.toLong()) },
            isSeekEnabled = showControls,
            onClickShare = onClickShare,
            onClickDownload = onClickDownload
        )
    }
}

@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
@Composable
fun BottomControlsPreview(
    @PreviewParameter(BooleanPreviewParameterProvider::class) visible: Boolean
) {
    // The preview parameter drives isLive, so both the live and the on-demand layouts are
    // rendered.
    PlayerControls(
        visible = true,
        isLive = visible,
        isPlaying = { false },
        totalDuration = { 60000L },
        currentTime = { 20000L },
        onTogglePause = {},
        onSeekChanged = {},
        isSeekEnabled = false,
        onClickShare = {},
        onClickDownload = {}
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerControls(
    modifier: Modifier = Modifier,
    visible: Boolean,
    isLive: Boolean,
    isPlaying: () -> Boolean,
    totalDuration: () -> Long,
    currentTime: () -> Long,
    onTogglePause: () -> Unit,
    onSeekChanged: (Float) -> Unit,
    isSeekEnabled: Boolean,
    onClickShare: () -> Unit,
    onClickDownload: () -> Unit
) {
    // Keyed on the value just read, so each remember simply returns the current value. Reading it
    // here makes this composable recompose when the state changes.
    val playing = remember(isPlaying()) { isPlaying() }
    val total = remember(totalDuration()) { totalDuration() }
    val current = remember(currentTime()) { currentTime() }

    ConnectedAnimatedVisibility(
        visible = visible,
        modifier = Modifier.then(modifier),
        enter = fadeIn(tween(300)) + slideInVertically { it },
        exit = fadeOut(tween(300)) + slideOutVertically { it }
    ) {
        Column(
            modifier = Modifier
                .background(BlackBoxColors.color01)
                .padding(bottom = 16.dp)
                // swallows taps on the control panel
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {}
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),    // time ui
                verticalArrangement = Arrangement.Bottom,
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Live mode shows one centered label with the elapsed time placed into a
                    // string resource, and no total.
                    if (isLive) {
                        Text(
                            text = stringResource(R.string.conre_live_video_playing, formatTime(current)),
                            modifier = Modifier.fillMaxWidth(),
                            color = BlackBoxColors.color25,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.caption1_2
                        )
                    } else {
                        Text(
                            text = formatTime(current),
                            color = BlackBoxColors.color25,
                            style = MaterialTheme.typography.caption1_2
                        )
                        // The weighted spacer pushes the total time to the right edge, opposite
                        // the current time.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = formatTime(total),
                            color = BlackBoxColors.color25,
                            style = MaterialTheme.typography.caption1_2
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                ) {
                    // Turning off minimum touch-target enforcement lets the slider keep its own
                    // height inside the 52 dp time area instead of being enlarged.
                    CompositionLocalProvider(
                        LocalMinimumInteractiveComponentEnforcement provides false
                    ) {
                        // The value is in milliseconds over 0..total. Before ready, total is 0 and
                        // the range collapses to 0..0. Dragging seeks the player directly through
                        // onSeekChanged. The slider is disabled for live.
                        Slider(
                            value = current.toFloat(),
                            onValueChange = onSeekChanged,
                            enabled = !isLive,
                            valueRange = 0f..total.toFloat()
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(64.dp)
                    .padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Live mode leaves this row empty, but the row still keeps its 64 dp height.
                if(!isLive){
                    drawableImageButton(
                        id = R.drawable.conre_ic_share,
                        onClick = onClickShare,
                        colorFilter = ColorFilter.tint(BlackBoxColors.color25)
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The icon follows the remembered playing value, so it switches only after the
                    // listener or the toggle updates isPlaying.
                    drawableImageButton(
                        id = if (playing) R.drawable.conre_btn_pause else R.drawable.conre_btn_play,
                        contentPadding = PaddingValues(),
                        onClick = onTogglePause
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // Download is enabled only when showControls is false. In that case it is
                    // tinted; when disabled it is drawn without a tint.
                    drawableImageButton(
                        id = R.drawable.conre_ic_download,
                        enabled = !isSeekEnabled,
                        onClick = onClickDownload,
                        colorFilter = if(isSeekEnabled) null else ColorFilter.tint(BlackBoxColors.color25)
                    )
                }
            }
        }
    }
}

/**
 * Negative input is clamped to 0. Minutes are not wrapped into hours, so 20000 ms gives "00:20"
 * and 3725000 ms gives "62:05".
 */
private fun formatTime(millis: Long): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(millis.coerceAtLeast(0))
    val seconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0)) -
            TimeUnit.MINUTES.toSeconds(minutes)

    return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
}

/**
 * Polls every 200 ms and emits the position only while the player is playing. It never completes
 * on its own, so it stops only when the collecting LaunchedEffect is cancelled. flowOn(Main) keeps
 * player reads on the main thread, where this player is built.
 */
fun Player.currentPositionFlow(updateInterval: Duration = 200.milliseconds): Flow<Long> =
    flow {
        while (true) {
            if (isPlaying) {
                emit(currentPosition)
            }
            delay(updateInterval)
        }
    }.flowOn(Dispatchers.Main)
