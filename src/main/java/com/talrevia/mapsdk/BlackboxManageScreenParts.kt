package com.talrevia.mapsdk

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import java.text.DecimalFormat

// The pieces the blackbox management screen (BlackboxManageScreenKt) is drawn with.

/** A screen preview on the app's background. */
@Preview(showBackground = true)
annotation class ScreenPreview

/** The text styles of the blackbox management screen, taken from the app's typography. */
object TextStyles {
    @Composable
    fun headline(typography: Typography): TextStyle = typography.title3

    @Composable
    fun title4(typography: Typography): TextStyle = typography.title4

    @Composable
    fun title5(typography: Typography): TextStyle = typography.title5

    @Composable
    fun body(typography: Typography): TextStyle = typography.body2

    @Composable
    fun caption(typography: Typography): TextStyle = typography.caption
}

/** A Text for an AnnotatedString: span colours win over color, overflow ends in an ellipsis. */
@Composable
fun AnnotatedText(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle,
    fontSize: TextUnit = TextUnit.Unspecified,
    maxLines: Int = Int.MAX_VALUE,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = style,
    )
}

/** The dash cam's state: its coloured badge and its label. */
@Composable
fun DeviceStatusBadge(status: CarStatus) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        ResourceImage(status.badgeRes)
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = stringResource(status.labelRes),
            color = BlackBoxColors.color16,
            style = TextStyles.caption(androidx.compose.material3.MaterialTheme.typography),
        )
    }
}

/** An icon button drawing a drawable resource inside contentPadding. */
@Composable
fun DrawableIconButton(
    @DrawableRes iconRes: Int,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(12.dp),
    onClick: () -> Unit,
) {
    drawableImageButton(id = iconRes, modifier = modifier, contentPadding = contentPadding, onClick = onClick)
}

/** A small rounded filled button: its text, then the icon content after it. */
@Composable
fun SmallButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle,
    contentPadding: PaddingValues,
    icon: @Composable RowScope.() -> Unit = {},
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .background(BlackBoxColors.color19, RoundedCornerShape(radius99))
            .clickable(onClick = onClick)
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = text, color = BlackBoxColors.color05, style = textStyle)
        icon()
    }
}

/** A number with thousands separators, e.g. 9885 as "9,885". */
fun formatNumber(number: Long): String = DecimalFormat("#,###").format(number)

/** The service days left as the list shows them, e.g. 12 as "Day 12". */
fun formatRemainDays(remainDays: Int, context: Context): String =
    context.getString(R.string.conre_format_day, remainDays.toString())

/** The fuel type's label, as the list's car panel reads it. */
val OilType.labelRes: Int get() = getLabelRes()
