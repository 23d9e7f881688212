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
import com.talrevia.mapsdk.GF
import com.talrevia.mapsdk.Ku
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.a
import com.talrevia.mapsdk.b
import com.talrevia.mapsdk.c
import com.talrevia.mapsdk.e
import com.talrevia.mapsdk.f
import com.talrevia.mapsdk.g0
import com.talrevia.mapsdk.j
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.n
import com.talrevia.mapsdk.o
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R

class ConnectedFragment : BaseComposeFragment() {
    private val viewModel: MainViewModel by activityViewModels()
    private val backgroundColor: Long = BlackBoxColors.color14

    @Composable
    override fun c() {
        val context = LocalContext.current
        val popupState by viewModel.t().collectAsStateWithLifecycle()
        val dongleListState by viewModel.D0().collectAsStateWithLifecycle()
        // Any state other than UiState.Success gives a null list, so the effect below skips the save and
        // every dongle callback does nothing.
        val dongleList = (dongleListState as? UiState.Success<Ku>)?.data
        val carInfo = dongleList?.let { dongleList.g0() }
        var cloudAlertFlag by remember { mutableStateOf(false) }

        // Only one of these dialogs can show at a time, since popupState holds a single value, and
        // every one clears it through viewModel.c() on dismiss.
        if (popupState is PopupState.NeedFirmwareUpdate)
            n(
                message = stringResource(R.string.setting_dialog_firmware_update),
                positive = stringResource(R.string.confirm),
                onDismiss = { viewModel.c() }
            )

        if (popupState is PopupState.PossibleProChargeCode) {
            n(
                message = stringResource(R.string.possible_pro_service),
                positive = stringResource(R.string.confirm),
                onDismiss = { viewModel.c() }
            )
        }

        if (popupState is PopupState.PossibleProStandardPlusChargeCode) {
            n(
                message = stringResource(R.string.possible_pro_standard_plus_service),
                positive = stringResource(R.string.confirm),
                onDismiss = { viewModel.c() }
            )
        }

        if (popupState is PopupState.LaterOffer) {
            n(
                message = stringResource(R.string.possible_later_offer),
                positive = stringResource(R.string.confirm),
                onDismiss = { viewModel.c() }
            )
        }

        // This reruns whenever the list changes, and the flag is recomputed even when the list is
        // null.
        LaunchedEffect(dongleList) {
            dongleList?.let { info ->
                val currentDongle = findDongle(info)
                if (currentDongle != null) {
                    h()?.saveDongle(currentDongle)
                }

                // This is written under AppPrefs.cloudAlertFlagKey before the read below uses the same key, so the flag
                // reflects this list.
                AppPrefs.putString(
                    context,
                    AppPrefs.cloudAlertFlagKey,
                    info.K().b()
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

            // The toggle stays off unless both the support check and the stored value pass.
            cloudAlertFlag = isSupportedCloudAlert && cloudAlertFlagValue.j()
        }

        j(
            isLoading = dongleListState is UiState.Loading,
            currentDongle = dongleList?.let { findDongle(it) },
            dongleList = dongleList,
            carInfo = carInfo,
            consumableList = carInfo?.s() ?: emptyList(),
            isUseCloudSafetyAlert = cloudAlertFlag,
            onPause = {
                dongleList?.let { info ->
                    val dongle = findDongle(info)
                    if (dongle != null) {
                        h()?.a(dongle, "N") { }
                    }
                }
            },
            onResume = {
                dongleList?.let { info ->
                    val dongle = findDongle(info)
                    if (dongle != null) {
                        h()?.a(dongle, "Y") { activity ->
                            activity.requestCarInfo()
                        }
                    }
                }
            },
            onReplace = {
                dongleList?.let { info ->
                    val dongle = findDongle(info)
                    if (dongle != null) {
                        handleDongleSelected(dongle)
                    }
                }
            },
            onBlackboxManage = { h()?.c() },
            onPurchase = { dongle ->
                val price = dongle.T0()
                if (price.isNotEmpty()) {
                    val currentDongle = dongleList?.let { findDongle(it) }
                    // A change is requested only when the chosen value differs from the current
                    // dongle's, and also when no current dongle is found.
                    if (currentDongle?.T0() != price) {
                        h()?.changeDongle(price, GF.USER_CHANGE_CONNECTED)
                    }
                }
            },
            onProductReg = { h()?.o() },
            onRegisterExtension = { dongle -> h()?.b(dongle) },
            onDongleSelect = { handleDongleSelected(dongleList?.let { findDongle(it) }) },
            onCloudAlert = {
                dongleList?.let { info ->
                    val currentDongle = findDongle(info)
                    if (currentDongle != null) {
                        // The target is the opposite of the shown state. The local flag changes
                        // only inside the callback, so it stays as it was if the callback never
                        // runs.
                        val targetFlag = if (cloudAlertFlag) "N" else "Y"

                        h()?.a(currentDongle, targetFlag) { activity ->
                            cloudAlertFlag = targetFlag == "Y"
                            activity.requestCarInfo()
                        }
                    }
                }
            }
        )
    }

    override fun i(): Long = backgroundColor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        f {
            h()?.checkUserSession()
        }
    }

    override fun k(): MainViewModel = viewModel

    // 현재 연결된 동글 정보 찾기
    private fun findDongle(
        info: Ku,
    ): DongleInfoData? {
        val activity = h() ?: return null
        // If several dongles match the stored preference, the first one is used; with no match or
        // no host, this returns null.
        return info.z().firstOrNull { it.T0() == activity.readPreference() }
    }

    private fun handleDongleSelected(currentDongle: DongleInfoData?) {
        // When the flag under AppPrefs.sosFlagKey is "Y", the current dongle is passed straight on, or nothing
        // happens if it is null. Otherwise the profile is fetched first and the change is
        // requested in its callback.
        if (AppPrefs.getString2(requireContext(), AppPrefs.sosFlagKey) == "Y") {
            currentDongle?.let { h()?.e(it) }
            return
        }

        val activity = h() ?: return
        activity.requestProfile { activity.requestChangeDongle() }
    }
}
