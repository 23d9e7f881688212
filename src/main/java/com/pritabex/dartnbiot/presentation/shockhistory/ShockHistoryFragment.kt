/*
 * Shows the shock-event history from the shared MainViewModel, with a tab row, an edit mode for
 * picking events to delete, and row taps that open an event. Two pieces of snapshot state,
 * editMode and selectedTab, live on the fragment, so both the public methods and Content's
 * callbacks can change them and trigger recomposition. onResume applies a tab stored in the
 * companion object and then reloads the list. Content collects the list state and keeps the
 * selection locally, and it empties that selection whenever edit mode is off. Deleting, changing
 * tabs and opening an event are all handed to the host activity, and the companion object's flags
 * outlive any single fragment instance.
 */
package com.pritabex.dartnbiot.presentation.shockhistory

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.ConnectedTab
import com.talrevia.mapsdk.DriveStatus
import com.talrevia.mapsdk.HistoryItem
import com.talrevia.mapsdk.ItemSelectionToggle
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.ShockHistoryRow
import com.talrevia.mapsdk.ShockType
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.primaryButton

/**
 * The shock-history tab: the events the shared MainViewModel loads (requestShockHistory) under the
 * ShockType tabs, an edit mode whose selection is removed through requestRemoveShockHistory, and a
 * row that opens its event in ShockHistoryDetailActivity.
 */
class ShockHistoryFragment : BaseComposeFragment() {

    /**
     * The MainViewModel is scoped to the activity, so the host activity and its other fragments
     * share this same instance and its history state.
     */
    override val viewModel: MainViewModel by activityViewModels()

    /**
     * The delegated property gets a JVM setter named setEditMode(boolean), which would clash with
     * the public setEditMode below; renaming it lets both exist.
     */
    @set:JvmName("setEditModeState")
    private var editMode by mutableStateOf(false)
    /**
     * Only the ordinal of this value is read in this file, to highlight the tab row; the reload
     * requests take just the uuid.
     */
    private var selectedTab by mutableStateOf(ShockType.ALL)

    fun isEditMode(): Boolean = editMode

    /**
     * Setting this to false also drops the current selection on the next composition, because
     * Content clears it whenever edit mode is off.
     */
    fun setEditMode(isEditMode: Boolean) {
        editMode = isEditMode
    }

    /**
     * The answer is not returned here; it arrives through getHistoryListState, which Content
     * collects.
     */
    fun refreshHistory(uuid: String) {
        viewModel.requestShockHistory(uuid)
    }

    fun changeTab(uuid: String, tab: ShockType) {
        // The tab is stored before the reload starts, so the tab row shows the new choice while
        // the request is still running.
        selectedTab = tab
        refreshHistory(uuid)
    }

    /**
     * seq holds the logIds of the selected items. Edit mode is left only inside the callback given
     * to requestRemoveShockHistory, and leaving it then clears Content's selection before the
     * caller's onSuccess runs.
     */
    fun removeHistory(uuid: String, seq: List<String>, onSuccess: () -> Unit) {
        viewModel.requestRemoveShockHistory(uuid, seq) {
            editMode = false
            onSuccess()
        }
    }

    /** Opens the event as its push does: ShockHistoryDetailActivity with the event and the main dash cam. */
    fun requestDriveDetail(uuid: String, seq: String, onSuccess: () -> Unit) {
        // When there is no main state or no dongle, the method returns without starting anything
        // and without calling onSuccess.
        val dongle = viewModel.getMainState()?.dongle ?: return
        startActivity(Intent(requireContext(), ShockHistoryDetailActivity::class.java).apply {
            putExtra("logId", seq)
            putExtra("mainDongle", dongle)
        })
        // onSuccess runs as soon as the activity is started, not when the detail screen closes.
        onSuccess()
    }

    override fun onResume() {
        super.onResume()
        // A tab asked for before this screen existed (push or widget) is taken once.
        pendingTab?.let { selectedTab = it }
        pendingTab = null
        // The entry flag is cleared on every resume, so a request to enter through it is honoured
        // only once.
        entryRequested = false
        // The list is reloaded on every resume. With no activity or an empty uuid, no request is
        // made and the previous state stays on screen.
        mainActivity?.getUuid()?.takeIf { it.isNotEmpty() }?.let { refreshHistory(it) }
    }

