/*
 * Holds the state of a car registration screen. It reads car fields from the launching Intent,
 * fetches the car and consumables record, and merges the two so that any non-blank Intent value
 * overrides the fetched one before publishing it as UiState.Success. The merged car, the
 * consumable list and the chosen term then feed the save calls, which send car info, app settings
 * and term agreements. Each request runs in viewModelScope and branches on the same response
 * codes, emitting a duplicate-login or server-error event. loadIntentExtras should run before
 * requestCarPartInfo's response arrives so that its overrides apply.
 */
package com.talrevia.mapsdk

import android.content.Intent
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CarRegViewModel : BaseViewModel() {
    
    /**
     * Starts Idle and is written only when the car record loads, where the value is replaced with
     * the merged car.
     */
    private var _uiState: MutableStateFlow<UiState<CarPartInfo>> = MutableStateFlow(UiState.Idle)

    /**
     * Exposes the same flow typed read-only, so observers cannot emit into it.
     */
    val uiState: StateFlow<UiState<CarPartInfo>>
        get() = _uiState

    /**
     * Either built from default types by initConsumableItems or replaced by the server list on
     * load; requestSetCarInfo sends whatever it holds at that moment.
     */
    private var consumableItems: List<ConsumableInfo> = emptyList()
    /**
     * Emptying the list lets the next initConsumableItems call rebuild it, since that call does
     * nothing while items remain.
     */
    fun clearConsumableItems() {
        this.consumableItems = emptyList()
    }

    /**
     * Filled after a successful load with the first term whose division is "300", or null when no
     * term matches.
     */
    var selectedTerm: TermsInfo.Terms? = null

    /**
     * Override values read from the Intent; an empty string here means the fetched value is kept.
     */
    private var carNumber: String = ""
    private var contractStartDate: String = ""
    private var contractEndDate: String = ""

    private var carModel: String = ""
    private var displacement: String = ""

    private var oilType: String = "" // 주유 타입
    private var insuranceType: String = ""

    fun initConsumableItems(defaultConsumableTypes: ArrayList<ConsumableType>) {
        // Keeps a list already loaded from the server, or built earlier, from being overwritten by
        // defaults.
        if (consumableItems.isNotEmpty()) {
            return
        }

        val list = mutableListOf<ConsumableInfo>()
        // Each default type becomes one item whose idx is its position, so types [A, B] give idx 0
        // and 1; every item starts with distance 0, cycle -1, exDist -1L and an empty date.
        defaultConsumableTypes.forEachIndexed { index, defaultType ->
            val consumableType = defaultType.name
            val consumableName = defaultType.name
            list.add(
                ConsumableInfo(
                    idx = index,
                    name = consumableName,
                    exType = consumableType,
                    subDist = 0,
                    exDistCycle = -1,
                    exDist = -1L,
                    exDt = ""
                )
            )
        }

        consumableItems = list
    }

    fun loadIntentExtras(intent: Intent) {
        // A missing extra becomes an empty string, which the merge in requestCarPartInfo treats as
        // blank, so the server value stays in place.
        this.carNumber = intent.getStringExtra("carNum") ?: ""

        this.contractStartDate = intent.getStringExtra("contStartDt") ?: ""
        this.contractEndDate = intent.getStringExtra("contEndDt") ?: ""

        this.carModel = intent.getStringExtra("model") ?: ""
        this.displacement = intent.getStringExtra("displacement") ?: ""

        this.oilType = intent.getStringExtra("oilType") ?: ""
        this.insuranceType = intent.getStringExtra("insuranceType") ?: ""
    }

    /**
     * Only turns the progress indicator off; no running request is cancelled.
     */
    fun dismissLoading() {
        setProgressState(false)
    }

    fun requestAutoConfirm(uuid: String): Job = viewModelScope.launch {
        val request = SosMemberRequest(
            uuid = uuid
        )
        // Code "2401" clears progress and emits a duplicate-login event. Any other code except
        // "0000" emits a server error with the response message, or with "error: <code>" when the
        // message is empty, so code 9999 with no message shows "error: 9999". Failed calls go to
        // handleRequestFailure with isShowToast set.
        analytics.updateMember(request).suspendOnSuccess<SuccessResponse> {
            when (val type = data.code) {
                "0000" -> {

                }

                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }

                else -> {
                    val msg = if (data.message.isEmpty()) "error: $type" else data.message
                    emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                    setProgressState(false)
                }
            }
        }.suspendOnFailure {
            handleRequestFailure(isShowToast = true)
        }
    }

    fun requestCarPartInfo(uuid: String): Job = viewModelScope.launch {
        setProgressState(true)
        val request = SosMemberRequest(uuid)

        // The response is handled with the same code branches as requestAutoConfirm, with the
        // extra merge work on "0000".
        networkClient.requestConsumables(request)
            .suspendOnSuccess<CarPartResponse> {
                val t = data

                when (val type = data.code) {
                    "0000" -> {
                        setProgressState(false)
                        // Each field below takes the Intent value unless it is blank, and
                        // whitespace counts as blank. An Intent model "X" over a fetched "Y" gives
                        // "X", while an empty Intent displacement keeps the fetched one.
                        val itemCarInfo = t.result.toDetailItem()
                        val carNumber = if (this@CarRegViewModel.carNumber.isBlank()) {
                            itemCarInfo.carNumber
                        } else {
                            this@CarRegViewModel.carNumber
                        }

                        val insuranceInfo = if (insuranceType.isBlank()) itemCarInfo.insurance.company else insuranceType
                        val contractStartDate = if (this@CarRegViewModel.contractStartDate.isBlank()) itemCarInfo.insurance.contStartDt else this@CarRegViewModel.contractStartDate
                        val contractEndDate = if (this@CarRegViewModel.contractEndDate.isBlank()) itemCarInfo.insurance.contEndDt else this@CarRegViewModel.contractEndDate

                        // Only the company and the two contract dates are replaced; the rest of
                        // the fetched insurance is kept.
                        val insurance = itemCarInfo.insurance.copy(company = insuranceInfo, contStartDt = contractStartDate, contEndDt = contractEndDate)

                        val carModel = if (this@CarRegViewModel.carModel.isBlank()) itemCarInfo.carModel else this@CarRegViewModel.carModel
                        val displacement = if (this@CarRegViewModel.displacement.isBlank()) itemCarInfo.displacement else this@CarRegViewModel.displacement

                        val newCarInfo = itemCarInfo.copy(
                            oilType = if (this@CarRegViewModel.oilType.isBlank()) itemCarInfo.oilType else this@CarRegViewModel.oilType,

                            carNumber = carNumber,
                            insurance = insurance,
                            carModel = carModel,
                            displacement = displacement
                        )

                        _uiState.value = UiState.Success(newCarInfo)

                        // Replacing the list here makes later initConsumableItems calls do nothing
                        // until clearConsumableItems runs.
                        consumableItems = newCarInfo.consumableList

                        selectedTerm = newCarInfo.terms.firstOrNull { it.division == "300" }
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $type" else data.message
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(isShowToast = true)
            }
    }

    fun requestSetCarInfo(uuid: String, carInfo: CarPartInfo?, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // A null carInfo still sends a request: the spec and insurance strings become empty, and
        // mileage, oilType and carNumber become null.
        val carSpec = ConsumableSetRequest.CarSpec(
            carModel = carInfo?.carModel ?: "",
            displacement = carInfo?.displacement ?: ""
        )

        // class_name carries the car number, and only the contract start date is sent, not the end
        // date.
        val insurance = ConsumableSetRequest.Insurance(
            class_name = carInfo?.carNumber ?: "",
            insur_co_name = carInfo?.insurance?.company ?: "",
            insur_start_dt = carInfo?.insurance?.contStartDt ?: "",
        )

        val request = ConsumableSetRequest(
            uuid = uuid,
            assistYn = false.toYesNo(),
            jsonUpdateDt = ((carInfo?.updateTime ?: 0L) * 1000).toDateString(),
            mileage = carInfo?.mileage?.toString(),
            oilType = carInfo?.oilType,
            carNumber = carInfo?.carNumber,
            consumableHistory = consumableItems.toIndexedList(), // 소모품은 리스트 변환
            insurance = insurance,
            carSpec = carSpec
        )

        networkClient.requestStatus(request)
            .suspendOnSuccess<SuccessResponse> {
                val type = data.code

                when (type) {
                    "0000" -> {
                        onSuccess()

                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $type" else data.message
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(isShowToast = true)

            }
    }

    // 환경설정 설정 api
    fun requestSetConfigs(uuid: String?, appConfigManager: SettingsStore, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // The settings body is built from the store at call time, so anything saved to the store
        // afterwards is not included.
        val request = appConfigManager.loadSettings(uuid)

        preferences.updateAppConfig(request)
            .suspendOnSuccess<SuccessResponse> {
                val resultType = data.code

                when (resultType) {
                    "0000" -> {
                        setProgressState(false)

                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginState2.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $resultType" else data.message
                        emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(isShowToast = true)
            }
    }

    fun requestUpdateTerms(carNumber : String, selectedSubTerms: Map<String, Boolean>, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // Each map entry becomes one term, with its Boolean turned into yes/no by toYesNo, so
        // {"A": true, "B": false} sends two terms; an empty map still sends a request with an
        // empty list.
        val termList = selectedSubTerms.entries.map { (termCode, isAgreeChecked) ->
            TermsAgreeRequest.Terms(termsId = termCode, termsYn = isAgreeChecked.toYesNo())
        }

        val request = TermsAgreeRequest(carNumber = carNumber, termsList = termList)

        analytics.fetchMemberDetail(request).suspendOnSuccess<TermsAgreeResponse> {
            val resultType = data.code

            when (resultType) {
                "0000" -> {
                    setProgressState(false)
                    onSuccess()
                }

                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginState2.DuplicatedLogin)
                }

                else -> {
                    val msg = if (data.message.isEmpty()) "error: $resultType" else data.message
                    emitEvent(LoginState2.ServerError(LabelText.Text(msg)))
                    setProgressState(false)
                }
            }
        }.suspendOnFailure {
            handleRequestFailure(isShowToast = true)
        }
    }

    /** A wheel of [labels] to pick from, opened on [selectedIndex] (the first one when it is -1). */
    fun showWheelBottomSheet(title: String, labels: List<String>, selectedIndex: Int, onSelect: (Int) -> Unit) {
        // Each item captures its own position, so picking the third label calls onSelect(2).
        val items = labels.mapIndexed { index, label -> WheelItem(label, onClick = { onSelect(index) }) }
        setPopupState(PopupState.WheelBottomSheet(title, "", items, selectedIndex.coerceAtLeast(0)))
    }

    fun showDatePicker() {
        setPopupState(PopupState.DatePicker())
    }

    /**
     * The car as the screen's fields give it, on top of the loaded one (its nickname, consumables
     * and terms stay); the insurance date is the contract start.
     */
    fun makeCarInfo(
        carInfo: CarPartInfo?,
        modelName: String,
        carNumber: String,
        carYear: String,
        mileage: Long,
        oilType: OilType,
        insuranceCompany: String,
        date: String
    ): CarPartInfo {
        // A null carInfo starts from a default CarPartInfo, so the fields the screen doesn't
        // supply take that type's defaults.
        val base = carInfo ?: CarPartInfo()
        return base.copy(
            carNumber = carNumber,
            mileage = mileage,
            oilType = oilType.oilType,
            carModel = modelName,
            displacement = carYear,
            insurance = base.insurance.copy(company = insuranceCompany, contStartDt = date),
        )
    }

    // The names the car registration activity (CarRegActivity) calls these members by.
    fun t() = popupState
    fun c() = clearPopupState()
    fun M(message: String) = showToast(message)
    fun d0() = clearConsumableItems()
    fun e0() = dismissLoading()
    fun f0() = uiState
    fun g0() = selectedTerm
    /**
     * This alias and the four after it return the Job of the launched request, which a caller can
     * cancel or join.
     */
    fun h0(uuid: String) = requestAutoConfirm(uuid)
    fun i0(uuid: String) = requestCarPartInfo(uuid)
    fun j0(uuid: String, carInfo: CarPartInfo?, onSuccess: () -> Unit) = requestSetCarInfo(uuid, carInfo, onSuccess)
    fun k0(uuid: String?, appConfigManager: SettingsStore, onSuccess: () -> Unit) = requestSetConfigs(uuid, appConfigManager, onSuccess)
    fun l0(carNumber: String, selectedSubTerms: Map<String, Boolean>, onSuccess: () -> Unit) = requestUpdateTerms(carNumber, selectedSubTerms, onSuccess)
    fun m0(defaultConsumableTypes: ArrayList<ConsumableType>) = initConsumableItems(defaultConsumableTypes)
    fun n0(intent: Intent) = loadIntentExtras(intent)
}
