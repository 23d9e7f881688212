/*
 * Shows the connected-device screen from the view model's firmware state, raises one-message
 * popups for the current popup state, and sends the screen's clicks on to the main activity.
 * Content takes the Success data of getFirmwareState as a ConnectedInfo and derives a CarPartInfo
 * and the current dongle from it for ConnectedScreen. A LaunchedEffect keyed on that data syncs
 * the current dongle to the widget and stores its cloud alert setting in AppPrefs. It then reads
 * that setting back with the support flag into the local cloudAlertFlag, which the cloud alert
 * click also toggles. findDongle matches dongles against the activity's uuid, and
 * handleDongleSelected picks between an SOS alarm and a profile request.
 */
package com.pritabex.dartnbiot.presentation.connected

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.DongleChangeReason
import com.talrevia.mapsdk.ConnectedInfo
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.ConnectedScreen
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.applyDongleValue
import com.talrevia.mapsdk.applyExtensionSettings
import com.talrevia.mapsdk.openBlackboxManage
import com.talrevia.mapsdk.openCarManage
import com.talrevia.mapsdk.openCarReg
import com.talrevia.mapsdk.openConsumableHistory
import com.talrevia.mapsdk.openBlackboxReg
import com.talrevia.mapsdk.startSosAlarm
import com.talrevia.mapsdk.toYesNo
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R

class ConnectedFragment : BaseComposeFragment() {
    /**
     * activityViewModels scopes the MainViewModel to the host activity, so popup and firmware
     * state are the same instances other fragments of that activity see.
     */
    override val viewModel: MainViewModel by activityViewModels()
    override val backgroundColor = BlackBoxColors.color14

