/*
 * Hosts a Compose navigation graph with an edit route and an add route, starting on the route
 * named in the launching intent and falling back to the edit route. onCreate seeds the view model
 * through U with the list extra, and both screens read that list back through viewModel.S(). Back
 * presses, the arrow in the composable layouts and the add flow all go through saveConsumables,
 * which hands the list to viewModel.T only when the part info extra and a non-blank preference
 * value both exist. A server error event closes the activity after the base class has handled it.
 */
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
import com.talrevia.mapsdk.mv
import com.talrevia.mapsdk.nB0
import com.talrevia.mapsdk.rv
import com.talrevia.mapsdk.tl
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import java.io.Serializable

class ConsumableEditActivity : BaseActivity() {

    companion object {
        const val KEY_CONSUMABLE_LIST = "consumableList"
        const val KEY_CAR_PART_INFO = "carPartInfo"
        const val KEY_START_DESTINATION = "startDestination"
    }

    /**
     * viewModels keeps one instance for this activity, so both navigation destinations share it.
     */
    private val viewModel by viewModels<mv>()
    /**
     * This value also decides the back-press behaviour, so it must stay the same for the whole
     * activity.
     */
    private val startDestination by lazy {
        intent?.getStringExtra(KEY_START_DESTINATION) ?: Screen.ConsumableEdit.route
    }

    /**
     * Below API 33 the untyped lookup is cast with as?, so a missing extra or one of another type
     * yields null.
     */
    private val carPartInfo by lazy {
        intent?.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializableExtra(KEY_CAR_PART_INFO, tl::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializableExtra(KEY_CAR_PART_INFO) as? tl
            }
        }
    }

    /**
     * One shared instance serves the dispatcher, both layouts and the add screen's fallback path,
     * and it is created enabled.
     */
    private val backPressCallback = BackPressCallback()

    // Opened straight on the add screen: just close; otherwise save the edited list before closing.
    inner class BackPressCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (startDestination == Screen.ConsumableAdd.route) finish()
            else saveConsumables(consumableList = viewModel.S()) { finish() }
        }
    }

    @Composable
    private fun ComposableAddLayout(
        currentList: List<rv>,
        navController: NavController,
        onSave: (List<rv>) -> Unit
    ) {
        // When nB0.a returns null, nB0.NONE is passed in its place.
        val type = nB0.a(carPartInfo?.y())

        com.talrevia.mapsdk.b(currentList, type ?: nB0.NONE,
            {
                // navigateUp returns false when there is nothing to pop, which happens when the
                // add route was the start destination, so the back-press logic runs instead.
                if(!navController.navigateUp()) {
                    backPressCallback.handleOnBackPressed()
                }
            },
            { selectedConsumables: List<rv> ->
                val newList = viewModel.S().toMutableList().apply {
                    // Appended items receive currentList.size + i, so with 3 existing entries two
                    // selections get 3 and 4.
                    addAll(selectedConsumables.mapIndexed { i, item -> item.copy(currentList.size + i) })
                }.toList()
                // Started on the add route, the activity saves and finishes, or just finishes when
                // nothing was picked; otherwise it pops back to the edit route and passes the
                // merged list to onSave.
                if (startDestination == Screen.ConsumableAdd.route) {
                    if (selectedConsumables.isNotEmpty()) saveConsumables(consumableList = newList) { finish() }
                    else finish()
                } else {
                    navController.navigateUp()
                    onSave(newList)
                }
            })
    }

    @Composable
    private fun ConsumableEditNavHost(navController: NavHostController) {
        // derivedStateOf only refreshes when viewModel.S() reads Compose snapshot state.
        val consumables by remember { derivedStateOf { viewModel.S() } }

        NavHost(navController, startDestination) {
            composable(Screen.ConsumableEdit.route) {
                ConsumableEditLayout(consumables, navController)
            }
            composable(Screen.ConsumableAdd.route) {
                ComposableAddLayout(consumables, navController) { consumableList ->
                    viewModel.U(consumableList)
                }
            }
        }
    }

    @Composable
    private fun ConsumableEditLayout(consumableList: List<rv>, navController: NavController) {
        com.talrevia.mapsdk.d(consumableList, { reorderedList: List<rv> -> viewModel.U(reorderedList) },
            { backPressCallback.handleOnBackPressed() },
            { // add button click
                val type = nB0.a(carPartInfo?.y())
                // If h() for the type has 5 entries and the list already holds 5, a message is
                // shown instead of opening the add route.
                if ((type ?: nB0.NONE).h().size == viewModel.S().size) {
                    viewModel.M(getString(R.string.add_consumable_empty))
                } else {
                    navController.navigate(Screen.ConsumableAdd.route)
                }
            })
    }

    private fun saveConsumables(consumableList: List<rv>, onSuccess: () -> Unit) {
        // These early returns skip onSuccess, so a back press then leaves the activity open.
        carPartInfo ?: return
        val tbspsId = readPreference()?.takeUnless { it.isBlank() } ?: return
        // The !! is needed because a lazy delegate cannot be smart-cast; the check above rules out
        // null.
        viewModel.T(tbspsId, carPartInfo!!, consumableList, onSuccess)
    }

    private fun registerSaveOnBackCallback() {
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
            com.talrevia.mapsdk.a(viewModel, addArrowBack = true) {
                ConsumableEditNavHost(navController)
            }
        }
        // The list extra is read as Serializable and cast without a check, and a missing extra
        // becomes an empty list.
        viewModel.U((if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(KEY_CONSUMABLE_LIST, Serializable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(KEY_CONSUMABLE_LIST)
        } ?: arrayListOf<rv>()) as List<rv>)

        // Once registered, system back goes through handleOnBackPressed instead of the default
        // finish.
        registerSaveOnBackCallback()
    }

    override fun handleMessageEvent(event: LoginState2.ServerError) {
        super.handleMessageEvent(event)
        // The activity closes after the base class has handled the server error.
        finish()
    }
}
