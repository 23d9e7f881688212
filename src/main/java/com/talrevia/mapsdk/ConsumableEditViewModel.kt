/*
 * Keeps the consumable items as a state flow holding a Compose snapshot list, and sends an edited
 * list together with car part data to the server. requestSetCarInfo runs in viewModelScope and
 * turns the progress state on before the call. It then routes the reply to the onSuccess callback,
 * a DuplicatedLogin event, a ServerError event, or failure handling. The list is never changed in
 * place here: setConsumableInfoList and U always swap in a new snapshot list, and U also bumps the
 * counter that S reads.
 */
package com.talrevia.mapsdk

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ConsumableEditViewModel : BaseViewModel() {
    private var consumableInfoState = MutableStateFlow<SnapshotStateList<ConsumableInfo>>(mutableStateListOf())

    val consumableInfoFlow: StateFlow<SnapshotStateList<ConsumableInfo>>
        get() = consumableInfoState
    fun getConsumableInfoList(): List<ConsumableInfo> = consumableInfoState.value

    fun requestSetCarInfo(uuid: String, carPartInfo: CarPartInfo, consumableInfoList: List<ConsumableInfo>, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // The request is built from the uuid, a flag from false.toYesNo(), the update time as a
        // date string, the mileage as text, the oil type and the consumables passed through
        // toIndexedList.
        val response = networkClient.requestStatus(
            ConsumableSetRequest(
                uuid,
                false.toYesNo(),
                // seconds to milliseconds
                (carPartInfo.updateTime * 1000L).toDateString(),
                carPartInfo.mileage.toString(),
                carPartInfo.oilType,
                consumableInfoList.toIndexedList()
            )
        )

        when (response) {
            is ApiResponse.ApiResultSuccess -> {
                when (response.data.code) {
                    "0000" -> {
                        setProgressState(false)
                        onSuccess()
                    }
                    "2401" -> {
                        setProgressState(false)
                        emit(LoginState2.DuplicatedLogin)
                    }
                    else -> {
                        // An empty server message falls back to the code itself, so code "5000"
                        // with no message shows "error: 5000".
                        val errorMessage = response.data.message.let { if (it.isEmpty()) "error: ${response.data.code}" else it }
                        val errorState = LoginState2.ServerError(LabelText.Text(errorMessage))
                        emit(errorState)
                        setProgressState(false)
                    }
                }
            }

            is ApiResponse.ApiFailure -> handleRequestFailure(true)
        }
    }

    fun setConsumableInfoList(newConsumableInfoList: List<ConsumableInfo>) {
        // toMutableStateList copies the given items into a fresh snapshot list, so collectors of
        // consumableInfoFlow receive a new list object on each call.
        consumableInfoState.value = newConsumableInfoList.toMutableStateList()
    }

    // The names the consumable edit screen (ConsumableEditActivity) calls these members by. It
    // reads S() inside derivedStateOf, so S() also reads a snapshot counter that U() bumps: the
    // derived list then follows each replacement of the list.
    private val consumableListVersion = mutableIntStateOf(0)
    fun S(): List<ConsumableInfo> {
        consumableListVersion.intValue
        return getConsumableInfoList()
    }
    fun T(uuid: String, carPartInfo: CarPartInfo, consumableInfoList: List<ConsumableInfo>, onSuccess: () -> Unit) =
        requestSetCarInfo(uuid, carPartInfo, consumableInfoList, onSuccess)
    fun U(newConsumableInfoList: List<ConsumableInfo>) {
        setConsumableInfoList(newConsumableInfoList)
        // The counter rises only after the list is replaced, so a recomputation triggered by it
        // reads the new list.
        consumableListVersion.intValue++
    }
    fun M(message: String) = showToast(message)
}
