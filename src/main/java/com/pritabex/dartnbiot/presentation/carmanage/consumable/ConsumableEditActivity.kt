package com.pritabex.dartnbiot.presentation.carmanage.consumable

import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.LoginState2
import com.talrevia.mapsdk.Screen
import androidx.compose.ui.graphics.toArgb
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CarPartInfo
import com.talrevia.mapsdk.ConsumableAddScreen
import com.talrevia.mapsdk.ConsumableEditScreen
import com.talrevia.mapsdk.ConsumableEditViewModel
import com.talrevia.mapsdk.ConsumableInfo
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.OilType
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import java.io.Serializable

class ConsumableEditActivity : BaseActivity() {

    companion object {
        const val KEY_CONSUMABLE_LIST = "consumableList"
        const val KEY_CAR_PART_INFO = "carPartInfo"
        const val KEY_START_DESTINATION = "startDestination"
    }

    private val viewModel by viewModels<ConsumableEditViewModel>()
    private val startDestination by lazy {
        // Without the extra, the NavHost starts on the edit list route.
        intent?.getStringExtra(KEY_START_DESTINATION) ?: Screen.ConsumableEdit.route
    }

    private val carPartInfo by lazy {
        intent?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra(KEY_CAR_PART_INFO, CarPartInfo::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializableExtra(KEY_CAR_PART_INFO) as? CarPartInfo
            }
        }
    }

    private val backPressCallback = BackPressCallback()

    // Opened straight on the add screen: just close; otherwise save the edited list before closing.
    inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (startDestination == Screen.ConsumableAdd.route) finish()
            else saveConsumables(consumableList = viewModel.getConsumableInfoList()) { finish() }
        }
    }

    @Composable
    private fun ComposableAddLayout(
        currentList: List<ConsumableInfo>,
        navController: NavController,
        onSave: (List<ConsumableInfo>) -> Unit
    ) {
        val type = OilType.fromCode(carPartInfo?.oilType)

        ConsumableAddScreen(currentList, type ?: OilType.NONE,
            {
                // navigateUp returns false when the add screen is the start destination, so the
                // back handler runs instead and closes the activity.
                if(!navController.navigateUp()) {
                    backPressCallback.handleOnBackPressed()
                }
            },
            { selectedConsumables: List<ConsumableInfo> ->
                val newList = viewModel.getConsumableInfoList().toMutableList().apply {
                    // Appended items continue numbering after the existing ones: with 3 entries in
                    // the list and 2 selected, copy receives 3 and 4.
                    addAll(selectedConsumables.mapIndexed { i, item -> item.copy(idx = currentList.size + i) })
                }.toList()
                if (startDestination == Screen.ConsumableAdd.route) {
                    // Opened straight on the add screen, an empty selection closes without saving.
                    if (selectedConsumables.isNotEmpty()) saveConsumables(consumableList = newList) { finish() }
                    else finish()
                } else {
                    // From the edit screen, the new list only replaces the view model's list. It
                    // is saved when back is pressed.
                    navController.navigateUp()
                    onSave(newList)
                }
            })
    }

    @Composable
    private fun ConsumableEditNavHost(navController: NavHostController) {
        val consumables by remember { derivedStateOf { viewModel.getConsumableInfoList() } }

        NavHost(navController, startDestination) {
            composable(Screen.ConsumableEdit.route) {
                ConsumableEditLayout(consumables, navController)
            }
            composable(Screen.ConsumableAdd.route) {
                ComposableAddLayout(consumables, navController) { consumableList ->
                    viewModel.setConsumableInfoList(consumableList)
                }
            }
        }
    }

    @Composable
    private fun ConsumableEditLayout(consumableList: List<ConsumableInfo>, navController: NavController) {
        ConsumableEditScreen(consumableList, { reorderedList: List<ConsumableInfo> -> viewModel.setConsumableInfoList(reorderedList) },
            { backPressCallback.handleOnBackPressed() },
            { // add button click
                val type = OilType.fromCode(carPartInfo?.oilType)
                // When the list already holds as many entries as the type's items with extras, a
                // message is shown and the add screen is not opened.
                if ((type ?: OilType.NONE).getMaintenanceItemsWithExtras().size == viewModel.getConsumableInfoList().size) {
                    viewModel.showToast(getString(R.string.add_consumable_empty))
                } else {
                    navController.navigate(Screen.ConsumableAdd.route)
                }
            })
    }

    private fun saveConsumables(consumableList: List<ConsumableInfo>, onSuccess: () -> Unit) {
        carPartInfo ?: return
        // A missing part info or blank preference value skips the save, so onSuccess never runs
        // and the activity stays open.
        val tbspsId = readPreference()?.takeUnless { it.isBlank() } ?: return
        viewModel.requestSetCarInfo(tbspsId, carPartInfo!!, consumableList, onSuccess)
    }

    private fun registerConsumableBackCallback() {
        onBackPressedDispatcher.addCallback(backPressCallback)
    }

    override fun showToast(message: String, duration: Int) {
        viewModel.showToast(message, Pd1.a(duration))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        setContent {
            val navController = rememberNavController()
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                ConsumableEditNavHost(navController)
            }
        }
        // A missing extra falls back to an empty list. The cast to List<ConsumableInfo> is unchecked.
        viewModel.setConsumableInfoList((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_CONSUMABLE_LIST, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(KEY_CONSUMABLE_LIST)
        } ?: arrayListOf<ConsumableInfo>()) as List<ConsumableInfo>)

        registerConsumableBackCallback()
    }

    override fun handleMessageEvent(event: LoginState2.ServerError) {
        super.handleMessageEvent(event)
        // Every message event closes the activity once the base handling has run.
        finish()
    }
}
