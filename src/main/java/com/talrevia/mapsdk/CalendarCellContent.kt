/*
 * Renders one selectable cell of a year, month or day picker. The cell's value is taken from items
 * at the given index and combined with the base date into a full date. Its formatted text is
 * matched against selectedList to decide whether the cell is available, and the cell counts as
 * selected when it also equals selectedValue. Those two flags set the background, the text colours
 * and whether a tap reports the value through onClick. Day cells show a localized weekday above a
 * zero-padded number, while year and month cells format their value through the textResId string.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R
import kotlinx.datetime.LocalDate
import java.time.DayOfWeek

/**
 * Fields are fixed when constructed, and the index passed to invoke picks which entry of items
 * this cell shows.
 */
internal class CalendarCellContent(
    val items: List<Int>,
    val type: CalendarUnit,
    val date: LocalDate,
    val selectedList: List<String>,
    val selectedValue: Int,
    val width: Dp,
    val onClick: (Int) -> Unit,
    val composeFlags: Int,
    val textResId: Int,
) : @Composable (LazyItemScope, Int, Composer?, Int) -> Unit {
    @Composable
    override fun invoke(
        itemsScope: LazyItemScope,
        index: Int,
        composer: Composer?,
        stackedFlags: Int,
    ) {
        // The index must lie within items, or this lookup throws.
        val integerValue = items[index]
        // The cell's own unit takes integerValue and the other parts come from date, with day 1
        // unless this is a day cell. For example, a MONTH cell holding 3 becomes the first of
        // month 3 in date's year. For DAY cells, integerValue must be a valid day of date's month,
        // or the LocalDate constructor throws.
        val cellDate =
            LocalDate(
                when (type) {
                    CalendarUnit.YEAR -> integerValue
                    else -> date.year
                },
                when (type) {
                    CalendarUnit.MONTH -> integerValue
                    else -> date.monthNumber
                },
                when (type) {
                    CalendarUnit.DAY -> integerValue
                    else -> 1
                },
            )
        val isoText = cellDate.formatIsoBasic()

        // Year and month cells only compare the leading part of the date text
        val isAvail =
            when (type) {
                // Only the first 4 characters are compared, so any entry sharing them with the
                // cell's text makes the whole cell available.
                CalendarUnit.YEAR -> selectedList.map { it.take(4) }.toSet().contains(isoText.take(4))
                CalendarUnit.MONTH -> selectedList.map { it.take(6) }.toSet().contains(isoText.take(6))
                CalendarUnit.DAY -> selectedList.contains(isoText)
            }

        // An unavailable cell never shows as selected, even when its value equals selectedValue.
        val isSelected = isAvail && integerValue == selectedValue
        val cellModifier =
            Modifier
                .width(width)
                .fillMaxHeight()

        // Background and clip both use the same 4.dp rounded shape, and clip comes before
        // clickable so the ripple stays inside the corners. Clicks are enabled only for available,
        // unselected cells, so tapping the current choice or an unavailable cell does nothing.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier =
                cellModifier
                    .background(
                        color = if (isSelected) BlackBoxColors.color10 else Color.Transparent,
                        shape = RoundedCornerShape(4.dp),
                    ).clip(RoundedCornerShape(4.dp))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication =
                            ripple(
                                color = if (isSelected) BlackBoxColors.color25 else Color.Unspecified,
                            ),
                        enabled = isAvail && !isSelected,
                        onClick =
                            remember(onClick, integerValue) {
                                {
                                    // The lambda is remembered per onClick and integerValue, so
                                    // recompositions reuse it until either changes.
                                    onClick(integerValue)
                                }
                            },
                    ),
        ) {
            // Only day cells get the weekday label and the 4.dp gap above the number.
            if (type == CalendarUnit.DAY) {
                // The weekday label uses color16 when available and unselected, where the number
                // below uses color18.
                Text(
                    text =
                        stringResource(
                            when (cellDate.dayOfWeek) {
                                DayOfWeek.MONDAY -> R.string.conre_day_mon
                                DayOfWeek.TUESDAY -> R.string.conre_day_tue
                                DayOfWeek.WEDNESDAY -> R.string.conre_day_wed
                                DayOfWeek.THURSDAY -> R.string.conre_day_thu
                                DayOfWeek.FRIDAY -> R.string.conre_day_fri
                                DayOfWeek.SATURDAY -> R.string.conre_day_sat
                                DayOfWeek.SUNDAY -> R.string.conre_day_sun
                            },
                        ),
                    color =
                        if (isAvail) {
                            if (isSelected) BlackBoxColors.color25 else BlackBoxColors.color16
                        } else {
                            BlackBoxColors.color13
                        },
                    style = MaterialTheme.typography.title2_2,
                )
                Spacer(
                    modifier =
                        Modifier
                            .height(4.dp),
                )
            }
            Text(
                text =
                    when (type) {
                        // Day values are zero-padded to two digits, so 7 becomes "07". Other units
                        // pass the value as the argument of the textResId string.
                        CalendarUnit.DAY -> "%02d".format(integerValue)
                        else -> stringResource(textResId, integerValue)
                    },
                color =
                    if (isAvail) {
                        if (isSelected) BlackBoxColors.color25 else BlackBoxColors.color18
                    } else {
                        BlackBoxColors.color13
                    },
                style = MaterialTheme.typography.title2_2,
            )
        }
    }
}
