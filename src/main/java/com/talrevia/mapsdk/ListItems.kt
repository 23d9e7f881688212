/*
 * Builds Compose list rows, each drawn on a shared background color with a 1dp divider below it.
 * There are two selectable rows that switch a trailing state icon, plus general single-line and
 * multi-line rows with optional slots, a badge and a click handler. Every row is stateless:
 * `selected` is only read, and changes are only reported through onSelectedChange, so the caller
 * must store the new value and pass it back, as the previews do with remembered state. The
 * selectable rows choose their trailing icon from a ListItemType using enabled, active and
 * selected, and fall back to its activeIcon. The trailing MultiLineItem overloads only rename
 * parameters and forward them to the primary MultiLineItem.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.Indication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ripple
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * 이미지가 없는 기본. 2줄 줄바꿈 가능.
 *
 * @param drawable 끝에 표시할 선택 아이콘
 */
@Composable
fun SelectableMultiLineItem(
    text: String,
    subtext: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    active: Boolean = true,
    selected: Boolean = false,
    drawable: ListItemType,
    onSelectedChange: (Boolean) -> Unit,
) {
    // The interaction source is remembered so that the same instance, and its press state, survive
    // recomposition; the bounded ripple is clipped to the clickable row.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(
        bounded = true,
    )
    // The caller's modifier is chained after the background, so any padding it adds insets the
    // content while the background still fills the whole row.
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(BlackBoxColors.color25)
            .then(modifier),
    ) {
        // clickable comes before padding, so the touch target and ripple include the padded area.
        // A tap reports the negation of the current selected value; for example, selected=false
        // sends true. Only enabled blocks clicks, while active changes only colors and the icon.
        Row(
            modifier = Modifier
                .heightIn(min = 79.dp)
                .clickable(interactionSource, indication, enabled = enabled) { onSelectedChange(!selected) }
                .padding(
                    horizontal = 16.dp,
                    vertical = 14.dp,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives this text column all the width left after the 16dp spacer and the
            // icon, so the icon keeps its size and long text is ellipsized instead.
            Column(
                Modifier
                    .weight(1f)
            ) {
                // Title and subtext use their normal colors only when enabled and active are both
                // true; if either is false, both switch to color13.
                Text(
                    text = text,
                    color = if (enabled && active) BlackBoxColors.color18 else BlackBoxColors.color13,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.title2_2,
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = subtext,
                    color = if (enabled && active) BlackBoxColors.color16 else BlackBoxColors.color13,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyLong2_2,
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // 상태에 맞는 아이콘이 없으면 활성 아이콘 사용
            Icon(
                painter = if(enabled && active){
                    // When the row is enabled and active, a selected row shows selectedActiveIcon
                    // and an unselected row shows activeIcon. A null from either branch falls
                    // through the trailing elvis to activeIcon.
                    if(selected) {
                        if(drawable.selectedActiveIcon != null) painterResource(id = drawable.selectedActiveIcon) else null
                    } else {
                        painterResource(id = drawable.activeIcon)
                    }
                }else{
                    // Disabled or inactive rows use inactiveIcon whatever selected is. For
                    // example, enabled=true, active=false, selected=true with inactiveIcon null
                    // ends at activeIcon, the same icon an unselected active row shows.
                    if(drawable.inactiveIcon != null) painterResource(id = drawable.inactiveIcon) else null
                } ?: painterResource(id = drawable.activeIcon),
                contentDescription = null,
                tint = Color.Unspecified,
            )
        }
        // The divider is drawn in every state, because this component has no parameter to hide it.
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

/**
 * Rendered once for each ListItemType supplied by ListItemTypeProvider, with local state so that
 * tapping in interactive mode switches the selection.
 */
@Composable
@Preview
fun SettingsMultiLineItemPreview(
    @PreviewParameter(ListItemTypeProvider::class) type: ListItemType
) {
    val selected = remember {mutableStateOf(false)}
    SelectableMultiLineItem(
        text = "TEXT",
        subtext = "subtext",
        selected = selected.value,
        drawable = type,
        onSelectedChange = {
            selected.value = it
        },
    )
}

/**
 * 이미지가 없는 기본. 끝에 선택 아이콘 표시.
 *
 * @param showSubIcon 제목 앞 하위 항목 아이콘 표시
 * @param drawable 끝에 표시할 선택 아이콘
 */
@Composable
fun SelectableSingleLineItem(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    active: Boolean = true,
    selected: Boolean = false,
    showSubIcon: Boolean = false,
    drawable: ListItemType,
    onSelectedChange: (Boolean) -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(
        bounded = true,
    )
    Column (
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(BlackBoxColors.color25)
            .then(modifier)
    ) {
        // The minimum height here is 55dp, against 79dp in the two-line selectable row; clicks
        // report the negated selected value in the same way.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .heightIn(min = 55.dp)
                .clickable(interactionSource, indication, enabled = enabled) { onSelectedChange(!selected) }
                .padding(
                    horizontal = 16.dp,
                    vertical = 14.dp,
                )
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With showSubIcon, the sub icon and a 12dp gap come before the text and reduce
                // the width the weighted text can use.
                if (showSubIcon) {
                    Icon(
                        painter = painterResource(id = R.drawable.conre_ic_sub),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                }

                // This text may wrap to two lines before it is ellipsized, unlike the one-line
                // title of the multi-line rows.
                Text(
                    modifier = Modifier.weight(1f),
                    text = text,
                    color = if (enabled && active) BlackBoxColors.color18 else BlackBoxColors.color13,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.title2_2,
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            // 상태에 맞는 아이콘이 없으면 활성 아이콘 사용
            Icon(
                painter = if(enabled && active) {
                    // The icon is chosen exactly as in SelectableMultiLineItem: selectedActiveIcon
                    // or activeIcon when enabled and active, otherwise inactiveIcon, with
                    // activeIcon whenever the chosen one is null.
                    if (selected) {
                        if (drawable.selectedActiveIcon != null) painterResource(id = drawable.selectedActiveIcon) else null
                    } else {
                        painterResource(id = drawable.activeIcon)
                    }
                } else {
                        if (drawable.inactiveIcon != null) painterResource(id = drawable.inactiveIcon) else null
                } ?: painterResource(id = drawable.activeIcon),
                    contentDescription = null,
                    tint = Color.Unspecified,
                )
        }
        HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
    }
}

/**
 * Renders one preview per ListItemType, with remembered local selection state fed back into the
 * row.
 */
@Composable
@Preview
fun SettingsSingleLineItemPreview(
    @PreviewParameter(ListItemTypeProvider::class) type: ListItemType
) {
    val selected = remember {mutableStateOf(false)}
    SelectableSingleLineItem(
        text = "TEXT",
        selected = selected.value,
        drawable = type,
        onSelectedChange = {
            selected.value = it
        },
    )
}

/**
 * 이미지가 없는 기본.
 *
 * @param leadingSlot 제목 앞 컴포넌트
 * @param trailingSlot 제목 뒤 컴포넌트
 */
@Composable
fun SingleLineItem(
    text: String,
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 16.dp),
    leadingSlot: @Composable (RowScope.() -> Unit)? = null,
    trailingSlot: @Composable (RowScope.() -> Unit)? = null,
    emphasized: Boolean = false,
    showBadge: Boolean = false,
    showDivider: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // The source is created even when onClick is null, but it is only attached to a clickable when
    // a handler is given.
    val interactionSource = remember { MutableInteractionSource() }
    val indication = ripple(
        bounded = true,
    )
    // The column has a fixed 56dp height and the row below takes weight 1f. With the 1dp divider
    // the row is 55dp tall; without it the row gets the full 56dp. Text longer than one line is
    // ellipsized rather than making the row taller.
    Column(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(BlackBoxColors.color25)
            .then(modifier)
    ) {
        // Without onClick no clickable is added, so the row has no ripple and no click semantics.
        // Padding follows clickable, so the padded area is part of the touch target.
        Row(
            modifier = Modifier
                .weight(1f)
                .then(if (onClick != null) Modifier.clickable(interactionSource, indication, onClick = onClick) else Modifier)
                .padding(padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This inner row takes the remaining width, so trailingSlot content sits at the end at
            // its natural width.
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each slot is wrapped in its own top-aligned Row and invoked with that Row as its
                // RowScope receiver, so the slot can use Row modifiers such as weight. The wrapper
                // itself is centered vertically in the outer row.
                leadingSlot?.let {
                    Row(
                        verticalAlignment = Alignment.Top,
                    ) {
                        it()
                    }
                }
                // emphasized only switches the style from title2_2 to title2_1; the color and line
                // limit stay the same.
                Text(
                    text = text,
                    modifier = Modifier
                        .weight(1f),
                    color = BlackBoxColors.color18,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = if (emphasized) MaterialTheme.typography.title2_1 else MaterialTheme.typography.title2_2,
                )
                // Without a badge, a zero-width spacer 24dp tall keeps the inner row at least 24dp
                // high.
                if(showBadge) {
                    Icon(
                        painter = painterResource(id = R.drawable.conre_icon_badge_new),
                        contentDescription = null,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        tint = Color.Unspecified,
                    )
                } else {
                    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(24.dp))
                }
            }
            trailingSlot?.let {
                Row(
                    verticalAlignment = Alignment.Top,
                ) {
                    it()
                }
            }
        }
        // When showDivider is false, the 1dp the divider would take goes to the row, as noted
        // above.
        if (showDivider) {
            HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
        }
    }
}


/**
 * Shows the badge, a click handler and a PreviewData trailing slot together.
 */
@Composable
@Preview
fun SingleLineItemType1Preview() {
    SingleLineItem(
        text = "TEXT",
        showBadge = true,
        onClick = { },
        trailingSlot = PreviewData.trailingSlot()
    )
}

/**
 * Shows leading and trailing PreviewData slots without a badge.
 */
@Composable
@Preview
fun SingleLineItemType2Preview() {
    SingleLineItem(
        text = "TEXT",
        onClick = { },
        leadingSlot = PreviewData.leadingSlot(),
        trailingSlot = PreviewData.trailingSlot2(),
    )
}

/**
 * 제목과 부제목(최대 2줄)을 표시하는 기본 항목.
 *
 * @param leadingSlot 항목 앞 컴포넌트
 * @param trailingSlot 항목 끝 컴포넌트
 */
@Composable
fun MultiLineItem(
    text: String,
    subtext: String,
    modifier: Modifier = Modifier,
    subtextColor: Color = BlackBoxColors.color16,
    padding: PaddingValues = PaddingValues(
        horizontal = 16.dp,
        vertical = 14.dp,
    ),
    leadingSlot: @Composable (RowScope.() -> Unit)? = null,
    titleLeadingSlot: @Composable (RowScope.() -> Unit)? = null,
    titleTrailingSlot: @Composable (RowScope.() -> Unit)? = null,
    subtextLeadingSlot: @Composable (RowScope.() -> Unit)? = null,
    trailingSlot: @Composable (RowScope.() -> Unit)? = null,
    showBadge: Boolean = false,
    showDivider: Boolean = true,
    interactionSource: MutableInteractionSource = remember {
        // When no source is passed, one is remembered per call site. Passing a source lets the
        // caller observe this row's press interactions, and indication replaces the default
        // bounded ripple.
        MutableInteractionSource()
    },
    indication: Indication = ripple(
        bounded = true,
    ),
    onClick: (() -> Unit)? = null,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(BlackBoxColors.color25)
            .then(modifier),
    ) {
        // The row grows from a 79dp minimum to fit two text rows. As in SingleLineItem, it is
        // clickable only when onClick is given.
        Row(
            modifier = Modifier
                .heightIn(min = 79.dp)
                .then(if (onClick != null) Modifier.clickable(interactionSource, indication, onClick = onClick) else Modifier)
                .padding(padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leadingSlot?.let {
                Row(
                    verticalAlignment = Alignment.Top,
                ) {
                    it()
                }
            }
            // This weighted column takes the width between the leading and trailing slots, which
            // keep their natural widths.
            Column(
                Modifier
                    .weight(1f),
            ) {
                // Title Row
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    titleLeadingSlot?.let {
                        Row(
                            verticalAlignment = Alignment.Top,
                        ) {
                            it()
                        }
                    }
                    // Weight 1f on the title pushes titleTrailingSlot and the badge to the end of
                    // the title row and ellipsizes long titles.
                    Text(
                        text = text,
                        modifier = Modifier
                            .weight(1f),
                        color = BlackBoxColors.color18,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.title2_2,
                    )
                    titleTrailingSlot?.let {
                        Row(
                            verticalAlignment = Alignment.Top,
                        ) {
                            it()
                        }
                    }
                    // The badge gets an 8dp gap before it; without it, a 24dp-tall spacer keeps
                    // the title row's height the same.
                    if (showBadge) {
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.width(8.dp))
                        Icon(
                            painter = painterResource(id = R.drawable.conre_icon_badge_new),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    } else {
                        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(24.dp))
                    }
                }
                // A 2dp gap separates the title row from the subtext row.
                androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(2.dp))
                // Subtext Row
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    subtextLeadingSlot?.let {
                        Row(
                            verticalAlignment = Alignment.Top,
                        ) {
                            it()
                        }
                    }
                    // The subtext has no weight, so it wraps up to two lines within the width left
                    // after subtextLeadingSlot. Its color comes only from subtextColor, because
                    // this row has no enabled or active state.
                    Text(
                        text = subtext,
                        color = subtextColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
            }
            // trailingSlot sits outside the text column, so it is centered against the full row
            // height, including both text rows.
            trailingSlot?.let {
                Row(
                    verticalAlignment = Alignment.Top,
                ) {
                    it()
                }
            }
        }
        if (showDivider) {
            HorizontalDivider(thickness = 1.dp, color = BlackBoxColors.color11)
        }
    }
}


/**
 * The long subtext shows wrapping to two lines and the ellipsis after that.
 */
@Composable
@Preview
fun MultiLineItemType1Preview() {
    MultiLineItem(
        text = "TEXT",
        subtext = "subtext subtext subtext subtext subtext subtext subtext subtext subtext subtext",
        showBadge = true,
        onClick = { },
        trailingSlot = PreviewData.subtextTrailingSlot()
    )
}

// The slot names MyDriveScreen and MyDriveEditScreen call MultiLineItem by
@Composable
fun MultiLineItem(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    leadingContent: @Composable (RowScope.() -> Unit)? = null,
    titleTrailingContent: @Composable (RowScope.() -> Unit)? = null,
    trailingContent: @Composable (RowScope.() -> Unit)? = null,
) = MultiLineItem(
    text = title, subtext = subtitle, modifier = modifier, padding = contentPadding,
    leadingSlot = leadingContent, titleTrailingSlot = titleTrailingContent, trailingSlot = trailingContent
)

/**
 * Forwards firstText and secondText as text and subtext. Title and subtext slots stay null, the
 * badge is off, the divider is on and there is no click handler, because onClick is not forwarded.
 * paddingValues has no default, so a call passing only two strings resolves to the primary
 * MultiLineItem.
 */
@Composable
fun MultiLineItem(
    firstText: String,
    secondText: String,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues,
    leadingContent: @Composable (RowScope.() -> Unit)? = null,
    trailingContent: @Composable (RowScope.() -> Unit)? = null,
) = MultiLineItem(
    text = firstText, subtext = secondText, modifier = modifier, padding = paddingValues,
    leadingSlot = leadingContent, trailingSlot = trailingContent
)
