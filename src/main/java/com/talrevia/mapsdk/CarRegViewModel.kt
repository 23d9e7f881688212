package com.talrevia.mapsdk

import android.content.Intent
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class CarRegViewModel : BaseViewModel() {
    
    /**
     * Only requestCarPartInfo moves this off Idle, and only on result "0000".
     */
    private var _uiState: MutableStateFlow<UiState<CarInfo>> = MutableStateFlow(UiState.Idle)

    val uiState: StateFlow<UiState<CarInfo>>
        get() = _uiState

    private var consumableItems: List<ConsumableHistory> = emptyList()
    fun clearConsumableItems() {
        this.consumableItems = emptyList()
    }

    internal var selectedTerm: TermsInfo.Terms? = null

    private var carNumber: String = ""
    private var contractStartDate: String = ""
    private var contractEndDate: String = ""

    private var carModel: String = ""
    private var displacement: String = ""

    private var oilType: String = "" // 주유 타입
    private var insuranceType: String = ""

    fun initConsumableItems(defaultConsumableTypes: ArrayList<ConsumableInfo>) {
        // Seeds defaults only once. A list that is already filled, whether seeded earlier or
        // loaded from the server, is kept as is.
        if (consumableItems.isNotEmpty()) {
            return
        }

        val list = mutableListOf<ConsumableHistory>()
        // index follows the position in defaultConsumableTypes. Each entry starts with subDistance
        // 0, exDistanceCycle and exDistance at -1, and an empty exDatetime.
        defaultConsumableTypes.forEachIndexed { index, defaultType ->
            val consumableType = defaultType.type
            val consumableName = defaultType.name
            list.add(
                ConsumableHistory(
                    index = index,
                    name = consumableName,
                    exType = consumableType,
                    subDistance = 0,
                    exDistanceCycle = -1,
                    exDistance = -1L,
                    exDatetime = ""
                )
            )
        }

        consumableItems = list
    }

    fun loadIntentExtras(intent: Intent) {
        // Absent extras become "", which requestCarPartInfo reads as "use the server's value".
        this.carNumber = intent.getStringExtra("carNum") ?: ""

        this.contractStartDate = intent.getStringExtra("contStartDt") ?: ""
        this.contractEndDate = intent.getStringExtra("contEndDt") ?: ""

        this.carModel = intent.getStringExtra("model") ?: ""
        this.displacement = intent.getStringExtra("displacement") ?: ""

        this.oilType = intent.getStringExtra("oilType") ?: ""
        this.insuranceType = intent.getStringExtra("insuranceType") ?: ""
    }

    fun dismissLoading() {
        setProgressState(false)
    }

    fun requestAutoConfirm(uuid: String): Job = viewModelScope.launch {
        val request = SosMemberRequest(
            uuid = uuid
        )
        analytics.updateMember(request).suspendOnSuccess<SuccessResponse> {
            when (val type = data.resultType) {
                "0000" -> {

                }

                "2401" -> {
                    // "2401" hides the progress indicator, then signals a duplicated login, and no
                    // further state is changed.
                    setProgressState(false)
                    emitEvent(LoginEvent.DuplicatedLogin)
                }

                else -> {
                    // A server error with no message still shows its code, e.g. resultType "5001"
                    // gives "error: 5001".
                    val msg = if (data.message.isEmpty()) "error: $type" else data.message
                    emitEvent(LoginEvent.ServerError(LabelText.Text(msg)))
                    setProgressState(false)
                }
            }
        }.suspendOnFailure {
            // Transport and parse failures go through handleRequestFailure. Result codes above
            // come only from a delivered response.
            handleRequestFailure(show = true)
        }
    }

    fun requestCarPartInfo(uuid: String): Job = viewModelScope.launch {
        setProgressState(true)
        val request = SosMemberRequest(uuid)

        networkClient.requestConsumables(request)
            .suspendOnSuccess<CarPartResponse> {
                val t = data

                // Only "0000" updates state. Every other code leaves uiState, consumableItems and
                // selectedTerm untouched.
                when (val type = data.resultType) {
                    "0000" -> {
                        setProgressState(false)
                        val itemCarInfo = t.resultValue.toDetailItem()
                        val carNumber = if (this@CarRegViewModel.carNumber.isBlank()) {
                            itemCarInfo.carNumber
                        } else {
                            this@CarRegViewModel.carNumber
                        }

                        // Intent extras win over server data only when non-blank. A missing extra
                        // was stored as "" and a whitespace-only one is blank too, so both fall
                        // back to the server's value. The same rule holds for every field merged
                        // below.
                        val insuranceInfo = if (insuranceType.isBlank()) itemCarInfo.insuranceInfo.companyName else insuranceType
                        val contractStartDate = if (this@CarRegViewModel.contractStartDate.isBlank()) itemCarInfo.insuranceInfo.contStartDate else this@CarRegViewModel.contractStartDate
                        val contractEndDate = if (this@CarRegViewModel.contractEndDate.isBlank()) itemCarInfo.insuranceInfo.contEndDate else this@CarRegViewModel.contractEndDate

                        val insurance = itemCarInfo.insuranceInfo.copy(companyName = insuranceInfo, contStartDate = contractStartDate, contEndDate = contractEndDate)

                        val carModel = if (this@CarRegViewModel.carModel.isBlank()) itemCarInfo.spec.model else this@CarRegViewModel.carModel
                        val displacement = if (this@CarRegViewModel.displacement.isBlank()) itemCarInfo.spec.displacement else this@CarRegViewModel.displacement
                        val spec = itemCarInfo.spec.copy(model = carModel, displacement = displacement)

                        val newCarInfo = itemCarInfo.copy(
                            oilType = if (this@CarRegViewModel.oilType.isBlank()) itemCarInfo.oilType else this@CarRegViewModel.oilType,

                            carNumber = carNumber,
                            insuranceInfo = insurance,
                            spec = spec
                        )

                        _uiState.value = UiState.Success(newCarInfo)

                        // Server history replaces the local list. Because initConsumableItems
                        // returns early on a non-empty list, later default seeding will not
                        // overwrite it. Call clearConsumableItems first to reseed.
                        consumableItems = newCarInfo.consumableHistory

                        // Picks the first term whose division is "300". It is null when none
                        // matches, and any earlier selection is overwritten.
                        selectedTerm = newCarInfo.terms.firstOrNull { it.division == "300" }
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginEvent.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $type" else data.message
                        emitEvent(LoginEvent.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(show = true)
            }
    }

    /**
     * With a null carInfo, spec and insurance fields are sent as empty strings, while oilType and
     * carNumber are sent as null.
     */
    fun requestSetCarInfo(uuid: String, carInfo: CarInfo?, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        val carSpec = ConsumableSetRequest.CarSpec(
            carModel = carInfo?.spec?.model ?: "",
            displacement = carInfo?.spec?.displacement ?: ""
        )

        val insurance = ConsumableSetRequest.Insurance(
            class_name = carInfo?.carNumberValue ?: "",
            insur_co_name = carInfo?.insuranceInfo?.companyName ?: "",
            insur_start_dt = carInfo?.insuranceInfo?.contStartDate ?: "",
        )

        val request = ConsumableSetRequest(
            uuid = uuid,
            assistYn = BoolStrings.toYn(false),
            jsonUpdateDt = DateFormatter.format((carInfo?.timeSeconds ?: 0L) * 1000),
            oilType = carInfo?.oilType,
            carNumber = carInfo?.carNumber,
            consumableHistory = consumableItems.toIndexedList(), // 소모품은 리스트 변환
            insurance = insurance,
            carSpec = carSpec
        )

        networkClient.requestStatus(request)
            .suspendOnSuccess<SuccessResponse> {
                val type = data.resultType

                when (type) {
                    "0000" -> {
                        onSuccess()

                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginEvent.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $type" else data.message
                        emitEvent(LoginEvent.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(show = true)

            }
    }

    // 환경설정 설정 api
    fun requestSetConfigs(uuid: String?, appConfigManager: SettingsStore, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // The request body is whatever the store holds for this uuid at call time.
        val request = appConfigManager.loadSettings(uuid)

        preferences.updateAppConfig(request)
            .suspendOnSuccess<SuccessResponse> {
                val resultType = data.resultType

                when (resultType) {
                    "0000" -> {
                        setProgressState(false)

                        onSuccess()
                    }

                    "2401" -> {
                        setProgressState(false)
                        emitEvent(LoginEvent.DuplicatedLogin)
                    }

                    else -> {
                        val msg = if (data.message.isEmpty()) "error: $resultType" else data.message
                        emitEvent(LoginEvent.ServerError(LabelText.Text(msg)))
                        setProgressState(false)
                    }
                }
            }.suspendOnFailure {
                handleRequestFailure(show = true)
            }
    }

    fun requestUpdateTerms(carNumber : String, selectedSubTerms: Map<String, Boolean>, onSuccess: () -> Unit): Job = viewModelScope.launch {
        setProgressState(true)

        // Each map entry becomes one term with its flag converted by BoolStrings.toYn. An empty
        // map sends an empty termList.
        val termList = selectedSubTerms.entries.map { (termCode, isAgreeChecked) ->
            TermsAgreeRequest.Terms(termCode = termCode, isAgreeChecked = BoolStrings.toYn(isAgreeChecked))
        }

        val request = TermsAgreeRequest(carNumber = carNumber, termList = termList)

        analytics.fetchMemberDetail(request).suspendOnSuccess<TermsAgreeResponse> {
            val resultType = data.resultType

            when (resultType) {
                "0000" -> {
                    setProgressState(false)
                    onSuccess()
                }

                "2401" -> {
                    setProgressState(false)
                    emitEvent(LoginEvent.DuplicatedLogin)
                }

                else -> {
                    val msg = if (data.message.isEmpty()) "error: $resultType" else data.message
                    emitEvent(LoginEvent.ServerError(LabelText.Text(msg)))
                    setProgressState(false)
                }
            }
        }.suspendOnFailure {
            handleRequestFailure(show = true)
        }
    }
}
