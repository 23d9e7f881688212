/*
 * Shows one or more images full screen, zoomable, under a menu overlay that a tap on the image
 * shows or hides. The `toggled` flag starts true and drives the top bar and the bottom save button
 * together, so both always appear and disappear at the same time. Popup state is read from the
 * view model, and a permission popup is drawn over the screen while that state is
 * `PermissionDenied`. The private helpers below only adapt parameter names to the `AnimatedImage`
 * and `TopBar` overloads they call.
 */
package com.talrevia.mapsdk

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.PopupState as PopupEvent
import net.engawapg.lib.zoomable.zoomable

@Composable
fun ImageViewerScreen(
    viewModel: BaseViewModel2,
    uris: List<String>,
    onBack: () -> Unit,
    onClickRotate: () -> Unit,
    onClickDownload: () -> Unit,
    onNavigateToPermissionSettings: () -> Unit
) {
    // A single zoom state is shared by whichever image branch is drawn. Being remembered, the zoom
    // level survives recomposition.
    val zoomState = rememberZoomState()
    // Starts true, so the menu is visible when the screen first opens. Each tap on the image flips
    // it.
    var toggled by remember { mutableStateOf(true) }
    // Collection follows the lifecycle, so popup state updates only arrive while the screen is at
    // least started.
    val uiState by viewModel.popupState.collectAsStateWithLifecycle()

    // The popup is drawn whenever the state is `PermissionDenied`. Both buttons therefore clear
    // the state first; otherwise the popup would be drawn again on the next recomposition. The
    // positive button clears before it navigates.
    if (uiState is PopupEvent.PermissionDenied) {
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

    Scaffold(modifier = Modifier.fillMaxSize(), containerColor = BlackBoxColors.color01) { paddingValues ->
        Box(Modifier.fillMaxSize().padding(paddingValues)) {
            // A tap on the image shows or hides the menu overlay.
            if (uris.size > 1) {
                // With more than one URI, the whole list goes to the animated image.
                AnimatedImage(
                    urls = uris,
                    modifier = Modifier.fillMaxSize().zoomable(zoomState, onTap = { toggled = !toggled }),
                    contentDescription = null,
                    contentScale = ContentScale.Fit
                )
            } else {
                // With zero or one URI, an empty list gives null here and no image is drawn. That
                // is the preview's case: only the menu shows.
                val uri = uris.firstOrNull()
                if (uri != null) {
                    Image(
                        painter = rememberUriPainter(uri),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().zoomable(zoomState, onTap = { toggled = !toggled }),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // Placed after the image in the same Box, so the menu is drawn on top of it.
            ViewerMenuContent(
                visible = toggled,
                modifier = Modifier.fillMaxSize(),
                onBack = onBack,
                onClickRotate = onClickRotate,
                onClickDownload = onClickDownload
            )
        }
    }
}

@Preview
@Composable
fun ImageViewerScreenPreview() {
    // `viewModel()` obtains the view model from the current owner, and the empty list leaves only
    // the menu on screen.
    ImageViewerScreen(
        viewModel = viewModel(),
        uris = listOf(),
        onBack = {},
        onClickRotate = {},
        onClickDownload = {},
        onNavigateToPermissionSettings = {}
    )
}

/**
 * Lays out two overlays in one Box, a top bar at the top and a save button at the bottom. Both are
 * given the same `visible` flag and the same 300 ms fade.
 */
@Composable
private fun ViewerMenuContent(
    visible: Boolean,
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    onClickRotate: () -> Unit,
    onClickDownload: () -> Unit
) {
    Box(modifier) {
        // Slides in from above: with the default offset, a 100 px tall bar starts 50 px above its
        // place.
        ConnectedAnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.TopCenter),
            enter = fadeIn(tween(300)) + slideInVertically(),
            exit = fadeOut(tween(300)) + slideOutVertically()
        ) {
            // The title is empty and rotate is the only action. Back is enabled, so `onBack`
            // reaches the bar as its back handler.
            TopBar(
                textTitle = "",
                popUpTo = onBack,
                containerColor = BlackBoxColors.color02,
                icNextAvailable = true,
                newNavigationType = false,
                backButtonEnable = true,
                buttonStateList = listOf(
                    ButtonState.Normal(
                        imgRes = R.drawable.conre_btn_rotate_nor,
                        onClick = onClickRotate
                    )
                )
            )
        }
        // Slides by half its own height from below. An 80 px tall area starts 40 px under its
        // final position.
        ConnectedAnimatedVisibility(
            visible = visible,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(tween(300)) + slideInVertically(initialOffsetY = { it / 2 }),
            exit = fadeOut(tween(300)) + slideOutVertically(targetOffsetY = { it / 2 })
        ) {
            // The padding keeps the full-width button 20 dp from the side edges and 16 dp from the
            // top and bottom.
            Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp)) {
                // `text` is empty and the visible label is supplied through `content` instead.
                PrimaryButton(
                    text = "",
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        Text(
                            text = stringResource(id = R.string.conre_save),
                            style = boldTextStyle16.copy(color = BlackBoxColors.color15),
                            textAlign = TextAlign.Center
                        )
                    },
                    onClickListener = onClickDownload
                )
            }
        }
    }
}

// The names this screen calls its image, top bar and text style by.
@Composable
private fun rememberUriPainter(uri: String): Painter = rememberAsyncImagePainter(uri)

/**
 * Passes `urls` on as `fileUris`, with every other argument unchanged.
 */
@Composable
private fun AnimatedImage(
    urls: List<String>,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit
) = AnimatedImage(
    fileUris = urls,
    modifier = modifier,
    contentDescription = contentDescription,
    contentScale = contentScale
)

// The bar has no next icon or navigation style to set: those two flags are taken and left out.
@Composable
private fun TopBar(
    textTitle: String,
    popUpTo: () -> Unit,
    containerColor: Color,
    icNextAvailable: Boolean,
    newNavigationType: Boolean,
    backButtonEnable: Boolean,
    buttonStateList: List<ButtonState>
) = TopBar(
    title = textTitle,
    containerColor = containerColor,
    onBackClick = if (backButtonEnable) popUpTo else null,
    actions = buttonStateList
)

/**
 * The getter is composable because it reads the theme's typography, so each use takes its style
 * from the current theme.
 */
private val boldTextStyle16: TextStyle
    @Composable
    get() = MaterialTheme.typography.title2
