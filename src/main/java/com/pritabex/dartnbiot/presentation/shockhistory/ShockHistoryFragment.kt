package com.pritabex.dartnbiot.presentation.shockhistory

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.ShockHistoryDetailScreen
import com.talrevia.mapsdk.ShockHistoryViewModel
import com.talrevia.mapsdk.ShockType

/**
 * The shock-history tab. The list comes from the shared MainViewModel (requestShockHistory /
 * requestRemoveShockHistory); the selected shock is shown by ShockHistoryDetailScreen with its
 * ShockHistoryViewModel.
 */
class ShockHistoryFragment : BaseComposeFragment() {

    override val viewModel: MainViewModel by activityViewModels()
    private val shockViewModel: ShockHistoryViewModel by viewModels()

    @set:JvmName("setEditModeState")
    private var editMode by mutableStateOf(false)
    private var selectedTab by mutableStateOf(ShockType.ALL)
    private var selectedSeq: String? = null

    fun isEditMode(): Boolean = editMode

    fun setEditMode(isEditMode: Boolean) {
        editMode = isEditMode
    }

    fun refreshHistory(uuid: String) {
        viewModel.requestShockHistory(uuid)
    }

    fun changeTab(uuid: String, tab: ShockType) {
        selectedTab = tab
        refreshHistory(uuid)
    }

    fun removeHistory(uuid: String, seq: List<String>, onSuccess: () -> Unit) {
        viewModel.requestRemoveShockHistory(uuid, seq) {
            editMode = false
            onSuccess()
        }
    }

    fun requestDriveDetail(uuid: String, seq: String, onSuccess: () -> Unit) {
        selectedSeq = seq
        shockViewModel.requestShockImage(uuid, seq) { onSuccess() }
    }

    override fun onResume() {
        super.onResume()
        // A tab asked for before this screen existed (push or widget) is taken once.
        pendingTab?.let { selectedTab = it }
        pendingTab = null
        entryRequested = false
        mainActivity?.getUuid()?.takeIf { it.isNotEmpty() }?.let { refreshHistory(it) }
    }

    @Composable
    override fun Content() {
        val activity = mainActivity
        ShockHistoryDetailScreen(
            viewModel = shockViewModel,
            onBack = { activity?.selectedMenu = BottomNavMenu.MenuTabB },
            isVideoSupported = activity != null && AppPrefs.getBoolean2(activity, AppPrefs.isSupportedRemotePlayKey, false),
            motionImageUris = emptyList(),
            isSupportRemotePlay = { shockViewModel.getCurrentSnapshot()?.isRemotePlayable == true },
            onClickThumbnail = { _, _ -> },
            onClickDownloadImage = { _ -> },
            onClickRemotePlay = {
                val uuid = activity?.getUuid()
                val seq = selectedSeq
                if (!uuid.isNullOrEmpty() && seq != null) shockViewModel.requestRemotePlay(uuid, seq)
            },
            onClickShare = { },
            onClickLocation = { },
            onRequestUploadVideo = {
                shockViewModel.getCurrentSnapshot()?.let { snapshot ->
                    shockViewModel.requestUploadVideo(snapshot.logId, {}, {})
                }
            },
            onRequestRemotePlay = { _, _ -> },
            onNavigateToPermissionSettings = { activity?.openAppSettings() },
        )
    }

    companion object {
        /** Set when the app is entered to show the shock history once (ShockHistoryCollector) */
        var entryRequested: Boolean = false
            private set
        private var pendingTab: ShockType? = null

        fun setEntryRequested(isRequested: Boolean) {
            entryRequested = isRequested
        }

        /** Opens the given tab the next time the screen is shown */
        fun show(tab: ShockType) {
            pendingTab = tab
        }
    }
}
