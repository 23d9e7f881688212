package com.pritabex.dartnbiot.presentation.carmanage

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableEditActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CarManageScreen
import com.talrevia.mapsdk.CarManageViewModel
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.UiState

/**
 * Car management: hosts CarManageScreen on the selected dash cam's car (app/carpart). Editing the
 * car opens CarRegActivity, editing or adding consumables ConsumableEditActivity; each reloads the
 * car when it returns. Back gives the car read last to the caller as "carPartInfo".
 */
class CarManageActivity : BaseActivity() {

    private val viewModel: CarManageViewModel by viewModels()

    private val uuid: String by lazy { AppPrefs.getString2(this, AppPrefs.uuidKey) ?: "" }

    private val reloadLauncher by lazy { registerResultLauncher { viewModel.requestCarPartInfo(uuid) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reloadLauncher
        bindViewModel(viewModel)
        setContent {
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                CarManageScreen(
                    isLoading = uiState !is UiState.Success,
                    carInfo = viewModel.getCarPartInfo(),
                    onClickNickname = { openCarReg() },
                    onClickInsurance = { openCarReg() },
                    onClickEdit = { openConsumableEdit(Screen.ConsumableEdit.route) },
                    onClickAdd = { openConsumableEdit(Screen.ConsumableAdd.route) },
                    onClickConsumableItem = { openConsumableEdit(Screen.ConsumableEdit.route) },
                    onClickBack = { finishWithCar() },
                    onClickTitleAction = { openCarReg() },
                )
            }
        }
        viewModel.requestCarPartInfo(uuid)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        finishWithCar()
    }

    private fun openCarReg() {
        reloadLauncher.launch(Intent(this, CarRegActivity::class.java).putExtra("uuid", uuid))
    }

    private fun openConsumableEdit(startDestination: String) {
        val car = viewModel.getCarPartInfo() ?: return
        reloadLauncher.launch(
            Intent(this, ConsumableEditActivity::class.java)
                .putExtra(ConsumableEditActivity.KEY_CONSUMABLE_LIST, ArrayList(car.consumableList))
                .putExtra(ConsumableEditActivity.KEY_CAR_PART_INFO, car)
                .putExtra(ConsumableEditActivity.KEY_START_DESTINATION, startDestination)
        )
    }

    private fun finishWithCar() {
        viewModel.getCarPartInfo()?.let { setResult(RESULT_OK, Intent().putExtra("carPartInfo", it)) }
        finish()
    }
}
