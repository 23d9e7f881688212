/*
 * Small Compose building blocks for the serial number input screen: a top bar, a body column,
 * titles, an outlined card that holds label-and-field rows separated by dividers, bulleted guide
 * notes and a full-width button. None of them keeps state. Every field value and change callback
 * comes from the caller, so the screen owns the text and decides when the button is enabled. Rows
 * share a fixed label width so the fields line up inside a card.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritabex.dartnbiot.R

// The pieces the serial number input screen (BarcodeInputContent) is built from.

/** A top bar with the title on the left and a close button on the right. */
@Composable
internal fun TopBarCompact(title: String, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).padding(start = 20.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 lets the title take all the width the close button leaves, which pushes the
        // button to the right edge of the bar.
        Text(text = title, modifier = Modifier.weight(1f), fontSize = 18.sp, fontWeight = FontWeight.Bold)
        IconButton(onClick = onClose) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}

/** The screen's body under the top bar; the content gets the body's modifier. */
@Composable
internal fun ScreenBody(innerModifier: Modifier, content: @Composable (Modifier) -> Unit) {
    // The caller's modifier is applied here after fillMaxSize and is also handed to content below.
    // Anything in it, such as padding, therefore acts on this column and again wherever content
    // applies it.
    Column(modifier = Modifier.fillMaxSize().then(innerModifier)) {
        content(innerModifier)
    }
}

/**
 * A bold 20sp heading. The caller sets its distance from the element above through the top
 * padding.
 */
@Composable
internal fun SectionTitle(top: Dp, title: String) {
    Text(text = title, modifier = Modifier.padding(top = top), fontSize = 20.sp, fontWeight = FontWeight.Bold)
}

/** A titled, outlined box holding the input rows. */
@Composable
internal fun SectionCard(title: String, content: @Composable () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(text = title, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        // The border and the 10dp vertical inner padding wrap only the content, so the section
        // title sits above the outline rather than inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, Color.LightGray, RoundedCornerShape(8.dp))
                .padding(vertical = 10.dp)
        ) {
            // Content is placed in a column, so successive rows and XxDivider calls stack
            // vertically inside the border.
            content()
        }
    }
}

/** The serial number row; the keyboard moves on to the open code row. */
@Composable
internal fun CtnInputRow(value: String, onChange: (String) -> Unit) = FieldRow(
    modifier = Modifier.fillMaxWidth().padding(start = 27.dp, end = 7.dp),
    labelText = stringResource(R.string.hint_sn),
    value = value,
    onValueChange = onChange,
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Next)
)

@Composable
internal fun XxDivider() {
    // A 1dp light gray horizontal line, the same colour as the card outline.
    HorizontalDivider(thickness = 1.dp, color = Color.LightGray)
}

/** A label and a single-line field. Password keyboards mask what is typed. */
@Composable
internal fun FieldRow(
    modifier: Modifier,
    labelText: String,
    value: String,
    onValueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions
) {
    // Only the two password keyboard types hide the text. Masking is a visual transformation only,
    // so value and onValueChange still carry the plain text.
    val masked = keyboardOptions.keyboardType == KeyboardType.Password ||
        keyboardOptions.keyboardType == KeyboardType.NumberPassword
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // The fixed 100dp label width makes fields in different rows start at the same horizontal
        // position.
        Text(text = labelText, modifier = Modifier.width(100.dp), fontSize = 14.sp)
        // singleLine stops Enter from inserting a newline, so the keyboard shows the IME action
        // from keyboardOptions, such as Next for the serial number row.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.weight(1f),
            singleLine = true,
            keyboardOptions = keyboardOptions,
            visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None
        )
    }
}

/** The guide lines under the input box, each with a leading dot. */
@Composable
internal fun GuideNotes(notes: List<String>) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // One row per note, in list order. An empty list draws an empty column.
        notes.forEach { note ->
            Row {
                // The bullet is its own Text, so a note that wraps continues under its own first
                // word rather than under the bullet.
                Text(text = "\u2022 ", fontSize = 13.sp, color = Color.Gray)
                Text(text = note, fontSize = 13.sp, color = Color.Gray)
            }
        }
    }
}

@Composable
internal fun PrimaryCompactButton(text: String, enabled: Boolean, onClick: () -> Unit) {
    // Whether the button works depends only on the caller's enabled flag; onClick is not invoked
    // while it is false.
    Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth().height(48.dp)) {
        Text(text = text)
    }
}
