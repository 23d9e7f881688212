/*
 * Internal marker annotation; code using APIs it marks must opt in.
 */
package com.talrevia.mapsdk

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

@Composable
fun PermissionAgreeScreen(viewModel: BaseViewModel2) {
    // The background comes before the padding in the modifier chain, so it covers the whole
    // screen, including the padded margins.
    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
            .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembering the scroll state keeps the scroll position across recompositions.
        val scrollState = rememberScrollState()
        // weight(1f) gives this column all the height the button leaves free, so long text scrolls
        // while the confirm button stays pinned at the bottom.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 16.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.size(28.dp))

            Text(
                text = stringResource(id = R.string.app_permission_title),
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.title2_1
            )

            Text(
                modifier = Modifier.padding(top = 16.dp),
                text = stringResource(id = R.string.app_permission_message),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_1
            )

            // The divider's 8.dp bottom padding adds to the first heading's 16.dp top padding,
            // leaving a 24.dp gap.
            HorizontalDivider(modifier = Modifier.padding(top = 40.dp, bottom = 8.dp), thickness = 1.dp, color = BlackBoxColors.color11)

            // 저장공간
            showPermissionTitleText(R.string.app_permission_text_storage)
            showPermissionDescription(R.string.app_permission_desc_storage)

            // 위치 정보
            showPermissionTitleText(R.string.app_permission_text_location)
            showPermissionDescription(R.string.app_permission_desc_location)

            // 전화 권한
            showPermissionTitleText(R.string.app_permission_text_phone)
            // The phone group has three separate description paragraphs, each getting its own 8.dp
            // top gap.
            showPermissionDescription(R.string.app_permission_desc_phone_1)
            showPermissionDescription(R.string.app_permission_desc_phone_2)
            showPermissionDescription(R.string.app_permission_desc_phone_3)

            // 카메라
            showPermissionTitleText(R.string.app_permission_text_camera)
            showPermissionDescription(R.string.app_permission_desc_camera)

            // PUSH 알림 메세지
            showPermissionTitleText(R.string.app_permission_text_notification)
            showPermissionDescription(R.string.app_permission_desc_notification)
        }

        // The button sits outside the scrolling column, so it stays visible at any scroll
        // position.
        primaryButton(
            text = stringResource(id = R.string.confirm),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The click only emits this navigation event and does not request permissions here.
            viewModel.sendNavigationEvent(FlowEvent.Permission.RequestPermissions)
        }
    }
}

@Preview
@Composable
fun PermissionAgreeScreenPreview() {
    // Retrieves or creates a BaseViewModel2 scoped to the current ViewModelStoreOwner.
    val viewModel = viewModel<BaseViewModel2>()
    PermissionAgreeScreen(viewModel)
}

/**
 * Permission group heading, spaced 16.dp below the preceding item.
 */
@Composable
private fun showPermissionTitleText(@StringRes textRes: Int) {
    Text(
        modifier = Modifier.padding(top = 16.dp),
        text = stringResource(id = textRes),
        color = BlackBoxColors.color18,
        style = MaterialTheme.typography.title2_2
    )
}

/**
 * One description paragraph, spaced 8.dp below the previous text.
 */
@Composable
private fun showPermissionDescription(@StringRes textRes: Int) {
    Text(
        modifier = Modifier.padding(top = 8.dp),
        text = stringResource(id = textRes),
        color = BlackBoxColors.color15,
        style = MaterialTheme.typography.body2_2
    )
}
