/*
 * Holds an SOS contact list and a sender number in one state flow and keeps them in step with the
 * server. Loading runs requestSenderNumber, which decrypts the sender number and then calls
 * requestSosList in the same coroutine to publish a Success state. Each edit rebuilds the whole
 * member list from the current state and sends it through requestSetSosList. On success, the state
 * is replaced by the list that was sent. Every request turns progress on, turns it off for each
 * handled result code, and emits a duplicated-login event on code "2401".
 */
package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SosViewModel: BaseViewModel2() {

    /**
     * Starts as Idle, and only a Success state carries data, so readers must not treat Idle as an
     * empty list.
     */
    private val sosState = MutableStateFlow<UiState<SosListState>>(UiState.Idle)

    /**
     * Null until a Success state exists, so senderNumber reads as "" and sosList as empty before
     * the first load completes.
     */
    private val currentSos: SosListState? get() = (sosState.value as? UiState.Success)?.data

    fun getSosState(): StateFlow<UiState<SosListState>> = sosState

    val senderNumber
        get() = currentSos?.senderNumber.orEmpty()

    val sosList
        get() = currentSos?.sosList.orEmpty()

    fun addSos(uuid: String, addNickname: String, addCtn: String, callback: () -> Unit) {
        // The request carries the whole list rather than a change, so the new member is appended
        // after copies of every current entry.
        val members = sosList.map { it.toRequestMember() }.toMutableList()
        members.add(SosMemberModifyRequest.Member(addCtn, addNickname))
        requestSetSosList(uuid, members, callback)
    }

    fun modifySosCtn(uuid: String, info: SosInfo, newCtn: String) {
        val members = sosList.map { it.toRequestMember() }
        for (member in members) {
            // An entry must match on both nickname and ctn, and every matching entry gets the new
            // ctn, duplicates included.
            if (member.nickname == info.nickname && member.ctn == info.ctn) {
                member.ctn = newCtn
            }
        }
        requestSetSosList(uuid, members)
    }

    fun modifySosNickname(uuid: String, entry: SosInfo, newNickname: String) {
        val members = sosList.map { it.toRequestMember() }
        for (member in members) {
            // Only the nickname is compared, so every entry sharing that nickname is renamed
            // whatever its ctn.
            if (member.nickname == entry.nickname) {
                member.nickname = newNickname
            }
        }
        requestSetSosList(uuid, members)
    }

    fun deleteSos(uuid: String, sosInfo: SosInfo) {
        // Drops every entry equal to sosInfo by SosInfo's equality, then sends the rest as the new
        // full list.
        requestSetSosList(uuid, sosList.asSequence().filter { it != sosInfo }.map { it.toRequestMember() }.toList())
    }

    /**
     * On code "0000" this goes straight into requestSosList inside the same coroutine, so progress
     * stays on until the list request is handled.
     */
    fun requestSenderNumber(uuid: String, clientKey: String, onFailure: () -> Unit) = viewModelScope.launch {
        setProgressState(true)

        val result = dispatcher.queryPlan(request = SenderNumberModifyRequest(CrudRequestType.READ))

        if (result is ApiResponse.ApiResultSuccess) result.data.let {
            when (it.code) {
                "0000" -> {
                    it as SenderNumberModifyResponse

                    // A null or blank sender number becomes "" without calling decrypt.
                    val senderNumber = if (!it.senderNumber.isNullOrBlank()) {
                        AesCipher2.decrypt(clientKey, it.senderNumber)
                    } else {
                        ""
                    }

                    requestSosList(uuid, clientKey, senderNumber)
                }
                "2401" -> { // Duplicate login
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    // Any other result code is reported through onFailure
                    onFailure()
                    setProgressState(false)
                }
            }
        }
        // This is the only path that passes false to handleRequestFailure, and onFailure runs
        // before it.
        if (result is ApiResponse.ApiFailure) {
            onFailure()
            handleRequestFailure(false)
        }
    }

    /**
     * Runs inside the caller's coroutine and turns progress off itself for every handled result
     * code.
     */
    private suspend fun requestSosList(uuid: String, clientKey: String, senderNumber: String) {
        val response = dispatcher.queryRoute(request = SosMemberRequest(uuid))

        if (response is ApiResponse.ApiResultSuccess) response.data.let {
            when (it.code) {
                "0000" -> {
                    it as SosMemberResponse

                    setProgressState(false)

                    // Each member is decrypted with the same clientKey that was used for the
                    // sender number.
                    val sosList = it.members.map { member -> member.decryptToSosInfo(clientKey) }

                    sosState.value = UiState.Success(SosListState(
                        senderNumber = senderNumber,
                        sosList = sosList
                    ))

                }
                "2401" -> { // Duplicate login
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    // An empty server message falls back to the code, so code "5000" with an empty
                    // message shows "error: 5000".
                    val errorMessage = it.message
                        .ifEmpty { "error: ${it.code}" }
                        .let { msg -> LabelText.Text(msg) }

                    emitEvent(LoginState2.ServerError(message = errorMessage))
                    setProgressState(false)
                }
            }
        }

        if (response is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    fun requestSetSenderNumber(newSenderNum: String, clientKey: String) = viewModelScope.launch {
        setProgressState(true)

        // Line breaks are removed so the encrypted sender number is sent as a single line.
        val encryptedSenderNumber = AesCipher2.encrypt(clientKey, newSenderNum).replace("\n", "")

        val result = dispatcher.queryPlan(request = SenderNumberModifyRequest(CrudRequestType.UPDATE, encryptedSenderNumber))

        if (result is ApiResponse.ApiResultSuccess) result.data.let {
            when (it.code) {
                "0000" -> {
                    it as SenderNumberModifyResponse
                    setProgressState(false)

                    // Stores the plaintext number and keeps the current list unchanged.
                    sosState.value = UiState.Success(SosListState(
                        senderNumber = newSenderNum,
                        sosList = sosList
                    ))
                }
                "2401" -> { // Duplicate login
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    val errorMessage = it.message
                        .ifEmpty { "error: ${it.code}" }
                        .let { msg -> LabelText.Text(msg) }

                    emitEvent(LoginState2.ServerError(message = errorMessage))
                    setProgressState(false)
                }
            }
        }
        if (result is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }

    /**
     * The callback runs only on code "0000", and only after the new state is set.
     */
    private fun requestSetSosList(uuid: String, list: List<SosMemberModifyRequest.Member>, callback: (() -> Unit)? = null) = viewModelScope.launch {
        setProgressState(true)

        val result = dispatcher.queryDevice(request = SosMemberModifyRequest(
            uuid = uuid,
            members = list
        ))

        if (result is ApiResponse.ApiResultSuccess) result.data.let {
            when (it.code) {
                "0000" -> {
                    it as SuccessResponse
                    setProgressState(false)

                    // The state is built from the list that was sent rather than from a server
                    // reply; senderNumber is read from the state as it stands when this line runs.
                    sosState.value = UiState.Success(SosListState(
                        senderNumber,
                        list.map { member -> member.toSosInfo() }
                    ))
                    callback?.invoke()
                }
                "2401" -> { // Duplicate login
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }
                else -> {
                    val errorMessage = it.message
                        .ifEmpty { "error: ${it.code}" }
                        .let { msg -> LabelText.Text(msg) }

                    emitEvent(LoginState2.ServerError(message = errorMessage))
                    setProgressState(false)
                }
            }
        }

        if (result is ApiResponse.ApiFailure) {
            handleRequestFailure(true)
        }
    }
}
