/*
 * Lays out one grid cell inside a shared ConstraintLayout scope: a thumbnail centred in the parent
 * and, only when a status message exists, a one-line banner placed 8 dp above it. Content resets
 * the scope, creates both references, and gives the thumbnail front and rear path lists with blank
 * entries removed, plus the snapshot's forward and backward states. It also binds the selection
 * callback to this cell's capture type. It reads the scope's helper hash before the reset and
 * calls onHelpersChanged afterwards only if the hash changed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope

internal class ConstrainedRowContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val type: CaptureType,
    private val snapshot: ShockSnapshotInfo,
    private val listA: List<String>,
    private val listB: List<String>,
    private val onSelect: (CaptureType, Boolean) -> Unit,
    private val onTap: (Boolean) -> Unit,
) {
    @Composable
    fun Content() {
        // Read before reset so the check after composition can tell whether this pass changed the
        // scope's helpers.
        val helpersHashCode = scope.helpersHashCode
        // Runs before createRefs so each composition builds its references and helpers again in
        // the shared scope.
        scope.reset()
        with(scope) {
            val (imageRef, statusRef) = createRefs()
            // Image captures, front only or front and rear, show the download button; video does not.
            val isSingleTypeShock = listOf(
                CaptureType.IMAGE_FRONT,
                CaptureType.IMAGE_MOTION_FRONT,
                CaptureType.IMAGE_MOTION_FRONT_REAR
            ).contains(type)
            val thumbnailModifier = Modifier.constrainAs(imageRef, ParentLinkConstraint)
            val listPair = snapshot.forwardState to snapshot.stateBackward
            // Entries that are empty or only whitespace are dropped; if every entry is, the
            // thumbnail gets an empty list.
            val listAFiltered: List<String> = listA.filter { !it.isBlank() }
            val listBFiltered: List<String> = listB.filter { !it.isBlank() }
            // Keyed on onSelect and type, so the same binder instance is reused across
            // recompositions until either of them changes.
            val onSelectChanged = remember(onSelect, type) {
                SelectionCallbackBinder(onSelect, type)
            }
            // isGridMode is always true here, and the helper below forwards it as isShock.
            ThumbnailContent(
                modifier = thumbnailModifier,
                imagePathA = listAFiltered,
                imagePathB = listBFiltered,
                isGridMode = true,
                isSingleTypeShock = isSingleTypeShock,
                images = listPair,
                onSelectChanged = onSelectChanged,
                onImageChanged = onTap
            )
            val context = LocalContext.current
            val status = videoStatusMessage(context, snapshot)
            // The status overlay is only shown when there is a message
            if (!status.isBlank()) {
                // A 36 dp strip in the overlay colour at 90 percent opacity, with 8 dp rounded
                // corners.
                val statusModifier = Modifier
                    .height(36.dp)
                    .background(withAlpha(Colors.overlayBackground, 0.9f), RoundedCornerShape(8.dp))
                // Rebuilt only when imageRef differs from the one in the last composition.
                val childLinkConstraint = remember(imageRef) {
                    ChildLinkConstraint(imageRef)
                }
                Box(
                    modifier = statusModifier.constrainAs(statusRef, childLinkConstraint),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = status,
                        color = Colors.overlayText,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.caption
                    )
                }
            }
        }
        // Only a changed hash triggers the callback; an unchanged layout makes no call.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged.invoke()
        }
    }
}

/**
 * The thumbnail under the argument names the grid cell above passes, in the same order: the first
 * flag picks the shock pin, the second shows the download button, and the pair holds the front
 * and rear types.
 */
@Composable
private fun ConstraintLayoutScope.ThumbnailContent(
    modifier: Modifier = Modifier,
    imagePathA: List<String>,
    imagePathB: List<String>,
    isGridMode: Boolean,
    isSingleTypeShock: Boolean,
    images: Pair<String, String>,
    onSelectChanged: (Boolean) -> Unit,
    onImageChanged: (Boolean) -> Unit,
) = ThumbnailContent(
    modifier = modifier,
    frontUris = imagePathA,
    rearUris = imagePathB,
    isShock = isGridMode,
    showDownloadButton = isSingleTypeShock,
    types = images,
    onClickThumbnail = onSelectChanged,
    onClickDownloadImage = onImageChanged
)
