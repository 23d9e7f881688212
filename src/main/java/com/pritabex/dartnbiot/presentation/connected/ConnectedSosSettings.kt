package com.pritabex.dartnbiot.presentation.connected

import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.openSettings

/**
 * The Connected tab's SOS card while the SOS alert is off: once requestProfile has loaded the
 * my-menu info, the settings screen (where the SOS alert is switched on) opens with it, as My menu
 * opens it.
 */
internal fun MainActivity.requestChangeDongle() {
    val myMenuInfo = (viewModel.connectResult.value as? UiState.Success)?.data
    openSettings(if (myMenuInfo?.fmsInfo?.isConnected == true) "Y" else "N", myMenuInfo)
}
