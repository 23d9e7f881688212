/*
 * Base view model that holds one-shot login and error events plus several UI state flows (popup,
 * toast, tooltip, sheet, progress, navigation) that screens observe through read-only views, along
 * with lazily built service clients for subclasses. Subclasses pass a request's ApiResponse to
 * suspendOnResponse, which sends each result code to their success block, to a DuplicatedLogin
 * event or to a server-error event, and hides progress on each error branch. The popup, tooltip
 * and sheet setters ignore their empty value, so those states are reset only through the matching
 * clear functions.
 */
package com.talrevia.mapsdk

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModel
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.network.entry.EntryBase
import java.util.ArrayList
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

open class BaseViewModel2 : ViewModel() {
    /**
     * Each client below is built on first access and then reused for the life of this view model
     * instance.
     */
    protected val repository: ServiceClient by lazy{
        ServiceClient()
    }
    protected val resourceProvider: ResourceProvider by lazy {
        ResourceProvider()
    }
    protected val loader: WebPageUrlClient by lazy{
        WebPageUrlClient()
    }

    protected val analytics: MemberManagementClient by lazy{
        MemberManagementClient()
    }

    protected val networkClient: ConsumableManagementClient by lazy {
        ConsumableManagementClient()
    }

    protected val sessionStore: PointRepository by lazy{
        PointRepository()
    }

    protected val cacheManager: DongleApi by lazy{
        DongleApi()
    }

    protected val logger: HistoryRepository by lazy{
        HistoryRepository()
    }

    protected val preferences: ApiService by lazy{
        ApiService()
    }

    protected val dispatcher: ConnectedClient by lazy {
        ConnectedClient()
    }

    protected val settings: Settings by lazy {
        Settings()
    }
    protected val tracker: Tracker by lazy {
        Tracker()
    }

    protected val networkErrorMessage:LabelText.StringResource by lazy {
        LabelText.StringResource(R.string.network_error)
    }

    /**
     * A buffer of one with DROP_OLDEST lets tryEmit in emit always succeed without suspending. If
     * a collector has not taken the previous event, the newer one replaces it, and with no
     * collector and no replay the event is lost.
     */
    private val _eventFlow = MutableSharedFlow<LoginState2>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    private val _popupState = MutableStateFlow<PopupState>(PopupState.None)
    private val _toastState = MutableStateFlow<ToastState>(ToastState.Idle)
    private val _screenState = MutableStateFlow<TooltipUiState>(TooltipUiState.None)
    private val _uiState = MutableStateFlow<SheetUiState>(SheetUiState.Empty)
    private val _progressState = MutableStateFlow<ProgressState>(ProgressState.Hidden)
    private val _navigationEvent = MutableStateFlow<FlowEvent>(FlowEvent.None)


    /**
     * Hides progress and, unless isShowToast is false, emits a ServerError with the network error
     * text; overrides must call super to keep both.
     */
    @CallSuper
    open fun handleRequestFailure(isShowToast:Boolean = true) {
        setProgressState(false)

        if (isShowToast) {
            val message = LabelText.StringResource(R.string.network_error)
            emit(LoginState2.ServerError(
                message
            ))
        }

    }


    fun sendNavigationEvent(event:FlowEvent){
        // Passing through None first makes an event equal to the current value still register as a
        // change, since a StateFlow ignores assignments of an equal value.
        _navigationEvent.value = FlowEvent.None
        _navigationEvent.value = event
    }

    open fun setProgressState(isShow: Boolean, message: String = "") {
        _progressState.value = if (isShow) ProgressState.Show(message) else ProgressState.Hidden
    }

    fun setProgressState(isShow: Boolean, message: String = "", onCancel: (() -> Unit)? = null) {
        _progressState.value = if (isShow) ProgressState.Show(message,onCancel) else ProgressState.Hidden
    }