    @Composable
    override fun Content() {
        val activity = mainActivity
        // The state is collected only while the fragment's lifecycle is at least STARTED.
        val historyState by viewModel.getHistoryListState().collectAsStateWithLifecycle()
        // A tab reloads the events; the server's answer is listed as it comes.
        val items = (historyState as? UiState.Success)?.data?.items.orEmpty()
        // The selection survives recomposition but only lives while Content stays composed.
        // Membership is tested with `in`, so HistoryItem equality decides whether an item counts
        // as selected.
        val selected = remember { mutableStateListOf<HistoryItem>() }
        val isAllChecked = remember { mutableStateOf(false) }
        var isConfirmDelete by remember { mutableStateOf(false) }
        // This runs on every composition with edit mode off, so every way of leaving edit mode
        // (back, removeHistory or setEditMode(false)) drops the checked items and the all-checked
        // flag.
        if (!editMode) {
            selected.clear()
            isAllChecked.value = false
        }
        // The toggle is rebuilt each composition over the current items and the selection; callers
        // pass an item and the checked state they want for it.
        val toggle = ItemSelectionToggle(selected, items, isAllChecked)

        // Confirming closes the popup and sends the selected logIds to the activity. The selection
        // itself stays until edit mode ends.
        if (isConfirmDelete) {
            CommonPopup(
                message = stringResource(R.string.conre_confirm_remove_list),
                positiveText = stringResource(R.string.conre_ok),
                negativeText = stringResource(R.string.conre_cancel),
                onPositiveClick = {
                    isConfirmDelete = false
                    activity?.removeShockHistory(selected.map { it.logId })
                },
                onNegativeClick = { isConfirmDelete = false },
            )
        }

        Column(modifier = Modifier.fillMaxSize()) {
            // Back in edit mode only leaves edit mode, otherwise it switches the bottom menu. The
            // toggle flips only the items whose state differs from the target: for example, with 3
            // items, 1 of them selected and isAllChecked false, check is true and the 2 unselected
            // items are toggled.
            TopBar(
                title = stringResource(R.string.title_shock_history),
                isEditMode = editMode,
                onBack = { if (editMode) editMode = false else activity?.selectedMenu = BottomNavMenu.MenuTabB },
                onToggle = {
                    val check = !isAllChecked.value
                    items.filter { (it in selected) != check }.forEach { toggle(it, check) }
                },
                onClickEdit = { editMode = true },
            )
            // The titles must follow the order of ShockType.entries, because the highlight uses
            // the ordinal and a tap maps the index back with entries[it]; tapping index 1 picks
            // ShockType.entries[1].
            ConnectedTab(
                tabTitles = listOf(stringResource(R.string.conre_all), stringResource(R.string.conre_driving)),
                selectedTab = selectedTab.ordinal,
                onClickTab = { activity?.changeShockHistoryTab(ShockType.entries[it]) },
            )
            // A non-empty list is shown as rows, and an empty Success shows the empty message.
            // While loading or after an error the items are empty too, so the middle of the screen
            // stays blank.
            if (items.isNotEmpty()) {
                LazyColumn(modifier = Modifier.weight(1f)) {
                    items(items) { item ->
                        Row(
                            modifier = Modifier.clickable {
                                if (editMode) {
                                    toggle(item, item !in selected)
                                } else {
                                    // When there is no main data, the drive status falls back to
                                    // DriveStatus.UNKNOWN.
                                    activity?.requestShockDetail(item.logId, viewModel.getMainData()?.driveStatus ?: DriveStatus.UNKNOWN)
                                }
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // With onCheckedChange null the checkbox only displays the state; taps
                            // reach the row's clickable instead.
                            if (editMode) Checkbox(checked = item in selected, onCheckedChange = null)
                            ShockHistoryRow(item)
                        }
                    }
                }
            } else if (historyState is UiState.Success) {
                // weight(1f) takes the remaining height, which keeps the delete button at the
                // bottom.
                Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(R.string.conre_shock_history_empty),
                        color = BlackBoxColors.color18,
                        style = MaterialTheme.typography.body2_2,
                    )
                }
            }
            if (editMode) {
                // The button needs at least one selected item, and it only opens the confirmation
                // popup.
                primaryButton(
                    text = stringResource(R.string.conre_delete),
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
                    enabled = selected.isNotEmpty(),
                    onClick = { isConfirmDelete = true },
                )
            }
        }
    }

    /**
     * These fields are shared by every instance and keep their values after the fragment is
     * destroyed.
     */
    companion object {
        /** Set when the app is entered to show the shock history once (ShockHistoryCollector) */
        var entryRequested: Boolean = false
            private set
        /**
         * onResume reads this value and then sets it back to null.
         */
        private var pendingTab: ShockType? = null

        fun setEntryRequested(isRequested: Boolean) {
            entryRequested = isRequested
        }

        /** Opens the given tab the next time the screen is shown */
        fun show(tab: ShockType) {
            // The tab is only stored here; the next onResume applies it and replaces selectedTab.
            pendingTab = tab
        }
    }
}
