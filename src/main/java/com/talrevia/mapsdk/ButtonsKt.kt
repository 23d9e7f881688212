/*
 * Builds a family of Compose buttons from three private renderers: defaultPrimaryButton draws a
 * filled box, defaultLineButton draws an outlined one, and defaultSecondaryButton draws a filled
 * box whose shape is passed in and whose label goes through AutoSizeText. The public buttons fix
 * colors, corner radius and padding, then forward everything else to one of these renderers;
 * chipButton and drawableImageButton stand alone. Each renderer remembers its own
 * MutableInteractionSource and reads the pressed state from it. It then picks background and text
 * colors by checking enabled first and pressed second. A preview composable lays out every variant
 * behind one shared enable toggle.
 */
package com.talrevia.mapsdk

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * Picks a fill color with disabled taking precedence over pressed: enabled=false returns
 * BlackBoxColors.color11 even while pressed is true, so callers need not clear pressed for a
 * disabled button. Only defaultSecondaryButton calls it; the primary and line renderers repeat the
 * same order of checks inline.
 */
@Composable
internal fun buttonColor(normalColor: Color, pressedColor: Color, pressed: Boolean, enabled: Boolean): Color = when {
    !enabled -> BlackBoxColors.color11
    pressed -> pressedColor
    else -> normalColor
}

/**
 * Preview only: one flag is shared by every sample, so tapping the first button switches all other
 * samples between their enabled and disabled looks at once.
 */
@Composable
@Preview
private fun buttonPreviews() {
    // remember keeps the flag across recompositions of the preview; without it each recomposition
    // would reset it to true.
    var toggleEnabled by remember { mutableStateOf(true) }
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
            .padding(10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This button is passed enabled = true explicitly, so it stays usable and can turn the
        // other samples back on after disabling them.
        primaryButton("enable toggle", Modifier.fillMaxWidth(), true) { toggleEnabled = !toggleEnabled }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            primaryButton("PB1", enabled = toggleEnabled) {}
            primaryButton("PB2", enabled = toggleEnabled) {}
            primaryButton("PB3", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            primaryRoundButton("PB4", enabled = toggleEnabled) {}
            primaryRoundButton("PB5", enabled = toggleEnabled) {}
            primaryRoundButton("PB6", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Passing content = {} makes the slot non-null, so the renderer adds its 4.dp Spacer
            // after the label even though the lambda draws nothing; these rows show that extra
            // width beside the label-only rows above.
            primaryButton("PB1", enabled = toggleEnabled, content = {}) {}
            primaryButton("PB2", enabled = toggleEnabled, content = {}) {}
            primaryButton("PB3", enabled = toggleEnabled, content = {}) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            primaryRoundButton("PB4", enabled = toggleEnabled, content = {}) {}
            primaryRoundButton("PB5", enabled = toggleEnabled, content = {}) {}
            primaryRoundButton("PB6", enabled = toggleEnabled, content = {}) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineButton("Line1", enabled = toggleEnabled) {}
            lineButton("Line2", enabled = toggleEnabled) {}
            lineButton("Line3", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineRoundButton("Line4", enabled = toggleEnabled) {}
            lineRoundButton("Line5", enabled = toggleEnabled) {}
            lineRoundButton("Line6", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineBlueButton("LB1", enabled = toggleEnabled) {}
            lineBlueButton("LB2", enabled = toggleEnabled) {}
            lineBlueButton("LB3", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineBlueRoundButton("LB4", enabled = toggleEnabled) {}
            lineBlueRoundButton("LB5", enabled = toggleEnabled) {}
            lineBlueRoundButton("LB6", enabled = toggleEnabled) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineButton("Line1", enabled = toggleEnabled, content = {}) {}
            lineButton("Line2", enabled = toggleEnabled, content = {}) {}
            lineButton("Line3", enabled = toggleEnabled, content = {}) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            lineRoundButton("Line4", enabled = toggleEnabled, content = {}) {}
            lineRoundButton("Line5", enabled = toggleEnabled, content = {}) {}
            lineRoundButton("Line6", enabled = toggleEnabled, content = {}) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Both calls pass enabled = false down to defaultPrimaryButton, so they render as
            // static labels with no click response.
            defaultOnlyBlueButton("TEXT")
            defaultOnlyRedButton("TEXT")
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            secondaryButton(
                "SB1", enabled = toggleEnabled,
                normalColor = BlackBoxColors.color11, pressedColor = BlackBoxColors.color12,
                textColor = BlackBoxColors.color01, direction = HorizontalAlignment.START
            ) {}
            secondaryButton("SB2", enabled = toggleEnabled, normalColor = BlackBoxColors.color19, direction = HorizontalAlignment.END) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            secondaryButton("SB3", enabled = toggleEnabled, normalColor = BlackBoxColors.color23, pressedColor = BlackBoxColors.color20, direction = HorizontalAlignment.START) {}
            secondaryButton("SB4", enabled = toggleEnabled, normalColor = BlackBoxColors.color24, pressedColor = BlackBoxColors.color21, direction = HorizontalAlignment.END) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

            // Modifier.weight(1f) is reachable here because the call sits in a RowScope; two equal
            // weights split the row in half.
            popupButton(
                "Pop1", Modifier.weight(1f), toggleEnabled,
                BlackBoxColors.color11, BlackBoxColors.color12, BlackBoxColors.color01, HorizontalAlignment.START
            ) {}
            popupButton(
                "Pop2", Modifier.weight(1f), toggleEnabled,
                BlackBoxColors.color19, direction = HorizontalAlignment.END
            ) {}
        }
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            popupLargeButton("PLB", toggleEnabled, BlackBoxColors.color19) {}
        }

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Relies on drawableImageButton's default 12.dp padding and unbounded 24.dp ripple.
            drawableImageButton(R.drawable.conre_ic_close_black_nor, onClick = { })
        }

        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            chipButton("Chip Button", selected = true, onClick = {})
            chipButton("Chip Button", onClick = {})
        }
    }
}

/**
 * Renders a pill-shaped chip. Selection changes the fill and border only when enabled: a disabled
 * chip uses the unselected fill and border whatever selected says. The chip stores no state, so
 * the caller keeps selected and must flip it in onClick.
 */
@Composable
fun chipButton(text: String, modifier: Modifier = Modifier, enabled: Boolean = true, selected: Boolean = false, onClick: () -> Unit) {
    // A 99.dp radius is more than half of the 32.dp minimum height, so both ends draw as full
    // semicircles.
    val shape = RoundedCornerShape(99.dp)
    val interactionSource = remember { MutableInteractionSource() }
    // Order matters: background and border are drawn before clip, clip then bounds the ripple to
    // the pill, and the padding sits inside the clickable area so taps on it count. The caller's
    // modifier is appended last, inside that padding, so a size passed by the caller sets the text
    // area rather than the outer pill.
    Box(
        modifier = Modifier
            .background(
                color = if (enabled && selected) BlackBoxColors.color08.compositeOver(BlackBoxColors.color25) else BlackBoxColors.color14, shape
            )
            .border(BorderStroke(1.dp, if (enabled && selected) BlackBoxColors.color19 else BlackBoxColors.color14), shape)
            .defaultMinSize(1.dp, 32.dp)
            .clip(shape)
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled,
                onClick = onClick
            )
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        val textStyle = if (enabled && selected) MaterialTheme.typography.body2 else MaterialTheme.typography.body2
        // Resolved disabled first, then selected, so a chip that is both disabled and selected
        // still gets color13.
        val textColor = if (!enabled) BlackBoxColors.color13
        else if (selected) BlackBoxColors.color19
        else BlackBoxColors.color16
        Text(text = text, color = textColor, style = textStyle)
    }

}

