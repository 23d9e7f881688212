/*
 * Decides whether a device should get a firmware update prompt, shows that prompt through a view
 * model popup, and remembers which prompts were dismissed so the same one is not shown again. One
 * shared instance holds an in-memory list of dismissed prompts, keyed by device uuid and status
 * code. A caller checks isPending, then calls requestUpdate. requestUpdate stores the dongle as
 * pending and builds a popup whose dismissal moves the dongle into that list. removeDevice drops a
 * device from both the list and its stored preference entry, so it can be prompted again.
 */
package com.talrevia.mapsdk

import android.content.Context
import com.pritabex.dartnbiot.R

class FirmwareUpdateHelper private constructor() {

    /**
     * Entries are only created by addDongleData, which always sets isShow to true.
     */
    private data class FirmwareData(
        val isShow: Boolean, // 표시여부 true : 표시, false : 미표시
        val uuid: String, // 단말기 uuid
        val versionStatus: Int // 0 없음, 1 단말기, 2 블랙박스, 3 둘다
    )

    private var pendingDongle: MainDongleInfo? = null// 업데이트 대기중인 동글 정보

    /**
     * Records of dismissed prompts, at most one per uuid. They are kept only in memory, and
     * clearEntries empties them.
     */
    private val firmwareData = mutableListOf<FirmwareData>()

    companion object {
        private const val TAG = "FirmwareUpdateHelper"

        const val STATUS_NONE = 0 // 업데이트 내용 없음
        const val STATUS_DONGLE = 1 // 단말기 업데이트
        const val STATUS_BLACKBOX = 2 // 블랙박스 업데이트
        const val STATUS_ALL = 3 // 단말기 + 블랙박스 업데이트
        const val ERROR_DONGLE_CODE = 10
        const val ERROR_BLACKBOX_CODE = 11

        const val RESULT_SUCCESS = 0
        const val RESULT_FAILURE = 1
        const val RESULT_FAIL_KEY = "fail"

        private var instance: FirmwareUpdateHelper? = null

        // Creates the instance on the first call and returns the same one afterwards, so every
        // caller shares firmwareData and pendingDongle.
        fun getInstance(): FirmwareUpdateHelper = instance ?: FirmwareUpdateHelper().also {
            instance = it
        }

        // The names blackbox management (BlackboxManageActivity) reaches the helper by: aS.c.a()
        val c: Companion get() = this
        fun a(): FirmwareUpdateHelper = getInstance()
    }

    private fun addDongleData(dongle: MainDongleInfo) {
        // Dropping any older entry for the same uuid first keeps one record per device, with the
        // latest status replacing the previous one.
        firmwareData.removeAll { it.uuid == dongle.unitPrice }
        firmwareData.add(
            FirmwareData(
                isShow = true,
                uuid = dongle.unitPrice,
                versionStatus = Utils.stationTypeCode(dongle.stationType) ?: -1
            )
        )
    }

    fun clearEntries() {
        firmwareData.clear()
    }

    private fun removeByUuid(uuid: String) {
        firmwareData.removeAll { it.uuid == uuid }
    }

    /**
     * Clearing both the in-memory record and the preference entry lets isPending report this
     * device as pending again.
     */
    fun removeDevice(context: Context, uuid: String) {
        removeByUuid(uuid)
        removeFromStorage(context, uuid)
    }

    fun isPending(dongle: MainDongleInfo): Boolean {
        // Without a status code there is nothing to prompt for.
        val versionStatus = Utils.stationTypeCode(dongle.stationType) ?: return false

        if (versionStatus == 0) {
            return false
        }

        // Devices whose name is exactly "R" are never prompted.
        if (dongle.name == "R") {
            return false
        }

        // A prompt counts as handled only when the same uuid was dismissed with the same status.
        // For example, a record saved with status 1 does not suppress a later status 3 for that
        // uuid, so the method then returns true.
        val isContain = firmwareData.any { it ->
            dongle.unitPrice == it.uuid && it.isShow && versionStatus == it.versionStatus
        }

        return isContain.not()
    }

    fun requestUpdate(viewModel: BaseViewModel2, dongle: MainDongleInfo) {
        // A null NBIoT version becomes an empty string, and a null model is also passed as an
        // empty string below.
        val newNbiotVersion = dongle.statusText ?: ""
        val newBlackboxVersion = dongle.note
        val blackboxModel = dongle.description
        val nbiotModel = dongle.stationId
        val status = Utils.stationTypeCode(dongle.stationType) ?: -1

        // Set before the popup is built so that its dismissal callback can record this dongle.
        pendingDongle = dongle
        showUpdateMessage(
            viewModel = viewModel,
            status = status,
            nbiotModel = nbiotModel ?: "",
            newNbiotVersion = newNbiotVersion,
            blackboxModel = blackboxModel,
            newBlackboxVersion = newBlackboxVersion
        )
    }

