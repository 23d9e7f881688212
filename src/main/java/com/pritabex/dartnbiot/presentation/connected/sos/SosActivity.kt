/*
 * Runs the screen that manages a user's SOS contacts and a sender number. onCreate sets the
 * Compose content first, then reacts to an empty stored sender number, binds the view model and
 * requests the sender number. The content observes the view model's popup state and SOS list
 * state. The popup state picks which dialog to draw, and a contact row's sheet or the sender
 * number row sets that state. Dialog and register callbacks validate input, strip hyphens and
 * check for duplicates, then call private helpers that read the stored uuid and forward the change
 * to the view model.
 */
package com.pritabex.dartnbiot.presentation.connected.sos

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.SosListState
import com.talrevia.mapsdk.SosInfo
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.NetworkErrorPopup
import com.talrevia.mapsdk.SosViewModel
import com.talrevia.mapsdk.matchesPattern
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.InputPopup
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.SosRegScreen
import com.talrevia.mapsdk.SosScreen
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.WheelItem
import androidx.compose.ui.graphics.toArgb
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

class SosActivity : BaseActivity() {

    private val viewModel: SosViewModel by viewModels()
    /**
     * Read from AppPrefs once, on first access, and never reassigned, so every later use sees that
     * first value even after the sender number is changed.
     */
    private val senderNumber: String by lazy { AppPrefs.getString2(this, AppPrefs.clientKeyName) }