/**
 * Draws an outlined button. normalColor colors the label, not the fill. The fill is color25 at
 * rest, pressedColor while pressed and color11 when disabled, and borderColor is swapped for
 * color12 when disabled. A non-null content slot is placed after the label in the same Row.
 */
@Composable
private fun defaultLineButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    style: TextStyle,
    normalColor: Color,
    pressedColor: Color,
    borderColor: Color,
    cornerRadius: Dp,
    contentPadding: PaddingValues,
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    // Each call site gets its own remembered source, so press state stays local to this button and
    // survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // collectIsPressedAsState turns press and release interactions into State, so a press
    // recomposes the button with pressedColor and a release or cancel restores the rest color.
    val pressed by interactionSource.collectIsPressedAsState()
    val backgroundColor = if (enabled) {
        if (pressed) pressedColor else BlackBoxColors.color25
    } else BlackBoxColors.color11

    val textColor = if (enabled) normalColor else BlackBoxColors.color13
    val boarderColor = if (!enabled) BlackBoxColors.color12 else borderColor

    // Minimum height follows the average vertical padding.
    val verticalPadding = (contentPadding.calculateTopPadding() + contentPadding.calculateBottomPadding()) / 2
    // Example: PaddingValues(top = 12.dp, bottom = 4.dp) averages to 8.dp, which is tested against
    // radius4, then radius8. The first bound it does not exceed picks 32.dp or 40.dp, and anything
    // above radius8 gets 48.dp. This sets only a minimum, so taller content still grows the box.
    val height = when {
        verticalPadding <= radius4 -> 32.dp
        verticalPadding <= radius8 -> 40.dp
        else -> 48.dp
    }

    // clickable gets a null indication, so no ripple is drawn and press feedback comes only from
    // the background color above. The caller's modifier comes last, so caller padding or size
    // applies inside the background, border and touch area rather than around them.
    Box(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(cornerRadius))
            .border(BorderStroke(1.dp, boarderColor), RoundedCornerShape(cornerRadius))
            .defaultMinSize(1.dp, height)
            .clickable(interactionSource, null, enabled, onClick = onClick)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        // contentPadding sits on this inner Row, not on the Box, so it spaces the label inside the
        // Box while the minimum height applies to the Box itself.
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Long labels are cut to one line with an ellipsis instead of wrapping and making the
            // button taller.
            Text(
                text = text,
                color = textColor, style = style, overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            // The 4.dp Spacer is added only when a slot is present, so label-only buttons have no
            // trailing gap.
            if (content != null) {
                Spacer(Modifier.width(4.dp))

                content()
            }

        }
    }
}


