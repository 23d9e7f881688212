/*
 * Shows a parked car's position on a map held by an InvMapFragment, with a pin at the stored
 * position, front and rear image actions, and an on-demand straight line from the user's location
 * to the car. Parking data comes from the launching intent's serialized extra or from a fetch
 * keyed on a non-blank readPreference() value, and every later step reads it back through
 * getParkingHistoryInfo(). Camera work is ordered: moveCameraToCar records pendingCameraUpdate,
 * updateCameraPadding reapplies it after changing the top inset, and moveCameraToRoute replays it
 * to leave the route view. isCameraMoving tells programmatic moves apart from gestures, and the
 * result feeds the Compose screen along with selectedImageUrl and isRouteShown. Two broadcast
 * receivers registered in onCreate are unregistered in onDestroy.
 */
package com.pritabex.dartnbiot.presentation.parking

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.En
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.GU
import com.talrevia.mapsdk.H4
import com.talrevia.mapsdk.Jh
import com.talrevia.mapsdk.Lh
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.RZ0
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.cE0
import com.talrevia.mapsdk.iE0
import com.talrevia.mapsdk.jE0
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.FileCopyHelper
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.constants.InvConstants
import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.maps.CameraAnimationType
import com.talrevia.mapsdk.maps.CameraPosition
import com.talrevia.mapsdk.maps.CameraUpdate
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapFragment
import com.talrevia.mapsdk.maps.InvMapOptions
import com.talrevia.mapsdk.maps.OnMapReadyCallback
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvPolyline
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.pritabex.dartnbiot.presentation.viewer.ImageViewerActivity
import kotlin.math.log
import kotlinx.coroutines.flow.FlowCollector

/**
 * The activity is itself the camera-change, camera-idle and map-ready listener; onMapReady
 * registers it on the map before any camera call is made.
 */
class ParkingPositionActivity : BaseActivity(), InaviMap.OnCameraChangeListener, InaviMap.OnCameraIdleListener, OnMapReadyCallback {
    companion object {
        private val TAG = ParkingPositionActivity::class.java.simpleName
        /**
         * Fallback coordinates that openNavigation uses, one axis at a time, when no parking
         * history is loaded.
         */
        private val DEFAULT_POSITION = InvConstants.POSITION_INAVI.target
        /**
         * Request code passed to startResolutionForResult in requestLocationSettings and matched
         * again in onActivityResult.
         */
        private const val GPS_REQUEST_CODE = 10
        private const val PERMISSION_REQUEST_CODE = 10
        private const val CAMERA_PADDING = 30
        private const val ROUTE_PADDING = 15
    }