    /**
     * initLayout runs before the popup state is set, so a NetworkError set here is already
     * observed by the composed content.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        // An empty stored sender number triggers viewModel.setPopupState(PopupState.NetworkError) before the list is bound and
        // refreshed.
        if(senderNumber.isEmpty()) {
            viewModel.setPopupState(PopupState.NetworkError)
        }
        bindSosList()

        refreshSenderInfo()
    }


    @Composable
    private fun EditSenderNumberPopup() {
        InputPopup(
            message = stringResource(R.string.user_phone_number),
            editHint = viewModel.senderNumber,
            maxInputLength = 11,
            positiveText = stringResource(R.string.confirm),
            negativeText = stringResource(R.string.cancel),
            onPositiveClick = { newPhoneNum ->
                if(newPhoneNum.isNotEmpty()) {
                    // Returns before viewModel.clearPopupState(), so an invalid number leaves the popup state as
                    // it is, while empty input is ignored without either call.
                    if(!newPhoneNum.matchesPattern()) {
                        showToast(getString(R.string.regi_sos_valid_false), 0)
                        return@InputPopup
                    }

                    viewModel.clearPopupState()
                    updateSenderNumber(newPhoneNum)
                }
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            }
        )
    }


    @Composable
    private fun SosDeleteDialog(sosInfo: SosInfo) {
        CommonPopup(
            message = stringResource(R.string.dialog_sos_remove),
            positiveText = stringResource(R.string.yes),
            negativeText = stringResource(R.string.no),
            onPositiveClick = {
                viewModel.clearPopupState()
                deleteSos(sosInfo)
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            }
        )
    }


    @Composable
    private fun SosEditCtnDialog(sosInfo: SosInfo) {
        InputPopup(
            message = stringResource(R.string.sos_phone_number_change),
            editHint = sosInfo.ctn,
            maxInputLength = 11,
            positiveText = stringResource(R.string.change),
            negativeText = stringResource(R.string.cancel),
            onPositiveClick = { ctn ->
                if(ctn.isBlank()) { return@InputPopup }
                viewModel.clearPopupState()
                val newCtn = Regex("-").replace(ctn, "")
                if(!newCtn.matchesPattern()) {
                    showToast(getString(R.string.regi_sos_valid_false), 0)
                    return@InputPopup
                }

                viewModel.sosList.forEach {
                    // The edited entry itself is excluded by !=, so re-entering its current number
                    // passes and is sent to changeCtn unchanged.
                    if((newCtn == it.ctn) && (it != sosInfo)) {
                        showToast(getString(R.string.regi_sos_all_same), 0)
                        return@InputPopup
                    }
                }

                changeCtn(sosInfo, newCtn)
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            }
        )
    }


    @Composable
    private fun SosEditNameDialog(sosInfo: SosInfo) {
        InputPopup(
            message = stringResource(R.string.change_nickname),
            editHint = sosInfo.nickname,
            maxInputLength = 11,
            positiveText = stringResource(R.string.change),
            negativeText = stringResource(R.string.cancel),
            onPositiveClick = { input ->
                viewModel.clearPopupState()
                viewModel.sosList.forEach {
                    if((input == it.nickname) && (it != sosInfo)) {
                        showToast(getString(R.string.regi_sos_all_same), 0)
                        return@InputPopup
                    }
                }

                changeNickname(sosInfo, input)
            },
            onNegativeClick = {
                viewModel.clearPopupState()
            }
        )
    }


    /**
     * Returns the hyphen-free number on success and "" on any failure, after showing the matching
     * toast. Callers treat an empty result as "stop". For example, nickname "Mom" with
     * "010-1234-5678" returns "01012345678", and an empty nickname returns "" with the blank
     * toast.
     */
    private fun validateSosEntry(nickname: String, ctn: String): String {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(ctn)) {
            showToast(getString(R.string.regi_sos_blank), 0)
            return ""
        }
        var newCtn = ""
        if (!TextUtils.isEmpty(ctn)) {
            newCtn = Regex("-").replace(ctn, "")
            if (!newCtn.matchesPattern()) {
                showToast(getString(R.string.regi_sos_valid_false), 0)
                return ""
            }
        }
        return newCtn
    }


    /**
     * Recomposes whenever popupState or the SOS state emits. Clearing the popup state removes the
     * shown dialog on the next recomposition.
     */
    private fun initLayout() {
        setContent {
            /** navigation 정의 **/
            val navController = rememberNavController()
            val popupState by viewModel.popupState.collectAsStateWithLifecycle()
            val sosListState by viewModel.getSosState().collectAsStateWithLifecycle()
            // Any state other than UiState.Success gives an empty list and an empty sender number.
            val sosList = (sosListState as? UiState.Success<SosListState>)?.data
            val sosListData = sosList?.sosList ?: emptyList()
            // This local shadows the senderNumber field. The screen shows the number from the
            // loaded list state, or "" until a Success state arrives.
            val senderNumber = sosList?.senderNumber ?: ""

            /** =====================  팝업 처리  ======================= **/
            if(popupState is PopupState.SosEditName) { SosEditNameDialog((popupState as PopupState.SosEditName).info) }
            if(popupState is PopupState.SosEditCtn) { SosEditCtnDialog((popupState as PopupState.SosEditCtn).info) }
            if(popupState is PopupState.SosDelete) { SosDeleteDialog((popupState as PopupState.SosDelete).info) }
            if(popupState is PopupState.EditSenderNumber) { EditSenderNumberPopup() }
            if(popupState is PopupState.NetworkError) { NetworkErrorPopup(onPositiveClick = { viewModel.clearPopupState() }) }

            /** ====================  화면 전체 레이아웃  ======================== **/
            BaseScreen(viewModel, LightColorScheme.primary.toArgb(), true) {
                SosNavContent(navController, senderNumber, sosListData, this)
            }
        }
    }


    /**
     * The SOS list and the new-contact screen. A contact's row opens a sheet to rename, renumber or
     * delete it; the sender number row opens its edit popup.
     */
    @Composable
    private fun SosNavContent(
        navController: NavHostController,
        senderNumber: String,
        sosList: List<SosInfo>,
        activity: SosActivity,
    ) {
        // Starts on the list screen. The register screen is pushed on top and popped back on Back
        // or on a successful add.
        NavHost(navController = navController, startDestination = Screen.Sos.route) {
            composable(Screen.Sos.route) {
                SosScreen(
                    senderNumber = senderNumber,
                    sosInfoList = sosList,
                    onClickNewSos = { navController.navigate(Screen.SosRegister.route) },
                    onClickSenderNumber = { activity.resetState() },
                    onClickSosItem = { sosInfo ->
                        viewModel.setUiState(
                            SheetUiState.Show(
                                sosInfo.nickname,
                                listOf(
                                    WheelItem(activity.getString(R.string.change_nickname)) {
                                        viewModel.setPopupState(PopupState.SosEditName(sosInfo))
                                    },
                                    WheelItem(activity.getString(R.string.sos_phone_number_change)) {
                                        viewModel.setPopupState(PopupState.SosEditCtn(sosInfo))
                                    },
                                    WheelItem(activity.getString(R.string.conre_delete)) {
                                        viewModel.setPopupState(PopupState.SosDelete(sosInfo))
                                    },
                                )
                            )
                        )
                    },
                    onBack = { activity.finish() }
                )
            }
            composable(Screen.SosRegister.route) {
                SosRegScreen(
                    onBack = { navController.popBackStack() },
                    onClickRegister = { nickname, ctn ->
                        val newCtn = activity.validateSosEntry(nickname, ctn)
                        if (newCtn.isNotEmpty()) {
                            // Checks against the list passed at the last recomposition. On a
                            // duplicate the user stays on the register screen.
                            if (sosList.any { it.ctn == newCtn }) {
                                activity.showToast(activity.getString(R.string.regi_sos_all_same), 0)
                            } else {
                                // The screen is popped right after the add request is made,
                                // without waiting for its result.
                                activity.addSos(nickname, newCtn)
                                navController.popBackStack()
                            }
                        }
                    }
                )
            }
        }
    }


    private fun bindSosList() { bindViewModel(viewModel) }


    /** ========================  SOS 추가  ========================= **/
    private fun addSos(addNickname: String, addCtn: String) {
        // Throws NullPointerException if AppPrefs.getString2 returns null for this key; the same holds in the
        // other SOS operations below.
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.addSos(uuid!!, addNickname, addCtn) {
            showToast(getString(R.string.regi_sos_success), 0)
        }
    }


    /** ========================  전화번호 수정  ========================= **/
    private fun changeCtn(sosInfo: SosInfo, newCtn: String) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.modifySosCtn(uuid!!, sosInfo, newCtn)
    }


    /** ============================  별명 변경  ===========================  **/
    private fun changeNickname(sosInfo: SosInfo, newNickname: String) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.modifySosNickname(uuid!!, sosInfo, newNickname)
    }


    /** ========================   SOS 삭제  ========================= **/
    private fun deleteSos(sosInfo: SosInfo) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.deleteSos(uuid!!, sosInfo)
    }


    /** ======================= 송신자 번호 가져오기   ========================== **/
    private fun refreshSenderInfo() {
        // Sends the senderNumber field read from AppPrefs, not the number shown on screen.
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        // viewModel.setPopupState(PopupState.NetworkError) runs in the completion callback, after b0 has been called with the cached
        // sender number.
        viewModel.requestSenderNumber(uuid!!, senderNumber) {
            viewModel.setPopupState(PopupState.NetworkError)
        }
    }


    /** ========================  송신자 번호 수정 ========================== **/
    private fun updateSenderNumber(newSenderNum: String) {
        viewModel.requestSetSenderNumber(newSenderNum, senderNumber)
    }


    /**
     * Sets only the popup state. No other state is cleared.
     */
    private fun resetState() {
        viewModel.setPopupState(PopupState.EditSenderNumber)
    }


    /**
     * Every toast in this activity, including those from dialogs and the register screen, goes
     * through the view model, with the duration converted by Pd1.a.a first.
     */
    override fun showToast(message: String, duration: Int) { viewModel.showToast(message, Pd1.a.a(duration)) }

}