    @Composable
    override fun Content() {
        val context = LocalContext.current
        val popupState by viewModel.popupState.collectAsStateWithLifecycle()
        val dongleListState by viewModel.getFirmwareState().collectAsStateWithLifecycle()
        // Any state other than UiState.Success gives a null list, so the effect below skips the save and
        // every dongle callback does nothing.
        val dongleList = (dongleListState as? UiState.Success<ConnectedInfo>)?.data
        // Null whenever dongleList is null, in which case the consumable list handed to
        // ConnectedScreen falls back to an empty list.
        val carInfo = dongleList?.let { info ->
            CarPartInfo(
                nickname = info.nickname,
                carNumber = info.carInfoValue.carNumberText,
                mileage = info.carInfoValue.distance,
                oilType = info.carInfoValue.oilTypeText,
                consumableList = info.consumables,
            )
        }
        // Starts false on each new composition and is set only by the effect below and by the
        // cloud alert click callback; remember keeps it across recompositions but not across a
        // configuration change.
        var cloudAlertFlag by remember { mutableStateOf(false) }

        // Only one of these dialogs can show at a time, since popupState holds a single value, and
        // every one clears it through viewModel.clearPopupState() on dismiss.
        if (popupState is PopupState.NeedFirmwareUpdate)
            CommonPopup(
                message = stringResource(R.string.setting_dialog_firmware_update),
                positiveText = stringResource(R.string.confirm),
                onPositiveClick = { viewModel.clearPopupState() }
            )

        if (popupState is PopupState.PossibleProChargeCode) {
            CommonPopup(
                message = stringResource(R.string.possible_pro_service),
                positiveText = stringResource(R.string.confirm),
                onPositiveClick = { viewModel.clearPopupState() }
            )
        }

        if (popupState is PopupState.PossibleProStandardPlusChargeCode) {
            CommonPopup(
                message = stringResource(R.string.possible_pro_standard_plus_service),
                positiveText = stringResource(R.string.confirm),
                onPositiveClick = { viewModel.clearPopupState() }
            )
        }

        if (popupState is PopupState.LaterOffer) {
            CommonPopup(
                message = stringResource(R.string.possible_later_offer),
                positiveText = stringResource(R.string.confirm),
                onPositiveClick = { viewModel.clearPopupState() }
            )
        }

        // Reruns whenever dongleList changes by equality; when it is null the save is skipped but
        // the prefs read below still runs, so the flag comes from whatever was stored before.
        LaunchedEffect(dongleList) {
            dongleList?.let { info ->
                val currentDongle = findDongle(info)
                if (currentDongle != null) {
                    mainActivity?.syncDongleToWidget(currentDongle)
                }

                // This is written under AppPrefs.cloudAlertFlagKey before the read below uses the same key, so the flag
                // reflects this list.
                AppPrefs.putString(
                    context,
                    AppPrefs.cloudAlertFlagKey,
                    info.isCloudSafetyAlertEnabled.toYesNo()
                )
            }

            val isSupportedCloudAlert = AppPrefs.getBooleanOrTrue(
                context,
                AppPrefs.isSupportedCloudAlertKey
            )
            val cloudAlertFlagValue = AppPrefs.getStringOrDefault(
                context,
                AppPrefs.cloudAlertFlagKey,
                "Y"
            )

            // Both must hold: support true with a stored "Y" gives true, support true with "N"
            // gives false, and support false gives false whatever is stored. The "Y" passed as
            // default above is what is compared when the key has no stored value.
            cloudAlertFlag = isSupportedCloudAlert && cloudAlertFlagValue == "Y"
        }

        ConnectedScreen(
            hasCar = dongleListState is UiState.Loading,
            vehicle = dongleList?.let { findDongle(it) },
            connected = dongleList,
            carInfo = carInfo,
            consumableList = carInfo?.consumableList ?: emptyList(),
            isEmpty = cloudAlertFlag,
            onClickCarManagementDetail = { mainActivity?.openCarManage() },
            onClickCarRegister = { mainActivity?.openCarReg() },
            onClickConsumableItem = { consumable ->
                carInfo?.let { mainActivity?.openConsumableHistory(it, it.consumableList, consumable) }
            },
            onClickBlackboxDetail = { mainActivity?.openBlackboxManage() },
            onClickBlackboxItem = { dongle ->
                val price = dongle.uuid
                if (price.isNotEmpty()) {
                    // The clicked uuid is compared with the uuid of the dongle that findDongle
                    // returns; if no dongle matches, currentDongle is null, the comparison fails
                    // and a change is requested.
                    val currentDongle = dongleList?.let { findDongle(it) }
                    // Clicking the already current dongle does nothing; for example, current "a"
                    // and clicked "b" calls changeBlackbox with "b", while clicked "a" is ignored.
                    if (currentDongle?.uuid != price) {
                        mainActivity?.changeBlackbox(price, DongleChangeReason.USER_CHANGE_CONNECTED)
                    }
                }
            },
            onClickBlackboxAdd = { mainActivity?.openBlackboxReg() },
            onClickExtension = { dongle -> mainActivity?.applyExtensionSettings(dongle) },
            onClickSos = { handleDongleSelected(dongleList?.let { findDongle(it) }) },
            onClickCloudSafetyAlert = {
                dongleList?.let { info ->
                    val currentDongle = findDongle(info)
                    if (currentDongle != null) {
                        // Toggles from the local state rather than from the stored pref: true
                        // sends "N", false sends "Y".
                        val targetFlag = if (cloudAlertFlag) "N" else "Y"

                        // cloudAlertFlag is updated only once applyDongleValue invokes the
                        // callback, so the screen keeps the old value until then; the callback
                        // also calls refreshDeviceInfo after setting the flag.
                        mainActivity?.applyDongleValue(currentDongle, targetFlag) {
                            cloudAlertFlag = targetFlag == "Y"
                            refreshDeviceInfo()
                        }
                    }
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GU.launchWhenResumed(this) {
            mainActivity?.checkDeviceInfo()
        }
    }

    // 현재 연결된 동글 정보 찾기
    private fun findDongle(
        info: ConnectedInfo,
    ): DongleInfoData? {
        // With no main activity there is no uuid to compare, so every caller gets null and treats
        // it as no current dongle.
        val activity = mainActivity ?: return null
        // An empty dongle list gives null, and if several dongles share the uuid the first in list
        // order wins.
        return info.dongles.firstOrNull { it.uuid == activity.getUuid() }
    }

    private fun handleDongleSelected(currentDongle: DongleInfoData?) {
        // When the flag under AppPrefs.sosFlagKey is "Y", the current dongle is passed straight on, or nothing
        // happens if it is null. Otherwise the profile is fetched first and the change is
        // requested in its callback.
        if (AppPrefs.getString2(requireContext(), AppPrefs.sosFlagKey) == "Y") {
            currentDongle?.let { mainActivity?.startSosAlarm(it) }
            return
        }

        // Without a main activity neither the profile request nor the change request runs.
        val activity = mainActivity ?: return
        activity.requestProfile { activity.requestChangeDongle() }
    }
}
