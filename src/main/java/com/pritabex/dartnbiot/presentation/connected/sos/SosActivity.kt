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
import com.talrevia.mapsdk.Y41
import com.talrevia.mapsdk.Z41
import com.talrevia.mapsdk.a
import com.talrevia.mapsdk.g
import com.talrevia.mapsdk.g51
import com.talrevia.mapsdk.i
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.n
import com.talrevia.mapsdk.r
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

class SosActivity : BaseActivity() {

    private val viewModel: g51 by viewModels()
    /**
     * Read once on first access and cached for the activity's lifetime, so a later
     * updateSenderNumber call does not change this value.
     */
    private val senderNumber: String by lazy { AppPrefs.getString2(this, AppPrefs.clientKeyName) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayout()
        // An empty stored sender number triggers viewModel.J() before the list is bound and
        // refreshed.
        if(senderNumber.isEmpty()) {
            viewModel.J()
        }
        bindSosList()

        refreshSenderInfo()
    }


    @Composable
    private fun EditSenderNumberPopup() {
        r(
            popupText = stringResource(R.string.user_phone_number),
            hintText = viewModel.T(),
            maxLength = 11,
            cancelBtnText = stringResource(R.string.confirm),
            confirmBtnText = stringResource(R.string.cancel),
            onConfirm = { newPhoneNum, hasError ->
                if(newPhoneNum.isNotEmpty()) {
                    // Returns before viewModel.c(), so an invalid number leaves the popup state as
                    // it is, while empty input is ignored without either call.
                    if(!newPhoneNum.i()) {
                        showToast(getString(R.string.regi_sos_valid_false), 0)
                        return@r
                    }

                    viewModel.c()
                    updateSenderNumber(newPhoneNum)
                }
            },
            onCancel = {
                viewModel.c()
            }
        )
    }


    @Composable
    private fun SosDeleteDialog(sosInfo: Z41) {
        n(
            hintText = stringResource(R.string.dialog_sos_remove),
            cancelBtnText = stringResource(R.string.yes),
            confirmBtnText = stringResource(R.string.no),
            onConfirm = {
                viewModel.c()
                deleteSos(sosInfo)
            },
            onCancel = {
                viewModel.c()
            }
        )
    }


    @Composable
    private fun SosEditCtnDialog(sosInfo: Z41) {
        r(
            hintText = sosInfo.u(),
            popupText = stringResource(R.string.sos_phone_number_change),
            maxLength = 11,
            cancelBtnText = stringResource(R.string.change),
            confirmBtnText = stringResource(R.string.cancel),
            onConfirm = { ctn, hasError ->
                if(ctn.isBlank()) { return@r }
                viewModel.c()
                val newCtn = Regex("-").replace(ctn, "")
                if(!newCtn.i()) {
                    showToast(getString(R.string.regi_sos_valid_false), 0)
                    return@r
                }

                viewModel.U().forEach {
                    // Dashes are stripped before this match, so "010-1234-5678" and "01012345678"
                    // count as the same number. The entry being edited is skipped, so re-entering
                    // its own number passes.
                    if((newCtn == it.u()) && (it != sosInfo)) {
                        showToast(getString(R.string.regi_sos_all_same), 0)
                        return@r
                    }
                }

                changeCtn(sosInfo, newCtn)
            },
            onCancel = {
                viewModel.c()
            }
        )
    }


    @Composable
    private fun SosEditNameDialog(sosInfo: Z41) {
        r(
            hintText = sosInfo.nickname,
            popupText = stringResource(R.string.change_nickname),
            maxLength = 11,
            cancelBtnText = stringResource(R.string.change),
            confirmBtnText = stringResource(R.string.cancel),
            onConfirm = { input, hasError ->
                viewModel.c()
                viewModel.U().forEach {
                    // Exact, case-sensitive match with no trimming. The entry being edited is
                    // skipped so its own nickname can be kept.
                    if((input == it.nickname) && (it != sosInfo)) {
                        showToast(getString(R.string.regi_sos_all_same), 0)
                        return@r
                    }
                }

                changeNickname(sosInfo, input)
            },
            onCancel = {
                viewModel.c()
            }
        )
    }