/**
 * Shows a fixed, non-interactive label. enabled is false and onClick does nothing, so the renderer
 * gives it the disabled fill; because color is supplied, the text keeps color19 instead of the
 * disabled text color.
 */
@Composable
fun defaultOnlyBlueButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
) {
    defaultPrimaryButton(
        text, modifier, enabled = false, style = MaterialTheme.typography.title2, normalColor = BlackBoxColors.color08,
        color = BlackBoxColors.color19, cornerRadius = radius99, contentPadding = contentPadding, onClick = {}
    )
}

/**
 * Same fixed label as defaultOnlyBlueButton, with color24 as the text color.
 */
@Composable
fun defaultOnlyRedButton(
    text: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
) {
    defaultPrimaryButton(
        text, modifier, enabled = false, style = MaterialTheme.typography.title2, normalColor = BlackBoxColors.color22,
        color = BlackBoxColors.color24, cornerRadius = radius99, contentPadding = contentPadding, onClick = {}
    )
}


/**
 * Draws a filled button with no border. The fill is normalColor at rest, pressedColor while
 * pressed, or color11 when disabled. The label color comes from color when one is given; otherwise
 * it is color25 when enabled and color13 when disabled.
 */
@Composable
private fun defaultPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    style: TextStyle,
    normalColor: Color = BlackBoxColors.color19,
    pressedColor: Color = BlackBoxColors.color06,
    color: Color? = null,
    cornerRadius: Dp,
    contentPadding: PaddingValues,
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    val backgroundColor = if (enabled) {
        if (pressed) pressedColor else normalColor
    } else BlackBoxColors.color11

    // The elvis operator gives a caller-supplied color priority over the enabled check, so a
    // non-null color is used even on a disabled button.
    val textColor = color ?: if (enabled) BlackBoxColors.color25 else BlackBoxColors.color13

    // Minimum height follows the average vertical padding.
    val verticalPadding = (contentPadding.calculateTopPadding() + contentPadding.calculateBottomPadding()) / 2
    // Same mapping as in defaultLineButton: the average of top and bottom padding picks a 32.dp,
    // 40.dp or 48.dp minimum height, with radius4 and radius8 as the bounds.
    val height = when {
        verticalPadding <= radius4 -> 32.dp
        verticalPadding <= radius8 -> 40.dp
        else -> 48.dp
    }

    // Unlike the line variant, the Text inside has no maxLines, so a long label can wrap and grow
    // the box past its minimum height; the caller's modifier again comes after clickable and so
    // lands inside the fill.
    Box(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(cornerRadius))
            .defaultMinSize(1.dp, height)
            .clickable(interactionSource, null, enabled, onClick = onClick)
            .then(modifier),
        contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(contentPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = text, color = textColor, style = style,
            )

            if (content != null) {
                Spacer(Modifier.width(4.dp))

                content()
            }
        }
    }
}

/**
 * Draws a filled button whose corners come from the shape argument, so the popup and secondary
 * variants can round only the corners they choose. The fill comes from buttonColor. The label is
 * drawn in textColor, or color12 when disabled, and goes to AutoSizeText with title2's font size
 * and maxLines = 1.
 */
