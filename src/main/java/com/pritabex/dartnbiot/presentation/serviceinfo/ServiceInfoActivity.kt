/*
 * Hosts a two-screen Compose flow: a service information screen and a list of nearby reward
 * stores, switched by a NavHost whose destination changes set the top bar title. Intent extras
 * supply the extension type, image URL and uuid, and the view model supplies the service URL and
 * the store list. The reward button navigates to the store list and asks for stores at the
 * position from Fg0, but only while GPS is on. Store actions hand off to the dialer or a browser,
 * and error text goes to the view model rather than a system toast.
 */
package com.pritabex.dartnbiot.presentation.serviceinfo

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.maps.model.LatLng
import com.talrevia.mapsdk.ServiceInfoScreen
import com.talrevia.mapsdk.ServiceInfoViewModel
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.PoiInfo
import com.pritabex.dartnbiot.presentation.mymenu.NavigationTarget
import com.pritabex.dartnbiot.presentation.mymenu.StoreListScreen
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R

class ServiceInfoActivity : BaseActivity() {

    private val viewModel: ServiceInfoViewModel by viewModels()
    /**
     * Extras are read lazily because the intent is only available once the activity is running; a
     * missing extra becomes an empty string rather than null.
     */
    private val extensionType by lazy { intent.getStringExtra("extensionType") ?: "" }
    private val imgUrl by lazy { intent.getStringExtra("imgUrl") ?: "" }
    private val uuid by lazy { intent.getStringExtra("uuid") ?: "" }

    private val locationProvider: Fg0 by lazy { Fg0(this) }
    /**
     * A failed cast leaves this null, and isGpsEnabled then reports false.
     */
    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as? LocationManager }

    private fun initLayout() {
        setContent {
            val navController = rememberNavController()
            val currentTitle = remember { mutableStateOf(getString(Screen.ServiceInfo.titleResId)) }
            val isFirst by viewModel.isFirst.collectAsStateWithLifecycle()
            val isFirstState = remember { mutableStateOf(true) }

            // The listener is removed in onDispose, so recomposition or leaving the screen never
            // leaves a stale listener attached; routes other than the two below keep the current
            // title.
            DisposableEffect(navController) {
                val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                    val router = destination.route
                    when {
                        router == Screen.ServiceInfo.route -> {
                            currentTitle.value = getString(Screen.ServiceInfo.titleResId)
                        }

                        router == Screen.RewardStoreList.route -> {
                            currentTitle.value = getString(Screen.RewardStoreList.titleResId)
                        }
                    }
                }
                navController.addOnDestinationChangedListener(listener)
                onDispose { navController.removeOnDestinationChangedListener(listener) }
            }

            Scaffold(topBar = {
                TopBar(
                    title = currentTitle.value, onBackClick = {
                        if (navController.currentDestination?.route == Screen.RewardStoreList.route) {
                            // On the store list, back goes through the activity's back handling so
                            // it can return to the service screen; anywhere else the activity
                            // closes.
                            onBackPressed()
                            return@TopBar
                        }
                        finish()
                    })
            }, content = { innerPadding ->
                NavHost(
                    navController = navController,
                    startDestination = Screen.ServiceInfo.route,
                    modifier = Modifier.padding(innerPadding)
                ) {
                    // 서비스 이용 화면 진입
                    composable(Screen.ServiceInfo.route) {
                        // The reward button navigates first and then loads stores with refresh set
                        // to false; if GPS is off, the GPS-disabled callback runs instead.
                        ServiceInfoScreen(
                            extensionType = extensionType,
                            imgUrl = imgUrl,
                            onClickReward = {
                                navController.navigate(Screen.RewardStoreList.route)
                                refreshLocationOrNotify(refresh = false) {
                                    isFirstState.value = false
                                }
                            },
                            onClickExtend = ::requestServiceData
                        )
                    }
                    // The reward stores around the user, which the reward button navigates to: a store's number is
                    // dialled, its route opened in the browser.
                    composable(Screen.RewardStoreList.route) {
                        // The store list is re-mapped into PoiInfo on each emission, with distance
                        // converted with toLong. GPS state is read when this screen composes.
                        val stores by viewModel.storeList.collectAsStateWithLifecycle()
                        StoreListScreen(
                            poiInfos = stores.map { PoiInfo(it.poiId, it.rpx, it.rpy, it.name1, it.roadName, it.roadJibun, it.distance.toLong(), it.tel) },
                            gpsEnabled = isGpsEnabled(),
                            onRequestStoreList = { refresh -> refreshLocationOrNotify(refresh) { isFirstState.value = false } },
                            onClickStoreListButton = { target ->
                                when (target) {
                                    is NavigationTarget.Call -> dialPhone(target.telNumber)
                                    is NavigationTarget.Route -> openAirWeb(target.name, target.poiId, target.rpX, target.rpY)
                                }
                            }
                        )
                    }
                }
            })

        }
    }


    private fun loadInitialData() {
        bindViewModel(viewModel)
    }


    /**
     * GENERAL
     */
    private fun isGpsEnabled(): Boolean = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    private fun getLatLng() : LatLng = locationProvider.lastLatLng()

    /**
     * URL을 외부 화면으로 연다.
     */
    private fun openUrl(url: String) {
        // A URI that cannot be parsed yields a null intent, which takes the same error-message
        // path as a blank URL.
        val intent = try {
            Intent(Intent.ACTION_VIEW, url.toUri())
        } catch (_: Exception) {
            null
        }

        if (intent != null && !url.isNullOrBlank()) {
            try {
                startActivity(intent)
            } catch (_: Exception) {
                // Both failure paths show the same network_error string through showToast, which
                // here goes to the view model.
                showToast(getString(R.string.network_error), 0)
            }
        } else {
            showToast(getString(R.string.network_error), 0)
        }
    }

    /**
     * 전화 다이얼 화면을 연다.
     */
    private fun dialPhone(telNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = "tel:${telNumber}".toUri()
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            showToast(getString(R.string.network_error), 0)
        }
    }

    /**
     * 공기질 관리 서비스 이용
     */
    private fun openAirWeb(name: String, poiId: String, rpX: String, rpY: String) {
        // The name is percent-encoded before formatting, so "A B" becomes "A%20B". The resource
        // receives the name, rpX, rpY and poiId in that order.
        val requestUrl = getString(R.string.request_air_web, Uri.encode(name),rpX, rpY, poiId)
        val intent = Intent(Intent.ACTION_VIEW, requestUrl.toUri())
        startActivity(intent)
    }

    /**
     * Service API
     */

    private fun requestServiceData() {
        // The uuid comes from the intent and is an empty string if it was not supplied. The
        // returned URL is opened through openUrl, which checks for blank values.
        viewModel.requestServiceUrl(uuid){
            openUrl(it)
        }
    }

    /**
     * GPS 사용을 체크하고 지도 처리를 진행.
     */
    private fun refreshLocationOrNotify(refresh: Boolean, onGpsDisabled: () -> Unit) {
        // When GPS is off, the callback runs and no store request is sent. Otherwise the latitude
        // and longitude both come from Fg0's last position.
        if (!isGpsEnabled()) return onGpsDisabled()
        viewModel.requestStoreList(getLatLng().latitude, getLatLng().longitude, refresh, true)
    }

    companion object {
        const val CODE_10 = "10"
        const val CODE_20 = "20"
        const val CODE_30 = "30"
    }

    /**
     * OVERRIDE
     */
    override fun showToast(message: String, duration: Int) {
        // The duration argument is not passed on; the message is shown through the view model.
        viewModel.showMessage(message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set before the view model is bound.
        initLayout()
        loadInitialData()
    }
}