    /**
     * Returns an empty string on any rejection, after showing a toast, so callers must treat "" as
     * failure.
     */
    private fun validateSosEntry(nickname: String, ctn: String): String {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(ctn)) {
            showToast(getString(R.string.regi_sos_blank), 0)
            return ""
        }
        var newCtn = ""
        if (!TextUtils.isEmpty(ctn)) {
            // Dashes are removed before the validity check, e.g. "010-1234-5678" is checked and
            // returned as "01012345678".
            newCtn = Regex("-").replace(ctn, "")
            if (!newCtn.i()) {
                showToast(getString(R.string.regi_sos_valid_false), 0)
                return ""
            }
        }
        return newCtn
    }


    private fun initLayout() {
        setContent {
            /** navigation 정의 **/
            val navController = rememberNavController()
            val popupState by viewModel.t().collectAsStateWithLifecycle()
            val sosListState by viewModel.W().collectAsStateWithLifecycle()
            // Any state other than UiState.Success gives an empty list and an empty sender number.
            val sosList = (sosListState as? UiState.Success<Y41>)?.data
            val sosListData = sosList?.e() ?: emptyList()
            // Shadows the lazy senderNumber property; the screen shows the value from the list
            // state.
            val senderNumber = sosList?.f() ?: ""

            /** =====================  팝업 처리  ======================= **/
            if(popupState is PopupState.SosEditName) { SosEditNameDialog((popupState as PopupState.SosEditName).e()) }
            if(popupState is PopupState.SosEditCtn) { SosEditCtnDialog((popupState as PopupState.SosEditCtn).e()) }
            if(popupState is PopupState.SosDelete) { SosDeleteDialog((popupState as PopupState.SosDelete).e()) }
            if(popupState is PopupState.EditSenderNumber) { EditSenderNumberPopup() }
            if(popupState is PopupState.NetworkError) { g(onConfirm = { viewModel.c() }) }

            /** ====================  화면 전체 레이아웃  ======================== **/
            a(viewModel = viewModel, showLoading = true) {
                SosNavContent(navController, senderNumber, sosListData, this)
            }
        }
    }


    private fun bindSosList() { bindViewModel(viewModel) }


    /** ========================  SOS 추가  ========================= **/
    private fun addSos(addNickname: String, addCtn: String) {
        // Throws NullPointerException if AppPrefs.getString2 returns null for this key; the same holds in the
        // other SOS operations below.
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.X(uuid!!, addNickname, addCtn) {
            showToast(getString(R.string.regi_sos_success), 0)
        }
    }


    /** ========================  전화번호 수정  ========================= **/
    private fun changeCtn(sosInfo: Z41, newCtn: String) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.Y(uuid!!, sosInfo, newCtn)
    }


    /** ============================  별명 변경  ===========================  **/
    private fun changeNickname(sosInfo: Z41, newNickname: String) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.Z(uuid!!, sosInfo, newNickname)
    }


    /** ========================   SOS 삭제  ========================= **/
    private fun deleteSos(sosInfo: Z41) {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        viewModel.a0(uuid!!, sosInfo)
    }


    /** ======================= 송신자 번호 가져오기   ========================== **/
    private fun refreshSenderInfo() {
        val uuid = AppPrefs.getString2(this, AppPrefs.uuidKey)
        // viewModel.J() runs in the completion callback, after b0 has been called with the cached
        // sender number.
        viewModel.b0(uuid!!, senderNumber) {
            viewModel.J()
        }
    }


    /** ========================  송신자 번호 수정 ========================== **/
    private fun updateSenderNumber(newSenderNum: String) {
        viewModel.c0(newSenderNum, senderNumber)
    }


    private fun resetState() {
        viewModel.setPopupState(PopupState.EditSenderNumber)
    }


    /**
     * Every call in this file passes 0 as the duration, which Pd1.a.a converts before it is handed
     * to the view model.
     */
    override fun showToast(message: String, duration: Int) { viewModel.showToast(message, Pd1.a.a(duration)) }

}
