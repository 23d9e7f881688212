/*
 * Draws one 48dp full-width row inside a column. The row shows a change-cycle label for the group
 * name, the current distance cycle in km, and a small right arrow icon. The cycle value is read
 * from a MutableState held by the class.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

internal class ConsumableHistoryRowContent(
    private val groupName: String,
    private val distanceCycleState: MutableState<Int?>,
) {
    /**
     * Declared as an extension on ColumnScope, so it can only be called inside a Column, which
     * supplies the scope.
     */
    @Composable
    fun ColumnScope.invoke() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .background(BlackBoxColors.color25)
                .padding(vertical = 12.dp, horizontal = 16.dp)
        ) {
            Text(
                stringResource(R.string.change_cycle, groupName),
                style = MaterialTheme.typography.body2,
                color = BlackBoxColors.color19
            )

            // The weighted spacer takes all the free width, pushing the distance text and the
            // arrow to the right edge.
            Spacer(Modifier.weight(1f))

            // A null cycle prints only the unit. For example, null gives "km", while 5000 gives
            // the Formatter.formatLong text for 5000 followed by km.
            Text(
                "${readIntValue(distanceCycleState)?.let { Formatter.formatLong(it.toLong()) } ?: ""}km",
                style = MaterialTheme.typography.body2,
                color = BlackBoxColors.color19
            )

            Spacer(Modifier.width(8.dp))

            EventIconImage(R.drawable.conre_ic_arrow_small_right_blue_nor)
        }
    }
}