    fun showUpdateMessage(
        viewModel: BaseViewModel2,
        status: Int,
        nbiotModel: String,
        newNbiotVersion: String,
        blackboxModel: String,
        newBlackboxVersion: String,
    ) {
        // Runs when the popup is dismissed. It records the pending dongle and then clears it, so a
        // repeated dismissal adds nothing; with pendingDongle null, dismissal records nothing.
        val onFinish: () -> Unit = finish@{
            pendingDongle?.let {
                addDongleData(it)
            }

            pendingDongle = null
        }

        // Each status fills only the versions and model keys it concerns and leaves the other
        // version empty. Any other value, including STATUS_NONE, the error codes or -1, returns
        // before a popup is set.
        val popupState = when (status) {
            STATUS_DONGLE -> PopupState.FirmwareUpdate(
                dongleVersion = newNbiotVersion,
                blackboxVersion = "",
                messageRes = R.string.conre_firmware_update_message_dongle,
                updateKeyDongleModel = nbiotModel,
                hasOption = false,
                onDismiss = onFinish,
            )
            STATUS_BLACKBOX -> PopupState.FirmwareUpdate(
                dongleVersion = "",
                blackboxVersion = newBlackboxVersion,
                messageRes = R.string.conre_firmware_update_message_blackbox,
                messageSubRes = R.string.conre_firmware_update_message_blackbox_sub,
                updateKeyBlackboxModel = blackboxModel,
                hasOption = false,
                onDismiss = onFinish,
            )

            STATUS_ALL -> PopupState.FirmwareUpdate(
                dongleVersion = newNbiotVersion,
                blackboxVersion = newBlackboxVersion,
                messageRes = R.string.conre_firmware_update_message_all,
                messageSubRes = R.string.conre_firmware_update_message_all_sub,
                updateKeyDongleModel = nbiotModel,
                updateKeyBlackboxModel = blackboxModel,
                hasOption = false,
                onDismiss = onFinish
            )

            else -> return
        }
        viewModel.setPopupState(popupState)
    }

    private fun saveToStorage(context: Context, dongle: MainDongleInfo) {
        val key = dongle.unitPrice
        val dataList = AppPrefs.getStringListMap(context, key)
        val infoList = mutableListOf<String?>()
        val nbiotVersion = dongle.statusText ?: ""
        val blackboxVersion = dongle.note
        when (Utils.stationTypeCode(dongle.stationType)) {
            STATUS_DONGLE -> {// 단말기 업데이트 내용.
                infoList.add(nbiotVersion)
                infoList.add("")
            }
            STATUS_BLACKBOX -> {// 블랙박스 업데이트 내용.
                infoList.add("")
                infoList.add(blackboxVersion)
            }
            STATUS_ALL -> {// 단말기+블랙박스 업데이트 내용.
                infoList.add(nbiotVersion)
                infoList.add(blackboxVersion)
            }
        }

        dataList[key] = infoList
        AppPrefs.putStringListMap(context, key, dataList)
    }

    private fun removeFromStorage(context: Context, uuid: String) {
        // The preference map is read under the uuid itself, and the uuid is then removed as a key
        // inside that map. Nothing is written when the map is null, empty or lacks that key.
        val dataMap = AppPrefs.getStringListMap(context, uuid)

        if (dataMap.isNullOrEmpty()) {
            return
        }

        if (dataMap.containsKey(uuid)) {
            dataMap.remove(uuid)
            AppPrefs.putStringListMap(context, uuid, dataMap)
        }
    }

    // The name the blackbox registration screens (BlackboxRegActivity, InputBarcodeActivity) call
    // showUpdateMessage by.
    fun l(
        viewModel: BaseViewModel2,
        status: Int,
        nbiotModel: String,
        newNbiotVersion: String,
        blackboxModel: String,
        newBlackboxVersion: String,
    ) = showUpdateMessage(viewModel, status, nbiotModel, newNbiotVersion, blackboxModel, newBlackboxVersion)
    // The name blackbox management (BlackboxManageActivity) calls this by.
    fun j(context: Context, uuid: String) = removeDevice(context, uuid)
}