@Composable
private fun defaultSecondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    normalColor: Color,
    pressedColor: Color,
    textColor: Color,
    shape: Shape,
    contentPadding: PaddingValues = PaddingValues(),
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()

    val contentColor = if (enabled) textColor else BlackBoxColors.color12

    // The minimum height is a fixed 50.dp here rather than derived from padding. clickable has no
    // indication, so press feedback is only the color swap from buttonColor.
    Box(
        modifier = Modifier
            .background(
                buttonColor(normalColor, pressedColor, pressed, enabled),
                shape = shape
            )
            .defaultMinSize(1.dp, 50.dp)
            .clickable(
                indication = null,
                interactionSource = interactionSource,
                enabled = enabled,
                onClick = onClick
            )
            .then(modifier),
        contentAlignment = Alignment.Center,
    ) {
        val textStyle = MaterialTheme.typography.title2
        // contentPadding is applied to the text inside the Box, so it spaces the label from the
        // edges without changing the filled area.
        AutoSizeText(
            text = text,
            modifier = Modifier.padding(contentPadding),
            color = contentColor, fontSize = textStyle.fontSize, maxLines = 1, style = textStyle
        )
    }
}

/**
 * Wraps a drawable in a clickable Box. The interaction source and indication can be passed in, so
 * a caller can share press state or change the ripple. By default the ripple is unbounded with a
 * 24.dp radius, so it can spread past the Box edges.
 */
@Composable
fun drawableImageButton(
    @DrawableRes id: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    indication: Indication? = ripple(bounded = false, radius = 24.dp),
    contentPadding: PaddingValues = PaddingValues(12.dp),
    contentDescription: String = "",
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    onClick: () -> Unit,
) {
    // The caller's modifier comes before clickable, so a caller size sets the touch area while
    // caller padding stays outside it. The 12.dp content padding is on the Image inside the
    // clickable Box, so it enlarges the touch area around the image.
    val itemModifier = Modifier.then(modifier).clickable(interactionSource, indication, enabled, onClick = onClick)
    Box(modifier = itemModifier, contentAlignment = Alignment.TopStart) {
        // painterResource loads the drawable for id during composition; alignment, contentScale,
        // alpha and colorFilter are passed straight to Image.
        Image(
            painterResource(id), contentDescription, Modifier.padding(contentPadding), alignment, contentScale,
            alpha, colorFilter
        )
    }
}


/**
 * Outlined button with color19 for both label and border, and a pressed fill made by drawing
 * color08 over color25 with compositeOver. Corners use radius8, and vertical padding defaults to
 * 12.dp.
 */
@Composable
fun lineBlueButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit,
) {

    defaultLineButton(
        text, modifier, enabled, style,
        BlackBoxColors.color19, BlackBoxColors.color08.compositeOver(BlackBoxColors.color25), BlackBoxColors.color19,
        radius8, contentPadding, content, onClick
    )
}

/**
 * Same colors as lineBlueButton but with radius99 corners and a default vertical padding of 8.dp,
 * so its default average padding can fall into a lower height step than the 12.dp default.
 */
@Composable
fun lineBlueRoundButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit,
) {
    defaultLineButton(
        text, modifier, enabled, style,
        BlackBoxColors.color19, BlackBoxColors.color08.compositeOver(BlackBoxColors.color25), BlackBoxColors.color19,
        radius99, contentPadding, content, onClick
    )
}

/**
 * Neutral outlined button: color01 label, color14 pressed fill, color11 border and radius8
 * corners.
 */
@Composable
fun lineButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit,
) {
    defaultLineButton(
        text, modifier, enabled, style,
        BlackBoxColors.color01, BlackBoxColors.color14, BlackBoxColors.color11,
        radius8, contentPadding, content, onClick
    )
}

/**
 * lineButton's colors with radius99 corners; unlike lineBlueRoundButton, its default vertical
 * padding stays at 12.dp.
 */
@Composable
fun lineRoundButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit,
) {
    defaultLineButton(
        text, modifier, enabled, style,
        BlackBoxColors.color01, BlackBoxColors.color14, BlackBoxColors.color11,
        radius99, contentPadding, content, onClick
    )
}

/**
 * Bottom piece of a popup. direction picks which bottom corners are rounded, so a START piece on
 * the left and an END piece on the right read as one rounded footer. The height is fixed at 46.dp
 * by appending to the caller's modifier, and the label gets 24.dp side padding.
 */
@Composable
fun popupButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    normalColor: Color,
    pressedColor: Color = BlackBoxColors.color06,
    textColor: Color = BlackBoxColors.color25,
    direction: HorizontalAlignment,
    onClick: () -> Unit,
) {
    // The when has no else branch, so a new HorizontalAlignment value would stop this from
    // compiling until a shape is chosen for it; NONE rounds both bottom corners.
    val shape = when (direction) {
        HorizontalAlignment.NONE -> RoundedCornerShape(bottomStart = radius8, bottomEnd = radius8)
        HorizontalAlignment.START -> RoundedCornerShape(bottomStart = radius8)
        HorizontalAlignment.END -> RoundedCornerShape(bottomEnd = radius8)
    }

    defaultSecondaryButton(
        text, modifier.height(46.dp), enabled,
        normalColor, pressedColor,
        textColor, shape,
        PaddingValues(horizontal = 24.dp), onClick
    )
}