    fun setUiState(state: SheetUiState) {
        // 이전에 SheetUiState.Show 상태가 설정되었으면 무시.
        if ( state != SheetUiState.Empty && _uiState.value !is SheetUiState.Show) {
            _uiState.value = state
        }
    }


    fun showDefaultPopup(){
        _popupState.value = PopupState.NetworkError
    }

    fun setPopupState(popupUiState: PopupState){
        // None is ignored here; clearPopupState is the way to reset the popup.
        if (popupUiState == PopupState.None)
            return
        _popupState.value = popupUiState
    }

    fun showToast(message: String, duration: Long = 2000L) {
        _toastState.value = ToastState.Show(message, duration)
    }

    fun setScreenState(state: TooltipUiState){
        if (state == TooltipUiState.None)
            return
        _screenState.value = state
    }
    protected suspend fun <T : ErrorDetails> ApiResponse<T>.suspendOnResponse(
        fallback: ((T) -> Boolean)? = null,
        failure:(() -> Boolean)? = null,
        onSuccess: suspend (T) -> Unit
    ) {
        if (this is ApiResponse.ApiResultSuccess) {
            val result = data
            val errorCode = result.code
            // Example: code "0000" runs onSuccess and leaves the progress state as it is; "2401"
            // hides progress and emits DuplicatedLogin; any other code goes to fallback.
            if (errorCode == "0000") {
                onSuccess(result)
            } else if (errorCode == "2401") {
                setProgressState(false)
                emit(LoginState2.DuplicatedLogin)
            } else {
                // A fallback that returns true marks the code as handled: progress is hidden and
                // no event is emitted. A null fallback, or one that returns false, falls through
                // to the server error.
                if (fallback?.invoke(result) == true) {
                    setProgressState(false)
                    return
                } else {
                    // Example: code "1234" with an empty message shows "error: 1234".
                    val message = if (result.message.isNotEmpty()) {
                        result.message
                    } else {
                        // 오류 코드를 그대로 사용
                        "error: ${errorCode}"
                    }
                    val errorText = LabelText.Text(message)
                    emit(LoginState2.ServerError(errorText))
                    setProgressState(false)
                }
            }
        }

        // 실패 처리
        if (this is ApiResponse.ApiFailure) {
            // failure decides whether to show the network error, and without it the error is
            // shown. A response of neither type is ignored.
            handleRequestFailure(failure?.invoke() ?: true)
        }

    }

    fun clearUiState() {
        _uiState.value = SheetUiState.Empty
    }
    fun clearPopupState(){
        _popupState.value = PopupState.None
    }


    fun clearToast() {
        _toastState.value = ToastState.Idle
    }


    fun clearScreenState() {
        _screenState.value = TooltipUiState.None
    }

    protected fun emit(event: LoginState2) = _eventFlow.tryEmit(event)
    protected fun emitEvent(state: LoginState2) = emit(state)



    val navigationEvent: StateFlow<FlowEvent> get() = _navigationEvent.asStateFlow()
    val sheetUiState: StateFlow<SheetUiState> get() = _uiState.asStateFlow()
    val eventFlow: SharedFlow<LoginState2> get() = _eventFlow.asSharedFlow()
    val popupState: StateFlow<PopupState> get() = _popupState.asStateFlow()
    val progressState: StateFlow<ProgressState> get() = _progressState.asStateFlow()
    val toastState: StateFlow<ToastState> get() = _toastState.asStateFlow()
    val screenState: StateFlow<TooltipUiState> get() = _screenState.asStateFlow()

    /**
     * Reads the "message" entry of the first element. A null or empty list, or a missing entry,
     * gives an empty string.
     */
    protected val <E : EntryBase> ArrayList<E>?.message: String
        get() {
            if (this == null) return ""
            return firstOrNull()?.get("message") ?: ""
        }


    // The name the live, history and drive screens (LiveScreen, MapHistoryScreen, MyDriveScreen)
    // call this by.
    fun dismissPopup() = clearPopupState()
}
