/*
 * Provides Compose content for the device info list item and a right-arrow icon. Each is an
 * extension composable paired with a stored lambda of the same scope type. Callers can pass the
 * lambda wherever a LazyItemScope or RowScope content slot is expected.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pritabex.dartnbiot.R

/**
 * 블랙박스 관리 화면에서 쓰는 Composable 람다
 */
object ComposeLambdas {

    @Composable
    fun LazyItemScope.DeviceInfoItemContent() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title gets 24 dp of space above it, 16 dp below it, and a 16 dp start inset.
            Spacer(modifier = Modifier.height(24.dp))

            Text(
                text = stringResource(R.string.device_info),
                modifier = Modifier.padding(start = 16.dp),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title2_1,
            )

            Spacer(modifier = Modifier.height(16.dp))
        }
    }

    /**
     * The lambda only calls the composable above, so both render identically.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = { DeviceInfoItemContent() }

    @Composable
    fun RowScope.ArrowIconContent() {
        EventIconImage(icon = R.drawable.conre_ic_arrow_small_right_nor)
    }

    val arrowIconContent: @Composable RowScope.() -> Unit = { ArrowIconContent() }
}
