package com.pritabex.dartnbiot.presentation.carmanage.consumable

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.BaseActivity
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.ConsumableEditViewModel
import com.talrevia.mapsdk.ConsumableHisScreen
import com.talrevia.mapsdk.ConsumableInfo
import com.talrevia.mapsdk.HistoryRange
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.PopupState

/**
 * One consumable's replacement history: hosts ConsumableHisScreen on the consumable the caller
 * picked ("typeCon") of the car ("carPartInfo") with its consumables ("consumableList"). The date
 * and cycle popups are the view model's popup state. Confirming puts the new record in the
 * consumable's place, saves the list (app/carpart/modify) and gives the changed car back to the
 * caller as "carPartInfo"; back closes without saving.
 */
class ConsumableHisActivity : BaseActivity() {

    companion object {
        const val KEY_CAR_PART_INFO = "carPartInfo"
        const val KEY_CONSUMABLE_LIST = "consumableList"
        const val KEY_CONSUMABLE = "typeCon"
    }

    private val viewModel by viewModels<ConsumableEditViewModel>()

    private val carPartInfo by lazy { serializableExtra(KEY_CAR_PART_INFO) as? CarPartInfo }

    private val consumableInfo by lazy { serializableExtra(KEY_CONSUMABLE) as? ConsumableInfo }

    // A missing extra falls back to the car's own list. The cast to List<ConsumableInfo> is unchecked.
    @Suppress("UNCHECKED_CAST")
    private val consumableList by lazy {
        serializableExtra(KEY_CONSUMABLE_LIST) as? List<ConsumableInfo> ?: carPartInfo?.consumableList.orEmpty()
    }

    private fun serializableExtra(key: String): java.io.Serializable? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra(key, java.io.Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra(key)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        setContent {
            val popupState by viewModel.popupState.collectAsStateWithLifecycle()
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                ConsumableHisScreen(
                    carInfo = carPartInfo,
                    consumableType = consumableInfo?.type,
                    consumableInfo = consumableInfo,
                    popupUiState = popupState,
                    onBack = { finish() },
                    // A replacement date can't lie in the future.
                    onClickNewDate = { viewModel.setPopupState(PopupState.DatePicker(HistoryRange.TO_TODAY)) },
                    onClickChangeCycle = { viewModel.setPopupState(PopupState.ChangeCycle) },
                    onClickConfirm = { newInfo -> saveHistory(newInfo) },
                    onPopupClose = { viewModel.clearPopupState() },
                )
            }
        }
    }

    /**
     * The screen hands over the date as its label, "yyyy.MM.dd (weekday)"; the date part is saved.
     * Without the car or a stored dash cam uuid nothing is saved and the screen stays open.
     */
    private fun saveHistory(newInfo: ConsumableInfo) {
        val car = carPartInfo ?: return
        val uuid = readPreference()?.takeUnless { it.isBlank() } ?: return
        val record = newInfo.copy(exDt = newInfo.exDt.substringBefore(" ("))
        val position = consumableList.indexOf(consumableInfo)
        val newList = consumableList.toMutableList().apply {
            if (position >= 0) set(position, record) else add(record)
        }.toList()
        viewModel.requestSetCarInfo(uuid, car, newList) {
            setResult(RESULT_OK, Intent().putExtra(KEY_CAR_PART_INFO, car.copy(consumableList = newList)))
            finish()
        }
    }

    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message, Pd1.a(duration))
    }
}