/** A popup's cancel and confirm buttons side by side, cancel on the left. */
@Composable
fun popupButtonRow(negativeText: String, positiveText: String, onNegativeClick: () -> Unit, onPositiveClick: () -> Unit) {
    // fillMaxWidth plus weight(1f) on each child splits the width equally. The left button is
    // placed first, so it takes the START corner and the right one takes END.
    Row(modifier = Modifier.fillMaxWidth()) {
        // The cancel side sets color11 and color12 with color01 text; the confirm side keeps
        // popupButton's default pressed and text colors.
        popupButton(
            text = negativeText,
            modifier = Modifier.weight(1f),
            enabled = true,
            normalColor = BlackBoxColors.color11,
            pressedColor = BlackBoxColors.color12,
            textColor = BlackBoxColors.color01,
            direction = HorizontalAlignment.START,
            onClick = onNegativeClick
        )
        popupButton(
            text = positiveText,
            modifier = Modifier.weight(1f),
            enabled = true,
            normalColor = BlackBoxColors.color19,
            direction = HorizontalAlignment.END,
            onClick = onPositiveClick
        )
    }
}

/**
 * A single popup footer button with both bottom corners rounded and 33.dp label padding. It takes
 * no modifier, so its width comes only from the Row it builds and that Row's parent.
 */
@Composable
fun popupLargeButton(
    text: String,
    enabled: Boolean,
    normalColor: Color,
    pressedColor: Color = BlackBoxColors.color06,
    textColor: Color = BlackBoxColors.color25,
    onClick: () -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The button is the only weighted child, so it takes all the width the Row is given; its
        // 46.dp height is set here.
        defaultSecondaryButton(
            text, Modifier
                .weight(1f)
                .height(46.dp),
            enabled,
            normalColor, pressedColor,
            textColor, RoundedCornerShape(bottomStart = radius8, bottomEnd = radius8),
            PaddingValues(horizontal = 33.dp), onClick
        )
    }
}

/**
 * Filled button with radius8 corners and the renderer's default colors, color19 at rest and
 * color06 pressed. No color is passed, so the label color follows enabled.
 */
@Composable
fun primaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    defaultPrimaryButton(
        text, modifier, enabled, style, cornerRadius = radius8,
        contentPadding = contentPadding, content = content, onClick = onClick
    )
}

/**
 * Round filled button. Unlike primaryButton it exposes normalColor and pressedColor, and its
 * default vertical padding is 8.dp instead of 12.dp.
 */
@Composable
fun primaryRoundButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    style: TextStyle = MaterialTheme.typography.title2,
    normalColor: Color = BlackBoxColors.color19,
    pressedColor: Color = BlackBoxColors.color06,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    content: (@Composable RowScope.() -> Unit)? = null,
    onClick: () -> Unit
) {
    defaultPrimaryButton(
        text, modifier, enabled, style,
        normalColor, pressedColor, cornerRadius = radius99,
        contentPadding = contentPadding, content = content, onClick = onClick
    )
}

/**
 * Top-piece counterpart of popupButton: direction picks which top corners get radius8, and NONE
 * rounds both. No height is forced, so defaultSecondaryButton's 50.dp minimum applies.
 */
@Composable
fun secondaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    normalColor: Color,
    pressedColor: Color = BlackBoxColors.color06,
    textColor: Color = BlackBoxColors.color25,
    direction: HorizontalAlignment,
    onClick: () -> Unit,
) {
    val shape = when (direction) {
        HorizontalAlignment.NONE -> RoundedCornerShape(topStart = radius8, topEnd = radius8)
        HorizontalAlignment.START -> RoundedCornerShape(topStart = radius8)
        HorizontalAlignment.END -> RoundedCornerShape(topEnd = radius8)
    }

    // The fixed padding goes to AutoSizeText inside the Box. With 13.dp above and 13.dp below, the
    // padded label fits the 50.dp minimum height as long as the line is no taller than 24.dp.
    defaultSecondaryButton(
        text, modifier, enabled,
        normalColor, pressedColor,
        textColor, shape,
        PaddingValues(start = 15.dp, top = 13.dp, end = 16.dp, bottom = 13.dp), onClick
    )
}
