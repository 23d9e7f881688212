package com.talrevia.mapsdk

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The service information screen ([ServiceInfoScreen]): the page that extends the service, and the
 * partner stores around the user's position.
 */
class ServiceInfoViewModel : BaseViewModel2() {

    private val webPageUrlClient by lazy { WebPageUrlClient() }
    private val poiRepository by lazy { PoiRepository() }

    private val _isFirst = MutableStateFlow(true)
    /** True until the first store search has answered. */
    val isFirst: StateFlow<Boolean> get() = _isFirst.asStateFlow()

    private val _storeList = MutableStateFlow<List<SearchPoiResponse.Poi>>(emptyList())
    val storeList: StateFlow<List<SearchPoiResponse.Poi>> get() = _storeList.asStateFlow()

    /** Asks the server for the service extension page of this blackbox and hands its address on. */
    fun requestServiceUrl(uuid: String, onSuccess: (String) -> Unit) = viewModelScope.launch {
        setProgressState(true)
        webPageUrlClient.getWebPageUrl(uuid).suspendOnResponse { response ->
            setProgressState(false)
            onSuccess(response.url)
        }
    }

    /**
     * Searches the partner stores around the position (reward stores when [isStore]). Without
     * [refresh], a list already loaded is kept.
     */
    fun requestStoreList(latitude: Double, longitude: Double, refresh: Boolean, isStore: Boolean) = viewModelScope.launch {
        if (!refresh && _storeList.value.isNotEmpty()) return@launch
        setProgressState(true)
        val gridX = IntArray(1)
        val gridY = IntArray(1)
        CoordinateConverter().convertToGrid(longitude, latitude, gridX, gridY)
        poiRepository.searchPois(SearchPoiRequest(
            "${gridX[0]}",
            "${gridY[0]}",
            "1",
            "M",
            "0",
            "0",
            "10",
            if (isStore) CategoryCode.STORE_REWARD else CategoryCode.STORE,
            "2",
            "${gridX[0]}",
            "${gridY[0]}",
            if (isStore) "400000" else "100000",
            "1"
        )).suspendOnResponse { response ->
            setProgressState(false)
            _storeList.value = response.poi
            _isFirst.value = false
        }
    }

    fun showMessage(message: String) = showToast(message)
}
