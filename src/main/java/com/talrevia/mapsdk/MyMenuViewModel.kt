package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * My 메뉴 화면의 ViewModel
 */
class MyMenuViewModel : BaseViewModel() {
    // The requests below name the base class clients by the data they serve
    private val memberRepository get() = analytics
    private val apiService get() = preferences
    private val pointRepository get() = sessionStore
    private val poiRepository by lazy { PoiRepository() }

    fun requestTermsLookUp(onSuccess: (List<TermsInfo.Terms>) -> Unit) = viewModelScope.launch {
        // API 호출 및 판독 결과 확인
        setProgressState(true)
        memberRepository.fetchByScope().let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<TermsResponse> { payload ->
                        payload.result.toTermsInfo().let { category ->
                            onSuccess(category.termsList)
                        }
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    // Transport failures never reach processResponse, so no result code is checked
                    // on this path.
                    handleRequestFailure(true)
                }
            }
        }
    }

    fun requestTermsAgree(termsId: String, onSuccess: () -> Unit) = viewModelScope.launch {
        // API 호출 및 판독 결과 확인
        setProgressState(true)
        memberRepository.fetchMemberDetail(TermsAgreeRequest(
            termsList = listOf(TermsAgreeRequest.Terms(
                termsId = termsId,
                termsYn = "Y"
            ))
        )).let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<TermsAgreeResponse> { payload ->
                        setProgressState(false)
                        onSuccess()
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    fun requestRevokeInaviPoint( onSuccess: () -> Unit) = viewModelScope.launch {
        // API 호출 및 판독 결과 확인
        setProgressState(true)
        pointRepository.revokeInaviPoint().let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<SuccessResponse> { payload ->
                        setProgressState(false)
                        onSuccess()
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    /**
     * Loading Off
     */
    fun hideLoading() = setProgressState(false)
    fun requestApproveFms(approved: Boolean, onComplete: ((MyMenuInfo.FmsInfo) -> Unit)? = null) = viewModelScope.launch {
        // API 호출 및 판정 결과 확인
        setProgressState(true)
        memberRepository.postRequest(CrudRequest(when(approved) {
            // true maps to CREATE and false to DELETE, so approval and withdrawal share one
            // endpoint.
            true -> CrudRequestType.CREATE
            else -> CrudRequestType.DELETE
        })).let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<FmsApproveResponse> { payload ->
                        setProgressState(false)
                        // With no callback, success only hides progress.
                        onComplete?.invoke(payload.result.fmsInfo.let { MyMenuInfo.FmsInfo(it.connectYn == "Y", it.fmsCnt, it.url, it.fmsIcon) })
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    fun requestMyMenu(positionId: String?, onComplete: ((MyMenuInfo) -> Unit)? = null) = viewModelScope.launch {
        // API 호출 및 판정 결과 확인
        setProgressState(true)
        apiService.getMyMenu(positionId).let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<MyMenuResponse> { payload ->
                        setProgressState(false)
                        onComplete?.invoke(payload.result.toDeviceState())
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    fun requestPoiList(niviXPos: Double, niviYPos: Double, isStore: Boolean, onComplete: ((List<PoiInfo>) -> Unit)? = null) = viewModelScope.launch {
        // API 호출 및 판독 결과 확인
        setProgressState(true)
        // POI 검색 요청용 객체 조립
        val gridX = IntArray(1)
        val gridY = IntArray(1)
        // The converter takes the Y value first, then X, and writes its results into the
        // one-element arrays above.
        CoordinateConverter().convertToGrid(niviYPos, niviXPos, gridX, gridY)
        poiRepository.searchPois(SearchPoiRequest(
            "${gridX[0]}",
            "${gridY[0]}",
            "1",
            "M",
            "0",
            "0",
            "10",
            when (isStore) {
                true -> CategoryCode.STORE_REWARD
                else -> CategoryCode.STORE
            },
            "2",
            "${gridX[0]}",
            "${gridY[0]}",
            when (isStore) {
                true -> "400000"
                else -> "100000"
            },
            "1"
        )).let { result ->
            // Success Case
            when (result) {
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    result.data.processResponse<SearchPoiResponse> { payload ->
                        setProgressState(false)
                        onComplete?.invoke(payload.poi.map { PoiInfo(it.poiId, it.rpx, it.rpy, it.name1, it.roadName, it.roadJibun, it.distance.toLong(), it.tel) })
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    /**
     * 추천인 코드 등록
     * @param uuid 고유 번호
     * @param recommenderCode 등록할 추천인 코드
     * @param onComplete 관련 결과 처리용 콜백 메서드
     */
    fun requestRecommenderCode(
        uuid: String,
        recommenderCode: String,
        onComplete: (String) -> Unit
    ) = viewModelScope.launch {
        // API 호출 및 판독 결과 확인
        setProgressState(true)
        memberRepository.registerMember(
            RecommenderCodeRequest(
                recommenderCode,
                uuid
            )
        ).let { response ->
            when(response) {
                // Success Case
                is ApiResponse.ApiResultSuccess<*> -> {
                    // 공통 응답 검증 이후 처리
                    response.data.processResponse<SuccessResponse>(
                        fallback = {
                            if (listOf("6001", "6002").contains(it.code)) {
                                setProgressState(false)
                                onComplete(it.code)
                                true
                            } else false
                        }
                    ) { payload ->
                        setProgressState(false)
                        // On "0000" the callback receives the response code itself, so callers
                        // tell outcomes apart by the code string.
                        payload.code.let(onComplete)
                    }
                }
                // Failure Case
                is ApiResponse.ApiFailure -> {
                    handleRequestFailure(true)
                }
            }
        }
    }

    /**
     * 공통 응답 검증: "0000"은 성공 처리, "2401"은 인증 이벤트 전달,
     * 그 외는 fallback 처리 여부에 따라 오류 메시지 이벤트 전달
     */
    private inline fun <reified T : ErrorDetails> Any?.processResponse(
        noinline fallback: ((T) -> Boolean)? = null,
        onSuccess: (T) -> Unit
    ) {
        // Any response body that is not a ErrorDetails, including null, throws here instead of
        // being reported as an error.
        val body = this as ErrorDetails
        val code = body.code
        if (code == "0000") {
            // T is reified, so this cast is checked at runtime and throws if the body is some
            // other ErrorDetails subtype.
            onSuccess(body as T)
        } else if (code == "2401") {
            setProgressState(false)
            emit(LoginState2.DuplicatedLogin)
        } else if (fallback?.invoke(body as T) ?: false) {
            setProgressState(false)
        } else {
            val message = body.message
            // An empty server message becomes, for example, "error: 9999" for code "9999".
            val text = if (message.isEmpty()) "error: $code" else message
            emit(LoginState2.ServerError(LabelText.Text(text)))
            setProgressState(false)
        }
    }
}
