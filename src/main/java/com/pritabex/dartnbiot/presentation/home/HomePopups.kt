/*
 * Dialogs for the Home tab: a terms confirmation whose message opens the terms, a notice popup,
 * and an event popup that pages through its items. All three use one frame that ignores back
 * presses and outside taps, so they go away only when the caller stops showing them after a button
 * callback. They share one checkbox row, shown when the popup's option type has a label. The
 * caller holds the checkbox state and handles each button; the only state kept here is the event
 * pager's position.
 */
package com.pritabex.dartnbiot.presentation.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.rememberAsyncImagePainter
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.EventPopupInfo
import com.talrevia.mapsdk.PopupInfo
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.caption1_2
import com.talrevia.mapsdk.popupButtonRow
import com.talrevia.mapsdk.popupLargeButton
import com.talrevia.mapsdk.radius8
import com.talrevia.mapsdk.title3

/**
 * The label of a "don't show again" option (popup optionType): 2 = one day, 3 = seven days,
 * 5 = three days, 4 = never again. Other options have no checkbox.
 */
@Composable
private fun hideOptionLabel(optionType: String): String? = when (optionType) {
    "2" -> stringResource(R.string.popup_hide_today)
    "3" -> stringResource(R.string.popup_hide_7_days)
    "4" -> stringResource(R.string.popup_hide_forever)
    "5" -> stringResource(R.string.popup_hide_3_days)
    else -> null
}

@Composable
private fun HideOptionRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The whole row is clickable and toggles the value, so tapping the label changes the checkbox
    // just as tapping the box does.
    Row(
        Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(text = label, style = MaterialTheme.typography.caption1_2, color = BlackBoxColors.color16)
    }
}

@Composable
private fun PopupFrame(content: @Composable () -> Unit) {
    // An empty onDismissRequest plus both dismiss flags set to false means back and outside taps
    // do nothing.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        // Every popup body sits on one background with corners rounded by radius8.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BlackBoxColors.color25, RoundedCornerShape(radius8))
        ) {
            content()
        }
    }
}

/**
 * Approve/deny popup whose message is a terms caption: tapping the caption opens the terms.
 */
@Composable
internal fun TermsCaptionPopup(
    title: String,
    message: String,
    messageColor: Color,
    messageStyle: TextStyle,
    onCaptionClick: () -> Unit,
    confirmText: String,
    dismissText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    PopupFrame {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = title, style = MaterialTheme.typography.title3, color = BlackBoxColors.color18, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.height(8.dp))
            // The whole message is underlined and clickable, and a tap on it goes to
            // onCaptionClick.
            Text(
                text = message,
                style = messageStyle.copy(textDecoration = TextDecoration.Underline),
                color = messageColor,
                textAlign = TextAlign.Center,
                modifier = Modifier.clickable(onClick = onCaptionClick)
            )
        }
        // Dismiss comes before confirm, the same order NoticePopup uses, where close is the left
        // button.
        popupButtonRow(dismissText, confirmText, onDismiss, onConfirm)
    }
}

/**
 * A notice popup of the main info (its image or subject), with the "don't show again" option its
 * optionType allows. [onDismiss] is the left (close) button, [onConfirm] the right one.
 */
@Composable
internal fun NoticePopup(
    popupInfo: PopupInfo,
    isOptionChecked: Boolean,
    onOptionCheckedChange: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    PopupFrame {
        // The image is drawn only for a non-empty URL. The subject text below shows either way and
        // also serves as the image description.
        if (popupInfo.imgUrl.isNotEmpty()) {
            Image(
                painter = rememberAsyncImagePainter(popupInfo.imgUrl),
                contentDescription = popupInfo.subject,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.fillMaxWidth()
            )
        }
        Text(
            text = popupInfo.subject,
            style = MaterialTheme.typography.body2_2,
            color = BlackBoxColors.color16,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp)
        )
        // Option types without a label, anything but 2 to 5, get no checkbox row, so
        // isOptionChecked is not shown.
        hideOptionLabel(popupInfo.optionType)?.let { label ->
            HideOptionRow(label, isOptionChecked, onOptionCheckedChange)
        }
        // Close calls onDismiss and confirm calls onConfirm.
        popupButtonRow(stringResource(R.string.close), stringResource(R.string.confirm), onDismiss, onConfirm)
    }
}

/**
 * The event popup: its items side by side (image or subject; a tap opens the item's link) and the
 * "don't show again" option of its optionType. [onConfirm] closes it.
 */
@Composable
internal fun EventPopup(
    eventInfo: EventPopupInfo,
    isOptionChecked: Boolean,
    onOptionCheckedChange: (Boolean) -> Unit,
    onItemClick: (EventPopupInfo.Item) -> Unit,
    onConfirm: () -> Unit,
) {
    PopupFrame {
        val items = eventInfo.itemList
        // The page count comes from the item list. An empty list gives a pager with no pages,
        // leaving only the option row and the close button.
        val pagerState = rememberPagerState { items.size }
        HorizontalPager(state = pagerState) { index ->
            val item = items[index]
            // The whole page is the tap target, whether it shows an image or text, and it hands
            // the item to the caller.
            Column(Modifier.clickable { onItemClick(item) }) {
                // An item with an image shows no subject text; the subject becomes the image
                // description instead.
                if (item.imageUrl.isNotEmpty()) {
                    Image(
                        painter = rememberAsyncImagePainter(item.imageUrl),
                        contentDescription = item.subjectText,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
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
        // The event popup reads its option from optionTypeName and maps it through the same labels
        // as notices.
        hideOptionLabel(eventInfo.optionTypeName)?.let { label ->
            HideOptionRow(label, isOptionChecked, onOptionCheckedChange)
        }
        // The single button is labelled close but calls onConfirm; this popup has no separate
        // dismiss action.
        popupLargeButton(
            text = stringResource(R.string.close),
            enabled = true,
            normalColor = BlackBoxColors.color19,
            onClick = onConfirm
        )
    }
}