    private val viewModel by viewModels<jE0>()
    /**
     * Markers and the polyline are created once and reused; they are shown by assigning a map and
     * hidden by setting map to null.
     */
    private val carMarker by lazy { InvMarker(R.drawable.conre_ic_map_pin) }
    private val myLocationMarker by lazy { InvMarker(R.drawable.conre_ic_map_departure) }
    private val routePolyline by lazy { InvPolyline() }
    private val resultReceiver by lazy { ParkingResultReceiver() }
    /**
     * Runs on each system minute tick and recomputes the displayed image URL from the current
     * history; it does nothing while no history is loaded.
     */
    private val timeTickReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val history = getParkingHistoryInfo() ?: return
                selectedImageUrl.value = history.t(this@ParkingPositionActivity)
            }
        }
    }
    /**
     * A missing extra becomes an empty string, which makes isChargeCodeSupported return false.
     */
    private val chargeCode by lazy { intent.getStringExtra("chargeCode") ?: "" }
    private var map: InaviMap? = null
    /**
     * Set to true just before each programmatic animated move and cleared in onCameraIdle, so
     * camera changes during those moves are not taken as user gestures.
     */
    private var isCameraMoving = false
    /**
     * The car-targeted update from moveCameraToCar; while it is non-null, moveCameraToCar does
     * nothing, and only the "10016" broadcast clears it.
     */
    private var pendingCameraUpdate: CameraUpdate? = null
    private lateinit var binding: H4
    private var fusedLocationHelper = Fg0(this)
    private val locationListener = LocationListener { location -> onLocationUpdated(location) }
    private val selectedImageUrl = mutableStateOf("")
    /**
     * Passed to the screen inverted, so it is true in the UI only while no user gesture has been
     * seen since the last programmatic move settled.
     */
    private val isUserGesturing = mutableStateOf(false)
    private val isRouteShown = mutableStateOf(false)

    private lateinit var locationPermissionLauncher: ActivityResultLauncher<Array<String>> // 런처를 멤버 변수로 선언

    /**
     * Maps the straight-line distance between the two points to a zoom level that shrinks as the
     * distance grows.
     */
    private fun calculateZoom(myPosition: LatLng, targetPosition: LatLng): Float {
        val distance = myPosition.distanceTo(targetPosition)
        val baseLine = distance + (distance / 2)
        // Example: distance 1000 gives baseLine 1500, log2(3) ≈ 1.585, level ≈ 14.415, finalLevel
        // 14, result 13.7; distance 100 gives level ≈ 17.74, finalLevel 17, result 16.7.
        val base = log(baseLine / 500, 2.0)
        val level = 16 - base
        // toInt truncates toward zero; a zero distance makes the log negative infinity, so level
        // is positive infinity and toInt clamps it to Int.MAX_VALUE, which is above 17 and
        // returned as is.
        val finalLevel = level.toInt()

        return if (finalLevel <= 17) {
            finalLevel - 0.3f
        } else {
            finalLevel.toFloat()
        }
    }

    // onCreate에서 런처를 등록하고, 콜백 메서드도 정의한다.
    private fun registerGoSettingsLauncher() {
        // registerForActivityResult must run before the activity is started, so this is called
        // from onCreate ahead of any launch.
        locationPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            // 이 람다가 '콜백'이다.
            val isAnyGranted = permissions.entries.any { it.value }
            if (isAnyGranted) {
                // isGpsEnabled also starts the settings request when GPS is off; in that case the
                // route is drawn later from onActivityResult instead of here.
                if (isGpsEnabled()) {
                    fusedLocationHelper.lastLatLng().also {
                        drawRoute(LatLng(it.latitude, it.longitude))
                    }
                }
            } else {
                viewModel.setPopupState(PopupState.PermissionDenied)
            }
        }
    }

    private fun openImageViewer(isFront: Boolean) {
        val history = getParkingHistoryInfo() ?: return
        // The front image comes from c1() and the rear from o(); the same pairing is used in
        // saveImage and shareImages.
        val imageUrl = if (isFront) history.c1() else history.o()
        Intent(this, ImageViewerActivity::class.java).apply {
            putExtra("viewerType", ImageViewerActivity.ViewerType.URL)
            putExtra("imageUrl", imageUrl)
        }.also { startActivity(it) }
    }

    private fun requestStoragePermissionAndSave(isFront: Boolean) {
        // Below Android Q, writing to shared storage needs WRITE_EXTERNAL_STORAGE; from Q on, no
        // permission is requested.
        val permissions =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else
                emptyArray<String>()

        // These action strings are the values onRequestPermissionsResult compares with
        // params["actionName"] to resume the save after the user answers.
        val action = if (isFront) "STORAGE_FRONT" else "STORAGE_REAR"
        val permissionHelper = AG0(this, permissions)
        val isAllGranted = permissionHelper.requestIfNeeded(
            ParkingPositionActivity::class.java.simpleName,
            action,
            null,
            null
        )

        // When not everything is granted yet, nothing is saved here; the save resumes only through
        // onRequestPermissionsResult.
        if (isAllGranted) {
            saveImage(isFront)
        }
    }

    private fun shareImages() {
        val history = getParkingHistoryInfo() ?: return
        val front = history.c1()
        val rear = history.o()
        Intent(this, ShareImageActivity::class.java).apply {
            putExtra("shareType", ShareImageActivity.ShareType.URL)
            putExtra("imageUrl1", front)
            putExtra("imageUrl2", rear)
        }.also { startActivity(it) }
    }

    private fun openNavigation() {
        // getParkingHistoryInfo is read separately for each coordinate, so either axis can fall
        // back to DEFAULT_POSITION on its own.
        RZ0.openMapNavigation(
            this,
            getParkingHistoryInfo()?.g() ?: DEFAULT_POSITION.latitude,
            getParkingHistoryInfo()?.d() ?: DEFAULT_POSITION.longitude
        )
    }


    @Composable
    private fun ParkingPositionScreen() {
        // Arguments are positional, so their order must match iE0.b's parameter list; the fifth is
        // the inverse of isUserGesturing.
        iE0.b(
            viewModel,
            { openAppSettings() },
            selectedImageUrl.value,
            isChargeCodeSupported(),
            !isUserGesturing.value,
            { moveCameraToRoute() },
            { isFront: Boolean -> openImageViewer(isFront) },
            { isFront: Boolean -> requestStoragePermissionAndSave(isFront) },
            isRouteShown.value,
            { requestLocationPermission() },
            { shareParkingInfo() },
            { shareImages() },
            { openNavigation() },
        )
    }

    private fun initLayout() {
        binding.c.setContent {
            ParkingPositionScreen()
        }

        binding.b.setContent {
            ConnectedTheme(
                LightColorScheme.primary.toArgb(),
                true,
            ) {}
        }
    }

    private fun observeParkingHistory() {
        observeViewModel(viewModel)

        // Runs when history is available: it sets the image URL, then camera, then padding, then
        // marker; the map steps return early while map is still null, and onMapReady repeats them.
        val onHistoryHandler: (cE0) -> Unit = { history ->
            selectedImageUrl.value = history.t(this)
            moveCameraToCar()
            updateCameraPadding()
            showCarMarker()
        }

        if (intent != null) {
            @Suppress("DEPRECATION")
            val cachedHistory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra("parkingHistoryInfo", cE0::class.java)
            } else {
                intent?.getSerializableExtra("parkingHistoryInfo") as? cE0
            }

            if (cachedHistory != null) {
                // Cached history is handed to viewModel.a0 and handled at once, with no fetch.
                viewModel.a0(cachedHistory)
                onHistoryHandler(cachedHistory)
            } else {
                fetchParkingHistory(onHistoryHandler)
            }
        } else {
            fetchParkingHistory(onHistoryHandler)
        }

        // Collected while the activity is started; NULL_HISTORY clears the pin, the route and all
        // map shapes, then shows a toast, and every other value is ignored.
        GU.collectWhenStarted(this, viewModel.U(), FlowCollector<En> {
            when (it) {
                En.NULL_HISTORY -> {
                    hideCarMarker()
                    hideRouteAndMarkers()
                    map?.clearShapes()
                    showToast(getString(R.string.conre_parking_position_none), 0)
                }

                else -> { }
            }
        })
    }

    private fun isChargeCodeSupported(): Boolean {
        val supportedCodes = arrayOf("104", "102", "105")
        return supportedCodes.contains(chargeCode)
    }

    private fun moveCameraToCar() {
        // Once a car update has been recorded, later calls keep it, so repeated history or map
        // callbacks do not recompute it.
        if (pendingCameraUpdate != null) return

        val inaviMap = map ?: return
        val history = getParkingHistoryInfo() ?: return

        val cameraUpdate = CameraUpdate
            .targetTo(
                history.position,
                17.0
            )
        // Moved without an animation type here; the stored update is later replayed with Linear
        // animation by moveCameraToRoute.
        inaviMap.moveCamera(cameraUpdate)
        pendingCameraUpdate = cameraUpdate
    }

    private fun moveCameraToRoute() {
        // Leaves the route view: clears the flag and hides the route, then replays the stored car
        // update as a programmatic move; with no stored update it only hides.
        isRouteShown.value = false
        hideRouteAndMarkers()

        pendingCameraUpdate?.also {
            map?.also { map ->
                isCameraMoving = true
                map.moveCamera(
                    it.setAnimationType(CameraAnimationType.Linear)
                )
            }
        }
    }

    private fun hideCarMarker() {
        carMarker.map = null
    }

    private fun hideRouteAndMarkers() {
        myLocationMarker.map = null
        routePolyline.map = null
    }

    private fun saveImage(isFront: Boolean) {
        val history = getParkingHistoryInfo() ?: return
        val url = if (isFront) history.c1() else history.o()
        // A blank URL for the chosen side saves nothing and shows no toast.
        if (url.isBlank()) return

        FileCopyHelper().doSaveImage(this, arrayListOf(url)) { success ->
            if (success) {
                showToast(getString(R.string.conre_save_image_complete), 0)
            } else {
                showToast(getString(R.string.conre_save_image_fail), 0)
            }
        }
    }

    private fun requestLocationSettings() {
        // Asks for high accuracy with a 10000 ms interval and a 5000 ms minimum;
        // setAlwaysShow(true) asks for the settings dialog to be shown.
        LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, 10000)
            .setMinUpdateIntervalMillis(5000)
            .build().also { locationRequest ->
                LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest)
                    .setAlwaysShow(true)
                    .build().also {
                        LocationServices.getSettingsClient(this)
                            .checkLocationSettings(it)
                            .addOnFailureListener { exception ->
                                if (exception is ResolvableApiException) {
                                    try {
                                        exception.startResolutionForResult(
                                            this@ParkingPositionActivity,
                                            GPS_REQUEST_CODE
                                        )
                                    } catch (sendEx: IntentSender.SendIntentException) { }
                                }
                            }
                    }
            }
    }

    private fun fetchParkingHistory(onSuccess: ((cE0) -> Unit)? = null) {
        // A null or blank value returns without fetching, so onSuccess is never called in that
        // case.
        val carPlate = readPreference()?.takeIf { !it.isBlank() } ?: return
        viewModel.Y(carPlate, onSuccess)
    }

    private fun shareParkingInfo() {
        // With no front or rear image, sharing goes straight to navigation instead of offering the
        // two-item choice.
        if (!hasImageUrls()) {
            openNavigation()
            return
        }

        val title = getString(R.string.conre_share)
        val shareImageItem = Jh(getString(R.string.conre_share_car_image)) { shareImages() }
        val shareLocationItem = Jh(getString(R.string.conre_share_car_location)) { openNavigation() }
        val items = listOf(shareImageItem, shareLocationItem)
        viewModel.I(Lh.b(items, title, false, true))
    }

    private fun requestLocationPermission() {
        // 이미 경로를 표시하고 있다면 카메라를 원위치로 이동
        if (isRouteShown.value) {
            moveCameraToRoute()
            return
        }
        // 표시되지 않았다면 권한을 요청
        val requiredPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        locationPermissionLauncher.launch(requiredPermissions)
    }

    private fun updateCameraPadding() {
        val inaviMap = map ?: return
        val history = getParkingHistoryInfo() ?: return
        val hasImageUrl = hasImageUrls()

        // The top padding reserves the pin bitmap's pixel height plus AppUtils.dpToPx(248) or AppUtils.dpToPx(130).
        // The larger value is used when history.r() is not blank. With no image URLs the padding
        // is 0.
        val toTop = if (hasImageUrl) {
            // inJustDecodeBounds is false, so the whole pin bitmap is decoded just to read its
            // pixel height, and it is recycled at once.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = false }
            val imageHeight = BitmapFactory.decodeResource(
                resources,
                R.drawable.conre_ic_map_pin,
                options
            ).run {
                height.also { recycle() }
            }

            val maxPinHeight = if (!history.r().isBlank()) {
                AppUtils.dpToPx(248)
            } else {
                AppUtils.dpToPx(130)
            }
            imageHeight + maxPinHeight
        } else {
            0
        }

        inaviMap.setPadding(
            /*left*/ 0,
            /*top*/ toTop,
            /* right*/ 0,
            /* bottom */ 0
        )

        // Reapplying the stored car update places the car within the new padded area.
        pendingCameraUpdate?.also {
            inaviMap.moveCamera(it)
        }
    }

    /**
     * Has a side effect: when GPS is off it starts the location settings request before returning
     * false.
     */
    private fun isGpsEnabled(): Boolean {
        getLocationManager().also {
            if (!it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestLocationSettings()
                return false
            }
        }
        return true
    }

    private fun showCarMarker() {
        // The pin is shown only when neither image URL is set.
        if (hasImageUrls()) return

        val history = getParkingHistoryInfo() ?: return
        val inaviMap = map ?: return
        // Removes every existing shape first, so a route drawn earlier is also cleared.
        inaviMap.clearShapes()

        carMarker.position = history.position
        carMarker.map = inaviMap
    }

    private fun drawRoute(myPosition: LatLng, isMoveCamera: Boolean = true) {
        val inaviMap = map ?: return
        // Hiding runs before the history check, so with no history the old route disappears and
        // nothing new is drawn.
        hideRouteAndMarkers()
        val history = getParkingHistoryInfo() ?: return
        val dst = history.position

        routePolyline.also {
            it.coords = listOf(myPosition, dst)
            it.map = inaviMap
        }

        myLocationMarker.also {
            it.position = myPosition
            it.map = inaviMap
        }

        // Location updates pass false, so only user-triggered route requests move the camera.
        if (isMoveCamera) {
            val zoom = calculateZoom(myPosition, dst)
            isCameraMoving = true
            inaviMap.moveCamera(
                CameraUpdate
                    .targetTo(dst, zoom.toDouble() - 0.2F)
                    .setAnimationType(CameraAnimationType.Easing, 1000)
            )
        }
        isRouteShown.value = true
    }

    private fun onLocationUpdated(location: Location) {
        // Redraws the route from the new location while leaving the camera where it is.
        drawRoute(location.toLatLng(), false)
    }

    private fun hasImageUrls(): Boolean {
        val history = getParkingHistoryInfo() ?: return false
        // True if at least one of the front and rear URLs is non-blank; false when no history is
        // loaded.
        return listOf(history.c1(), history.o()).any {
            !it.isBlank()
        }
    }

    private fun Location.toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    private fun getLocationManager(): LocationManager {
        return getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    private fun getParkingHistoryInfo(): cE0? {
        return viewModel.V()
    }

    override fun showToast(message: String, duration: Int) {
        // The integer duration is converted with Pd1.a before reaching the view model.
        viewModel.showToast(message, Pd1.a(duration))
    }

    private fun observeViewModel(viewModel: BaseViewModel2) = bindViewModel(viewModel)

    // ----------------------------- 오버라이드 메서드들 ---------------------------------------------

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GPS_REQUEST_CODE) {
            // isRouteShown is set before the route is drawn, and drawRoute sets it again; when the
            // user declines, only a toast is shown.
            if (resultCode == RESULT_OK) {
                isRouteShown.value = true
                fusedLocationHelper.lastLatLng().also {
                    drawRoute(LatLng(it.latitude, it.longitude))
                }
            } else {
                showToast(getString(R.string.conre_parking_gps_off_message), 0)
            }
        }
    }

    override fun onCameraChange(reason: Int) {
        // Only a change with reason -1 that arrives outside a programmatic move marks the user as
        // gesturing.
        if (!isCameraMoving && reason == -1) {
            isUserGesturing.value = true
        }
    }

    override fun onCameraIdle() {
        // Clears the gesture flag only when the idle ends a programmatic move, then always resets
        // isCameraMoving.
        if (isCameraMoving) {
            isUserGesturing.value = false
        }
        isCameraMoving = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = H4.c(layoutInflater).also {
            setContentView(it.root)
        }
        val filter = IntentFilter("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
        // Both receivers are registered as not exported, so only broadcasts from this app reach
        // them.
        ContextCompat.registerReceiver(
            this,
            resultReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        val timeTickFilter = IntentFilter(Intent.ACTION_TIME_TICK)
        ContextCompat.registerReceiver(
            this,
            timeTickReceiver,
            timeTickFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Order matters: the launcher must exist before the UI can call requestLocationPermission,
        // and history can arrive before the map, which onMapReady covers.
        registerGoSettingsLauncher() // 여기서 런처 등록
        initLayout()
        observeParkingHistory()

        val options = InvMapOptions().apply {
            camera(CameraPosition(InvConstants.POSITION_INAVI.target, 17.0))
            scaleBarVisible(false)
        }

        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found.
        val fragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as InvMapFragment?
            ?: InvMapFragment.newInstance(options).also {
                supportFragmentManager.beginTransaction().add(R.id.map_fragment, it).commit()
            }

        fragment.getMapAsync(this)
    }

    override fun onDestroy() {
        unregisterReceiver(resultReceiver)
        unregisterReceiver(timeTickReceiver)
        // Removes locationListener from the LocationManager before the activity is torn down.
        getLocationManager().apply {
            removeUpdates(locationListener)
        }
        super.onDestroy()
    }

    override fun onMapReady(map: InaviMap) {
        map.addOnCameraChangeListener(this)
        map.addOnCameraIdleListener(this)
        map.uiSettings.run {
            isLogoClickEnabled = false
            isCompassVisible = false
            isScaleBarVisible = true
            isTiltGesturesEnabled = false
            isRotateGesturesEnabled = false
        }
        map.setSymbolScale(1.3)
        // The map reference is stored before the camera, padding and marker steps because each of
        // them returns early while map is null.
        this.map = map
        moveCameraToCar()
        updateCameraPadding()
        showCarMarker()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Without stored "PermissionUtil" parameters, the result is ignored.
        val params = kV0.get("PermissionUtil") ?: return

        if (grantResults.isEmpty()) return

        // Only the first result is checked; a denial shows the permission-denied popup and stops.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            viewModel.setPopupState(PopupState.PermissionDenied)
            return
        }
        val actionName = params["actionName"].toString()
        if (actionName == "STORAGE_FRONT") {
            saveImage(true)
        } else if (actionName == "STORAGE_REAR") {
            saveImage(false)
        }
    }

    /**
     * Handles the app's result broadcast: code "10015" closes the screen, code "10016" reloads the
     * history, and other codes are ignored.
     */
    private inner class ParkingResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT" -> {
                    val code = intent.getStringExtra("code")
                    when (code) {
                        "10015" -> {
                            finish()
                        }

                        "10016" -> {
                            fetchParkingHistory(
                                onSuccess = {
                                    pendingCameraUpdate = null
                                    moveCameraToCar()
                                    updateCameraPadding()
                                    showCarMarker()
                                    hideRouteAndMarkers()
                                }
                            )
                        }
                        else -> { }
                    }
                }
            }
        }
    }

    // ------------------------------------- 클래스 정의 종료 ---------------------------------------
}
