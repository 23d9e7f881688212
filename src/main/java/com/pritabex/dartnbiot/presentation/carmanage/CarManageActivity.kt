/*
 * Switches between two pages inside one Compose tree: the car management list and a car info page,
 * chosen by a saved flag rather than by navigation. CarManageViewModel owns the loaded car and its
 * UI state. CarInfoViewModel builds the info rows, holds the delete popup state and performs the
 * reset. Every child activity goes through one result launcher whose callback asks for the car
 * again, and the first request is issued at the end of onCreate.
 */
package com.pritabex.dartnbiot.presentation.carmanage

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableEditActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CarInfoScreen
import com.talrevia.mapsdk.CarInfoViewModel
import com.talrevia.mapsdk.CarManageScreen
import com.talrevia.mapsdk.CarManageViewModel
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.UiState

/**
 * Car management: hosts CarManageScreen on the selected dash cam's car (app/carpart). Editing the
 * car opens CarRegActivity, editing or adding consumables ConsumableEditActivity; each reloads the
 * car when it returns. Back gives the car read last to the caller as "carPartInfo".
 */
class CarManageActivity : BaseActivity() {

    /**
     * viewModels() scopes both view models to this activity, so they and the loaded car survive
     * configuration changes.
     */
    private val viewModel: CarManageViewModel by viewModels()
    private val carInfoViewModel: CarInfoViewModel by viewModels()

    /**
     * Read from preferences on first use. A missing value becomes an empty string, which is still
     * passed to every request.
     */
    private val uuid: String by lazy { AppPrefs.getString2(this, AppPrefs.uuidKey) ?: "" }

    /**
     * Shared by every child activity this screen opens. The callback does not read the returned
     * data; it only reloads the car for the same uuid.
     */
    private val reloadLauncher by lazy { registerResultLauncher { viewModel.requestCarPartInfo(uuid) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the lazy property creates the launcher during onCreate instead of at the first
        // click that launches a child.
        reloadLauncher
        bindViewModel(viewModel)
        bindViewModel(carInfoViewModel)
        setContent {
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            val popupState by carInfoViewModel.popupState.collectAsStateWithLifecycle()
            // rememberSaveable keeps the info page open across configuration changes; false shows
            // the management list.
            var carInfoShown by rememberSaveable { mutableStateOf(false) }
            // The car row opens the car info page (Screen.CarInfo); its settings sheet edits the car or deletes it.
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
              if (carInfoShown) {
                val car = viewModel.getCarPartInfo()
                // With no car loaded, the info page gets an empty item list instead of built rows.
                CarInfoScreen(car, car?.let { carInfoViewModel.buildInfoItems(this@CarManageActivity, it) }.orEmpty(),
                    onBack = { carInfoShown = false }, onClickEditCarInfo = { openCarReg() },
                    onClickDeleteCar = { carInfoViewModel.setPopupState(PopupState.CarInfoDelete) })
                // The delete confirmation shows only while CarInfoDelete is the popup state.
                // Confirming clears the popup first, then resets the car; the reset callback
                // reloads the car and returns to the list.
                if (popupState == PopupState.CarInfoDelete) n(stringResource(R.string.delete_car), stringResource(R.string.conre_delete),
                    stringResource(R.string.cancel), onConfirm = {
                        carInfoViewModel.clearPopupState()
                        carInfoViewModel.requestResetCarInfo(uuid) { viewModel.requestCarPartInfo(uuid); carInfoShown = false }
                    }, onCancel = { carInfoViewModel.clearPopupState() })
              } else {
                // The list shows loading for every state except Success, errors included.
                CarManageScreen(
                    isLoading = uiState !is UiState.Success,
                    carInfo = viewModel.getCarPartInfo(),
                    onClickNickname = { carInfoShown = true },
                    onClickInsurance = { openCarReg() },
                    onClickEdit = { openConsumableEdit(Screen.ConsumableEdit.route) },
                    onClickAdd = { openConsumableEdit(Screen.ConsumableAdd.route) },
                    onClickConsumableItem = { openConsumableEdit(Screen.ConsumableEdit.route) },
                    onClickBack = { finishWithCar() },
                    onClickTitleAction = { openCarReg() },
                )
              }
            }
        }
        // The first load starts after the content is set, so the list shows loading until uiState
        // becomes Success.
        viewModel.requestCarPartInfo(uuid)
    }

    /**
     * System back finishes the activity even while the car info page is showing; only that page's
     * own back action returns to the list.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWithCar()
    }

    private fun openCarReg() {
        reloadLauncher.launch(Intent(this, CarRegActivity::class.java).putExtra("uuid", uuid))
    }

    private fun openConsumableEdit(startDestination: String) {
        // Without a loaded car the tap does nothing. The list is copied into an ArrayList so it
        // can travel in the intent as a Serializable.
        val car = viewModel.getCarPartInfo() ?: return
        reloadLauncher.launch(
            Intent(this, ConsumableEditActivity::class.java)
                .putExtra(ConsumableEditActivity.KEY_CONSUMABLE_LIST, ArrayList(car.consumableList))
                .putExtra(ConsumableEditActivity.KEY_CAR_PART_INFO, car)
                .putExtra(ConsumableEditActivity.KEY_START_DESTINATION, startDestination)
        )
    }

    private fun finishWithCar() {
        // A result is set only when a car has been loaded; otherwise the caller gets the default
        // canceled result.
        viewModel.getCarPartInfo()?.let { setResult(RESULT_OK, Intent().putExtra("carPartInfo", it)) }
        finish()
    }
}
