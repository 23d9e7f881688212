/*
 * Shows a user's drives on a map in two modes, with a second screen for deleting drives. In daily
 * mode, a daily list is fetched, and the first drive's detail points are drawn as a route with
 * highlighted runs, event markers and start and end pins. In monthly mode, the month's drive
 * points are fed to a cluster manager, and a tapped cluster fills the list shown by the Compose
 * content. When a year-month extra is present, the page starts in monthly mode and also loads a
 * web report. Every network request goes through the view model and resets the map on failure. The
 * edit screen fetches all drives, deletes the checked ones and reloads.
 */
package com.pritabex.dartnbiot.presentation.mydrive

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.F4
import com.talrevia.mapsdk.Hw0
import com.talrevia.mapsdk.J
import com.talrevia.mapsdk.Mw0
import com.talrevia.mapsdk.MyDriveDetailData
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.Sw0
import com.talrevia.mapsdk.Uw0
import com.talrevia.mapsdk.Vw0
import com.talrevia.mapsdk.a
import com.talrevia.mapsdk.ao
import com.talrevia.mapsdk.b
import com.talrevia.mapsdk.c
import com.talrevia.mapsdk.dx0
import com.talrevia.mapsdk.e
import com.talrevia.mapsdk.ex0
import com.talrevia.mapsdk.f
import com.talrevia.mapsdk.j
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.DriveDailyInfo
import com.talrevia.mapsdk.DriveHistoryViewModel
import com.talrevia.mapsdk.editScreen
import com.talrevia.mapsdk.constants.InvConstants
import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.geometry.LatLngBounds
import com.talrevia.mapsdk.maps.CameraPosition
import com.talrevia.mapsdk.maps.CameraUpdate
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapFragment
import com.talrevia.mapsdk.maps.InvMapOptions
import com.talrevia.mapsdk.maps.OnMapReadyCallback
import com.talrevia.mapsdk.style.clustering.Cluster
import com.talrevia.mapsdk.style.clustering.ClusterManager
import com.talrevia.mapsdk.style.shapes.InvImage
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvMarkerOptions
import com.talrevia.mapsdk.style.shapes.InvRoute
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import kotlinx.datetime.LocalDate

/**
 * 내 운행 페이지
 */
class MyDriveActivity : BaseActivity(), ClusterManager.OnRenderListener<Vw0>,
    ClusterManager.OnClickListener<Vw0>, OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so every map step before then is skipped through the safe calls.
     */
    private var inaviMap: InaviMap? = null
    private var clusterManager: ClusterManager<Vw0>? = null
    /**
     * Compared by position in onRenderCluster, so only the cluster at the tapped position is drawn
     * as selected.
     */
    private var selectedCluster: Cluster<Vw0>? = null
    private lateinit var myDriveDetailLauncher: ActivityResultLauncher<Intent>
    private lateinit var dateChangeLauncher: ActivityResultLauncher<Intent>

    private lateinit var binding: F4

    /**
     * Owns every request this page makes; the activity only passes callbacks and reacts to their
     * results.
     */
    private val viewModel: ex0 by viewModels<ex0>()

    private val clusterIconFactory by lazy { ao(this) }
    /**
     * A non-empty value switches the page into monthly report mode through isMonthlyReport.
     */
    private val monthlyReportYearMonth by lazy { intent?.getStringExtra("monthlyReportYearMonth") ?: "" }
    private val monthlyReportUrl by lazy { intent?.getStringExtra("monthlyReportUrl") ?: "" }
    private val nbiotId by lazy { intent?.getStringExtra("nbiotId") ?: "" }
    /**
     * Compose-observed state, so assigning it recomposes the content set up in initLayout.
     */
    private var periodType by mutableStateOf(dx0.DAILY)
    private var isProgressShown by mutableStateOf(false)
    private var selectedDate by mutableStateOf("")
    private var currentDate: String
        get() = selectedDate
        set(value) {
            selectedDate = value
        }
    /**
     * Filled by requestMyDriveFullDate with e() of each item, and null until that request
     * succeeds.
     */
    private var selectedDates by mutableStateOf<List<String>?>(null)
    /**
     * A snapshot state list, so clear and addAll in onClusterClick update the Compose list
     * directly.
     */
    private val monthlyItems = mutableStateListOf<Uw0>()
    private val dateList: List<String> by lazy {
        emptyList()
    }
    private val isMonthlyReport: Boolean
        get() = monthlyReportYearMonth.isNotEmpty()

    /**
     * Order matters here: the result launchers are registered during onCreate, and initDate sets
     * periodType and currentDate before initLayout composes with them. The resetMapView call finds
     * no map yet, because the map arrives asynchronously later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = F4.c(layoutInflater)
        setContentView(binding.root)

        registerGoSettingsLauncher()
        bindViewModel()
        initDate()
        initLayout()
        resetMapView()
        // The full-date request shows progress only for a monthly report, matching isProgressShown
        // set in initDate.
        requestMyDriveFullDate(isMonthlyReport)
    }

    private fun registerGoSettingsLauncher() {
        // Whatever the detail page returns, the shared detail and ADAS lists are emptied
        // afterwards. A RESULT_OK from it is passed on as this page's own result.
        myDriveDetailLauncher = registerActivityResultLauncher { result ->
            if (result.resultCode == RESULT_OK) {
                setResult(RESULT_OK)
            }
            detailInfos = emptyList()
            adasInfos = emptyList()
        }
        // After a date change, only RESULT_OK reloads, and by the current mode. Daily reloads
        // without clearing. Monthly clears, resets and requests the first six characters of
        // currentDate.
        dateChangeLauncher = registerActivityResultLauncher { result ->
            if (result.resultCode == RESULT_OK) {
                when (periodType) {
                    dx0.DAILY -> requestMyDriveDaily(currentDate)
                    dx0.MONTHLY -> {
                        clearDrivingData()
                        resetMapView()
                        requestMyDriveMonthly(currentDate.take(6))
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun bindViewModel() {
        observeViewModel(viewModel)
    }

    /**
     * A monthly report starts in monthly mode at day "01" of the given year-month, so a
     * 6-character year-month becomes an 8-character date. Taking take(6) of it later gives the
     * year-month back.
     */
    private fun initDate() {
        if (isMonthlyReport) {
            periodType = dx0.MONTHLY
            isProgressShown = true
            currentDate = monthlyReportYearMonth + "01"
        } else {
            // Uses the "date" extra when present, otherwise LocalDate.f().c().
            currentDate = (intent?.getStringExtra("date") ?: LocalDate.f().c())!!
        }
    }

    /**
     * Runs once the fragment's map is ready; before that, inaviMap and clusterManager are both
     * null. It caps zoom at 19 and turns off the compass, scale bar, tilt, rotation and logo
     * click.
     */
    override fun onMapReady(map: InaviMap) {
        map.maxZoom = 19.0
        map.uiSettings.isLogoClickEnabled = false
        map.uiSettings.isCompassVisible = false
        map.uiSettings.isScaleBarVisible = false
        map.uiSettings.isTiltGesturesEnabled = false
        map.uiSettings.isRotateGesturesEnabled = false
        map.symbolScale = 1.3
        inaviMap = map

        // Both listeners point back to this activity, so cluster rendering and clicks reach the
        // overrides below.
        clusterManager = ClusterManager<Vw0>(this, map).apply {
            minClusteringCount = 1
            onRenderListener = this@MyDriveActivity
            onClickListener = this@MyDriveActivity
        }
    }

    /**
     * The icon is built from the cluster's count and a flag that is true when the cluster sits at
     * selectedCluster's position. The marker is centred on that position, with zIndex -1.
     */
    override fun onRenderCluster(
        cluster: Cluster<Vw0>,
        markerOptions: InvMarkerOptions,
    ) {
        markerOptions.position = cluster.position
        markerOptions.iconImage = clusterIconFactory.b(
            cluster.count,
            cluster.position == selectedCluster?.position
        )
        markerOptions.anchor = PointF(0.5f, 0.5f)
        markerOptions.zIndex = -1
    }

    override fun onClusterClick(
        cluster: Cluster<Vw0>,
        markerOptions: InvMarkerOptions
    ): Boolean {
        // 선택된 클러스터는 선택 상태 아이콘으로 표시
        markerOptions.iconImage = clusterIconFactory.b(cluster.count, true)

        // Stored before invalidate, so the re-render draws this cluster as selected and any
        // earlier one as plain.
        selectedCluster = cluster

        clusterManager?.invalidate()

        monthlyItems.clear()
        // The cluster's items are copied in reverse order into monthlyItems, rebuilding a Uw0 from
        // each Vw0's getters.
        monthlyItems.addAll(cluster.items.reversed().map { item ->
            Uw0(
                item.h(),
                item.i().toString(),
                item.k().toString(),
                item.g(),
                item.l(),
            )
        })

        inaviMap?.moveCamera(CameraUpdate.targetTo(cluster.position))

        // Returning true from both click handlers reports the click as handled.
        return true
    }

    override fun onClusterItemClick(
        clusterItem: Vw0,
        markerOptions: InvMarkerOptions
    ): Boolean {
        return true
    }

    /**
     * Individual items get no marker options of their own here; only clusters are styled.
     */
    override fun onRenderClusterItem(
        clusterItem: Vw0,
        markerOptions: InvMarkerOptions
    ) {
        return
    }

    private fun initLayout() {
        binding.c.setContent {
            val dailyState by viewModel.T().collectAsStateWithLifecycle()
            // Any state other than UiState.Success gives an empty daily list.
            val dailyList = (dailyState as? UiState.Success<List<Hw0>>)?.data ?: emptyList()
            // The lambdas passed here are the only way the Compose content changes the period, the
            // date or the month, opens a drive, or finishes the page.
            J(
                viewModel,
                periodType,
                isProgressShown,
                dailyList,
                monthlyItems,
                currentDate,
                selectedDates,
                dateList,
                { type: dx0 ->
                    periodType = type
                    // Switching period clears list, selection, clusters and shapes, then recentres
                    // before fetching the new mode's data.
                    clearDrivingData()
                    resetMapView()
                    when (type) {
                        dx0.DAILY -> requestMyDriveDaily(currentDate)
                        dx0.MONTHLY -> requestMyDriveMonthly(currentDate.take(6))
                        else -> Unit
                    }
                },
                { date: String ->
                    currentDate = date
                    // Picking a day does not call clearDrivingData, so monthlyItems and
                    // selectedCluster are left as they were.
                    resetMapView()
                    requestMyDriveDaily(date)
                },
                { yearMonth: String ->
                    clearDrivingData()
                    resetMapView()
                    requestMyDriveMonthly(yearMonth)
                },
                { drivingId: String -> requestMyDriveDetail(drivingId, true) },
                { drivingId: String, timeRange: String -> openDrivingDetail(drivingId, timeRange) },
                { shown: Boolean -> isProgressShown = shown },
                { yearMonth: String -> loadMonthlyReport(yearMonth) },
                { intent: Intent -> dateChangeLauncher.launch(intent) },
                { clearDrivingData() },
                { finish() }
            )
        }
        binding.b.setContent {
            a(b().primary.toArgb(), true) {
                // LaunchedEffect(Unit) runs once on first composition, so the report is loaded
                // once per composition, and only for a monthly report.
                LaunchedEffect(Unit) {
                    if (isMonthlyReport) {
                        loadMonthlyReport(monthlyReportYearMonth)
                    }
                }
            }
        }

        val cameraPosition =
            CameraPosition(InvConstants.POSITION_INAVI.target, 17.0)

        val options = InvMapOptions()
            .scaleBarVisible(false)
            .textureViewMode(true)
            .camera(cameraPosition)

        // An existing fragment under R.id.map_fragment is reused, for example one restored by the
        // fragment manager. A new one is added only when none is found, and either way getMapAsync
        // leads to onMapReady.
        var mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as InvMapFragment?
        if (mapFragment == null) {
            mapFragment = InvMapFragment.newInstance(options)
            supportFragmentManager.beginTransaction().add(R.id.map_fragment, mapFragment).commit()
        }

        mapFragment.getMapAsync(this)
    }

    /**
     * 운행 상세 정보를 받아 ADAS 정보가 있으면 상세 화면으로 이동한다.
     */
    private fun openDrivingDetail(drivingId: String, timeRange: String) {
        // getNetworkErrorMessage gives a value that goes to the view model as its first argument.
        // If that value is null or empty, the request is not made at all. The same guard opens
        // every request method below.
        val networkErrorMessage = getNetworkErrorMessage()?.takeIf { it.isNotEmpty() } ?: return

        viewModel.Y(
            networkErrorMessage,
            drivingId,
            true,
            { detailData: List<Mw0> ->
                val adas = detailData.extractAdasInfos()
                // When no detail points come back or none of them carries ADAS items, a toast is
                // shown instead of the detail page.
                if (detailData.isEmpty() || adas.isEmpty()) {
                    showToast(getString(R.string.conre_my_drive_empty_adas), Toast.LENGTH_SHORT)
                } else {
                    // The data is handed over through the companion lists rather than intent
                    // extras. The detail launcher clears those lists again when the detail page
                    // returns.
                    detailInfos = detailData
                    adasInfos = adas
                    val intent = Intent(this, MyDriveDetailActivity::class.java).apply {
                        putExtra("drivingId", drivingId)
                        putExtra("timeRange", timeRange)
                    }
                    myDriveDetailLauncher.launch(intent)
                }
            },
            { resetMapView() }
        )
    }

    private fun requestMyDriveDaily(dateString: String) {
        val networkErrorMessage = getNetworkErrorMessage()?.takeIf { it.isNotEmpty() } ?: return

        // On success, only the first daily entry's j() is used, and its detail is fetched without
        // progress. An empty list draws nothing further.
        viewModel.X(
            networkErrorMessage,
            dateString,
            { dailyInfos: List<Hw0> ->
                dailyInfos.firstOrNull()?.j()?.let { drivingId ->
                    requestMyDriveDetail(drivingId, false)
                }
            },
            { resetMapView() }
        )
    }

    private fun requestMyDriveDetail(drivingId: String, isShowProgress: Boolean) {
        val networkErrorMessage = getNetworkErrorMessage()?.takeIf { it.isNotEmpty() } ?: return

        viewModel.Y(
            networkErrorMessage,
            drivingId,
            isShowProgress,
            { detailData: List<Mw0> -> showDetailOnMap(detailData) },
            { resetMapView() }
        )
    }

    private fun requestMyDriveFullDate(isShowProgress: Boolean) {
        val networkErrorMessage = getNetworkErrorMessage()?.takeIf { it.isNotEmpty() } ?: return

        viewModel.Z(
            networkErrorMessage,
            isShowProgress,
            { fullDateInfos: List<Sw0> ->
                selectedDates = fullDateInfos.map { it.e() }
            },
            { resetMapView() }
        )
    }

    /**
     * onSuccess is called after the markers and camera have been updated.
     */
    private fun requestMyDriveMonthly(yearMonth: String, onSuccess: (() -> Unit)? = null) {
        val networkErrorMessage = getNetworkErrorMessage()?.takeIf { it.isNotEmpty() } ?: return

        viewModel.a0(
            networkErrorMessage,
            yearMonth,
            { monthlyList: List<Uw0> ->
                showMonthlyItemsOnMap(monthlyList)
                onSuccess?.invoke()
            },
            { resetMapView() }
        )
    }

    /**
     * Differs from resetMapView: it also drops the monthly list and the selection, but it leaves
     * the camera where it is.
     */
    private fun clearDrivingData() {
        monthlyItems.clear()
        selectedCluster = null
        clusterManager?.clearItems()
        inaviMap?.clearShapes()
    }

    /**
     * Returns the camera to the default position at zoom 17, but keeps monthlyItems and
     * selectedCluster.
     */
    private fun resetMapView() {
        inaviMap?.apply {
            clearShapes()
            moveCamera(CameraUpdate.targetTo(InvConstants.POSITION_INAVI.target, 17.0))
        }
        clusterManager?.clearItems()
    }

    private fun drawDrivingRoute(parsedDetailItems: List<Mw0>) {
        // i() and j() give the latitude and longitude of each point. A list with fewer than two
        // points returns before the route, the highlights and the event markers are drawn.
        if (parsedDetailItems.isEmpty()) return

        val coordinates = ArrayList<LatLng>(parsedDetailItems.map { LatLng(it.i().toDouble(), it.j().toDouble()) })
        // 전체 운행 경로
        if (coordinates.size < 2) return
        // The full route is one link drawn in a single colour, with a repeating arrow pattern
        // every 100.
        InvRoute.InvRouteLink(coordinates).apply {
            setLineColor(Color.parseColor("#30426F"))
            setStrokeColor(Color.parseColor("#30426F"))
        }.let {
            InvRoute().apply {
                setLinks(listOf(it))
                setLineWidth(j(ROUTE_LINE_WIDTH))
                setPatternImage(InvImage(R.drawable.inv_pattern_arrow))
                setPatternMargin(100)
            }
        }.setMap(inaviMap)

        // k() 지점이 연속된 구간을 강조 경로로 표시
        val fcCoordinates = ArrayList<LatLng>()
        fun drawHighlight() {
            InvRoute.InvRouteLink(ArrayList(fcCoordinates)).apply {
                setLineColor(Color.parseColor("#E6FF6464"))
                setStrokeColor(Color.parseColor("#E6FF6464"))
            }.let {
                InvRoute().apply {
                    setLinks(listOf(it))
                    setLineWidth(j(8))
                }
            }.setMap(inaviMap)
        }
        // A run of k() items is drawn once a non-k() item or the end of the list ends it, and only
        // with two or more points. Flags T,T,F,T,F draw one segment of 2 points and drop the lone third point.
        for (mw in parsedDetailItems) {
            if (mw.k()) {
                fcCoordinates.add(LatLng(mw.i().toDouble(), mw.j().toDouble()))
                continue
            }
            if (fcCoordinates.size < 2) {
                fcCoordinates.clear()
                continue
            }
            drawHighlight()
            fcCoordinates.clear()
        }
        // Draws a run that lasts to the end of the list, which no later non-k() item would
        // otherwise close.
        if (fcCoordinates.size >= 2) drawHighlight()

        // 이벤트 코드별 마커
        parsedDetailItems.extractAdasInfos().forEach { adas ->
            val latLng = LatLng(adas.n().toDouble(), adas.o().toDouble())
            // Only event codes "10", "100" and "101" get a marker; any other code is skipped.
            val iconRes = when (adas.r()) {
                "10" -> R.drawable.conre_ic_map_fc
                "100" -> R.drawable.conre_ic_map_speeddown
                "101" -> R.drawable.conre_ic_map_speedup
                else -> null
            }
            if (iconRes != null) {
                InvMarker().apply {
                    setPosition(latLng)
                    setIconImage(InvImage(iconRes))
                    setAnchor(PointF(0.5f, 0.5f))
                    setAllowOverlapSymbols(true)
                }.setMap(inaviMap)
            }
        }
    }

    /**
     * An empty detail list resets the map instead of drawing. A missing map drops the data without
     * drawing anything.
     */
    private fun showDetailOnMap(parsedDetailItems: List<Mw0>) {
        if (parsedDetailItems.isEmpty()) {
            resetMapView()
            return
        }

        val map = inaviMap ?: return
        val coordinates = ArrayList<LatLng>(parsedDetailItems.map { LatLng(it.i().toDouble(), it.j().toDouble()) })
        val boundsBuilder = LatLngBounds.Builder().apply {
            coordinates.forEach { include(it) }
        }
        // 출발 핀 이미지 높이를 기준으로 여백 계산
        val bitmapOptions = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
        }
        // Decoded in full only to read the pin's height, then recycled at once.
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.conre_ic_map_pin_start, bitmapOptions)
        val iconSize = bitmap.height
        bitmap.recycle()
        // With a pin 60 tall, the side padding is 60 and the map's bottom padding is -120. The top
        // padding adds j(40) to 60 and doubles the sum.
        val topDesPx = (j(40) + iconSize) * 2
        val desPx = iconSize * 2
        val detailSidePadding = iconSize
        when {
            coordinates.size > 1 -> {
                try {
                    // The padding call is wrapped so that an exception from it is printed and does
                    // not stop the camera move.
                    map.setPadding(0, 0, 0, -desPx)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                map.moveCamera(
                    CameraUpdate.fitBounds(
                        /* bounds = */ boundsBuilder.build(),
                        /* paddingLeft = */ detailSidePadding,
                        /* paddingTop = */ topDesPx,
                        /* paddingRight = */ detailSidePadding,
                        /* paddingBottom = */ 0
                    )
                )
                // After fitting several points, the zoom cap drops from the 19 set in onMapReady
                // to 18.
                map.maxZoom = 18.0
            }

            coordinates.size == 1 -> {
                try {
                    map.setPadding(0, 0, 0, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                map.moveCamera(
                    CameraUpdate.targetTo(
                        LatLng(coordinates[0].latitude, coordinates[0].longitude),
                        17.0
                    )
                )
            }

            else -> return
        }

        // Shapes are cleared only after the camera has moved, so the new route replaces the old
        // one.
        map.clearShapes()
        drawDrivingRoute(parsedDetailItems)

        // 출발 지점
        parsedDetailItems.firstOrNull()?.let { item ->
            InvMarker().apply {
                setPosition(LatLng(item.i().toDouble(), item.j().toDouble()))
                setIconImage(InvImage(R.drawable.conre_ic_map_pin_start))
                setAllowOverlapSymbols(true)
            }.setMap(map)
        }

        // 도착 지점
        parsedDetailItems.lastOrNull()?.let { item ->
            InvMarker().apply {
                setPosition(LatLng(item.i().toDouble(), item.j().toDouble()))
                setIconImage(InvImage(R.drawable.conre_ic_map_pin_arrival))
                setAllowOverlapSymbols(true)
            }.setMap(map)
        }
    }

    /**
     * Each monthly entry becomes one cluster item at j() and k(), and invalidate redraws the
     * clusters. An empty list leaves the map cleared with the camera unmoved.
     */
    private fun showMonthlyItemsOnMap(monthlyInfos: List<Uw0>) {
        val map = inaviMap ?: return
        map.clearShapes()
        clusterManager?.clearItems()

        val coordinates = mutableListOf<LatLng>()

        monthlyInfos.forEach { item ->
            val latLng = LatLng(item.j().toDouble(), item.k().toDouble())
            val markerItem = Vw0(latLng, item.i(), item.h(), item.l())
            clusterManager?.addItem(markerItem)
            coordinates.add(latLng)
        }

        clusterManager?.invalidate()

        val boundsBuilder = LatLngBounds.Builder().apply {
            coordinates.forEach { include(it) }
        }
        // The left, right and bottom padding are j(48), and the top is twice that.
        val topDesPx = j(48)
        val desPx = topDesPx + topDesPx
        try {
            map.setPadding(0, 0, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        when {
            coordinates.size > 1 -> {
                map.moveCamera(
                    CameraUpdate.fitBounds(
                        /* bounds = */ boundsBuilder.build(),
                        /* paddingLeft = */ topDesPx,
                        /* paddingTop = */ desPx,
                        /* paddingRight = */ topDesPx,
                        /* paddingBottom = */ topDesPx
                    )
                )
                map.maxZoom = 18.0
            }

            coordinates.size == 1 -> {
                map.moveCamera(
                    CameraUpdate.targetTo(
                        LatLng(coordinates[0].latitude, coordinates[0].longitude), 17.0
                    )
                )
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadMonthlyReport(yearMonth: String) {
        // This is the view set up as a WebView below. It is made visible and configured even when
        // no report URL is given.
        val webView = binding.h

        with(webView) {
            visibility = View.VISIBLE
            settings.javaScriptEnabled = true
            settings.textZoom = 100
            clearCache(true)
            clearHistory()
            webViewClient = object : WebViewClient() {}
        }

        val nbiotInfoUrl = monthlyReportUrl
        // With a blank URL, the view stays visible but nothing is loaded.
        if (nbiotInfoUrl.isBlank()) return

        // nbiotId and yearMonth are added as encoded query parameters to whatever URL the intent
        // supplied.
        val uri = Uri.parse(nbiotInfoUrl)
            .buildUpon()
            .appendQueryParameter("nbiotId", nbiotId)
            .appendQueryParameter("yearMonth", yearMonth)
            .build()

        webView.loadUrl(uri.toString())
    }

    /**
     * Flattens each point's g() list in point order into one list of ADAS items.
     */
    private fun List<Mw0>.extractAdasInfos(): List<MyDriveDetailData.AdasItem> = map { it.g() }.flatten()

    override fun showToast(message: String, duration: Int) {
        // Toasts go through the view model's showToast, with the duration converted by Pd1.a.
        viewModel.showToast(message, Pd1.a(duration))
    }

    companion object {
        private const val ROUTE_LINE_WIDTH = 4

        /**
         * These live in the companion, so they outlive this instance: they are set right before
         * the detail page is launched and emptied when it returns.
         */
        var detailInfos: List<Mw0> = emptyList()
        var adasInfos: List<MyDriveDetailData.AdasItem> = emptyList()
    }

    // The names this page calls the base activity's members by (its result launchers come from
    // BaseActivity.registerActivityResultLauncher): the view model's event observer, and the
    // stored uuid the drive requests are made for.
    private fun observeViewModel(viewModel: BaseViewModel2) = observeEvents(viewModel)

    private fun getNetworkErrorMessage(): String? = readPreference()
}

/**
 * The edit page of my drives, opened by a long press on a drive (extra "drivingId", the drive the
 * list starts at). It lists every drive and deletes the checked ones; after a delete the result is
 * RESULT_OK, so my drives reloads, and the list is fetched again.
 */
class MyDriveEditActivity : BaseActivity() {

    /**
     * Supplies the fetch and delete calls; items holds the last fetched list.
     */
    private val viewModel: DriveHistoryViewModel by viewModels()
    private var items by mutableStateOf<List<DriveDailyInfo>>(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        observeState(viewModel)
        val drivingId = intent?.getStringExtra("drivingId") ?: ""
        // Falls back to an empty uuid, and every fetch and delete uses that same value.
        val uuid = readPreference() ?: ""
        setContent {
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                editScreen(
                    viewModel = viewModel,
                    items = items,
                    initialIndex = items.indexOfFirst { it.drivingId == drivingId }.coerceAtLeast(0),
                    onBack = { finish() },
                    onRequestDelete = { checked ->
                        val onDeleted = {
                            setResult(RESULT_OK)
                            loadDrives(uuid)
                        }
                        // Every drive checked removes them all at once.
                        if (checked.size == items.size) {
                            viewModel.deleteAllMyDrive(uuid, onDeleted)
                        } else {
                            viewModel.deleteMultiMyDrive(uuid, checked.map { it.drivingId }, onDeleted)
                        }
                    }
                )
            }
        }
        // The first fetch starts after the content is set, so the screen first shows an empty
        // list.
        loadDrives(uuid)
    }

    private fun loadDrives(uuid: String) {
        // Replacing items recomposes the edit screen with the new list.
        viewModel.fetchAllMyDrive(uuid) { items = it }
    }
}
