/*
 * Shows one recorded drive on a map, with a Compose panel beside it that lists its ADAS events.
 * onCreate fills markers and items from MyDriveActivity.adasList, then sets up the Compose views
 * and asks for the map. onMapReady then draws the route from gpsList and attaches the prepared
 * markers. A focus request that arrives before the map is ready waits in pendingItem and is
 * replayed in onMapReady. Each time the camera stops, the centre is reverse-geocoded into
 * addressState, which the Compose panel reads.
 */
package com.pritabex.dartnbiot.presentation.mydrive

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import com.talrevia.mapsdk.B5
import com.talrevia.mapsdk.C5
import com.talrevia.mapsdk.G4
import com.talrevia.mapsdk.Pw0
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.CommonUiComponent
import com.talrevia.mapsdk.ConnectedTheme
import com.talrevia.mapsdk.LightColorScheme
import com.talrevia.mapsdk.ex0
import com.talrevia.mapsdk.yd0
import com.talrevia.mapsdk.constants.InvConstants
import com.talrevia.mapsdk.geometry.LatLng
import com.talrevia.mapsdk.geometry.LatLngBounds
import com.talrevia.mapsdk.maps.CameraAnimationType
import com.talrevia.mapsdk.maps.CameraPosition
import com.talrevia.mapsdk.maps.CameraUpdate
import com.talrevia.mapsdk.maps.InaviMap
import com.talrevia.mapsdk.maps.InvMapFragment
import com.talrevia.mapsdk.maps.InvMapOptions
import com.talrevia.mapsdk.maps.OnMapReadyCallback
import com.talrevia.mapsdk.style.shapes.InvImage
import com.talrevia.mapsdk.style.shapes.InvInfoWindow
import com.talrevia.mapsdk.style.shapes.InvInfoWindowViewAdapter
import com.talrevia.mapsdk.style.shapes.InvMarker
import com.talrevia.mapsdk.style.shapes.InvRoute
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import java.util.ArrayList

class MyDriveDetailActivity : BaseActivity(), OnMapReadyCallback {

    private lateinit var binding: G4
    private var map: InaviMap? = null
    /**
     * Holds an item that focusItem received while map was still null; onMapReady focuses it and
     * then clears it.
     */
    private var pendingItem: B5? = null

    private val viewModel: ex0 by viewModels()
    /**
     * Read once on first use; an absent extra or a missing intent gives an empty string.
     */
    private val timeRange: String by lazy { intent?.getStringExtra("timeRange").orEmpty() }

    /**
     * Holds one marker per entry in items, created in populateMarkers before the map exists;
     * onMapReady later assigns them all to the map.
     */
    private val markers = mutableListOf<InvMarker>()
    /**
     * Holds the point lists of on-route runs in which some record's l() flag was set, in track
     * order; drawRoute hands them out one by one to the OVER_SPEED items.
     */
    private val highlightPaths = mutableListOf<List<LatLng>>()

    private var selectedMarker: InvMarker? = null
    /**
     * selectItem flips this flag on each tap, and a second tap on the same marker hides the
     * window; focusItem only reads it.
     */
    private var isShowInfoWindow = true

    /**
     * A single info window shared by every marker; getView inflates a fresh yd0 layout on each
     * call and fills it from the tag of the marker the window is attached to. If that tag is not a
     * B5, the layout is returned unfilled.
     */
    private val invInfoWindow = InvInfoWindow().apply {
        adapter = object : InvInfoWindowViewAdapter() {
            override fun getView(infoWindow: InvInfoWindow): View {
                val binding = yd0.c(layoutInflater)
                val tvTitle = binding.d
                val tvDist = binding.c

                val item = infoWindow.marker.tag as? B5

                item?.let {
                    tvTitle.text = getSubText(it)

                    // Only OVER_SPEED events show the second text line, formatted with item.k();
                    // every other type hides it.
                    if (it.s() == C5.OVER_SPEED) {
                        tvDist.visibility = View.VISIBLE
                        tvDist.text =
                            String.format(getString(R.string.adas_over_speed_dist), it.k())
                    } else {
                        tvDist.visibility = View.GONE
                    }
                }

                return binding.root
            }

            // SPEED_UP and SPEED_DOWN share one format string but pass o() and n() in opposite
            // order; types outside the four handled ones give an empty title.
            private fun getSubText(item: B5): String {
                return when (item.s()) {
                    C5.FC -> getString(R.string.adas_fc)
                    C5.SPEED_UP -> String.format(
                        getString(R.string.adas_speed_change_info),
                        item.o(),
                        item.n(),
                        getString(R.string.adas_speed_up)
                    )
                    C5.SPEED_DOWN -> String.format(
                        getString(R.string.adas_speed_change_info),
                        item.n(),
                        item.o(),
                        getString(R.string.adas_speed_down)
                    )
                    C5.OVER_SPEED -> String.format(
                        getString(R.string.adas_over_speed_info),
                        item.n(),
                        item.o()
                    )
                    else -> ""
                }
            }
        }
    }

    /**
     * Snapshot state lists let the Compose panel recompose when populateMarkers clears and refills
     * this list.
     */
    private val items = mutableStateListOf<B5>()
    private val addressState = mutableStateOf("")

    /**
     * Reading the value inside setContent subscribes the composable, so setAddressText triggers a
     * recomposition.
     */
    private val address get() = addressState.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = G4.c(layoutInflater)
        setContentView(binding.root)

        loadAddressData()
        // populateMarkers runs before initLayout, so the markers list is already complete when the
        // asynchronous onMapReady attaches it.
        populateMarkers()
        initLayout()
    }

    fun initLayout() {
        binding.c.setContent {
            // Besides the text and the list, Pw0.d gets four callbacks: the first closes the page
            // with RESULT_OK, the second focuses an item, the third detaches the info window, and
            // the fourth puts every marker back to zIndex 0.
            Pw0.d(
                timeRange,
                address,
                items,
                {
                    setResult(RESULT_OK)
                    finish()
                },
                { item -> focusItem(item) },
                { invInfoWindow.map = null },
                { markers.forEach { it.zIndex = 0 } },
            )
        }

        binding.b.setContent {
            ConnectedTheme(
                LightColorScheme.primary.toArgb(),
                true,
            ) {
                detailScreenContent()
            }
        }

        // These options apply only when a new fragment is created here; if one already exists
        // under map_fragment, it is reused as it is.
        val options = InvMapOptions()
            .scaleBarVisible(false)
            .camera(CameraPosition(InvConstants.POSITION_INAVI.target, 17.0))

        var mapFragment: InvMapFragment? =
            supportFragmentManager.findFragmentById(R.id.map_fragment) as InvMapFragment?

        if (mapFragment == null) {
            mapFragment = InvMapFragment.newInstance(options)
            supportFragmentManager.beginTransaction()
                .add(R.id.map_fragment, mapFragment)
                .commit()
        }
        mapFragment.getMapAsync(this)
    }

    override fun onMapReady(map: InaviMap) {
        val setting = map.uiSettings
        setting.setLogoClickEnabled(false)
        setting.setCompassVisible(false)
        setting.setScaleBarVisible(false)
        setting.setTiltGesturesEnabled(false)
        setting.setRotateGesturesEnabled(false)
        map.symbolScale = 1.3

        // The listener reads this.map rather than the parameter, so it depends on the field
        // assignment a few lines below.
        map.addOnCameraIdleListener {
            val position = this.map?.cameraPosition
            position?.target?.let { latLng ->
                reverseGeocode(latLng)
            }
        }

        // The field has to be set before drawRoute, because the route and pins attach themselves
        // to this.map.
        this.map = map

        drawRoute()
        for (it in markers) {
            it.map = map
        }
        // A pending focus request wins; without one, the camera goes to the first GPS record at
        // zoom 17, and with no records it stays where it is.
        pendingItem?.let {
            focusItem(it)
        } ?: run {
            MyDriveActivity.gpsList.firstOrNull()?.let { record ->
                map.moveCamera(
                    CameraUpdate.targetTo(
                        LatLng(record.i().toDouble(), record.j().toDouble()),
                        17.0
                    )
                )
            }
        }
        pendingItem = null

        setResult(RESULT_OK)
    }

    // Splits the track into normal and highlighted links and remembers the highlighted paths.
    private fun drawRoute() {
        // Each record is added to the current run. When k() changes, the run becomes a link, and
        // the switching point also starts the next run, so neighbouring links share an end point.
        // Example with k() = F F T T F: at index 2 a route link [p0,p1,p2] is closed and the run
        // restarts at [p2]; at index 4 a highlight link [p2,p3,p4] is closed; the trailing run
        // [p4] has one point and is never drawn.
        val records = MyDriveActivity.gpsList
        if (records.isEmpty()) return

        val links = mutableListOf<InvRoute.InvRouteLink>()
        var routePoints = mutableListOf<LatLng>()

        var wasOnRoute = false
        var wasHighlighted = false

        highlightPaths.clear()

        records.forEachIndexed { index, record ->
            val point = LatLng(record.i().toDouble(), record.j().toDouble())
            routePoints.add(point)
            val isOnRoute = record.k()
            val isHighlighted = record.l()

            if (isOnRoute) {
                if (isHighlighted) wasHighlighted = true

                // If the very first record is on route, the run has one point, so no link is
                // closed and the run simply continues.
                if (!wasOnRoute) {
                    if (routePoints.size >= 2) {
                        links.add(makeRouteLink(routePoints))
                        routePoints.clear()
                        routePoints.add(point)
                    }
                } else {
                    // At the last record while still on route, the open run is closed here,
                    // because no later off-route record would close it.
                    if (index >= records.lastIndex) {
                        val linkPoints = routePoints.toList()
                        if (wasHighlighted) {
                            highlightPaths.add(linkPoints)
                            wasHighlighted = false
                        }
                        if (routePoints.size >= 2) {
                            links.add(makeHighlightLink(linkPoints))
                        }
                    }
                }
                wasOnRoute = true
            } else {
                if (wasOnRoute) {
                    if (routePoints.size >= 2) {
                        val linkPoints = routePoints.toList()
                        if (wasHighlighted) {
                            highlightPaths.add(linkPoints)
                            wasHighlighted = false
                        }
                        links.add(makeHighlightLink(linkPoints))
                        routePoints.clear()
                        routePoints.add(point)
                    }
                } else {
                    if (index >= records.lastIndex && routePoints.size >= 2) {
                        links.add(makeRouteLink(routePoints))
                    }
                }
                wasOnRoute = false
            }
        }

        // The route is created only when at least one link was built; it is not kept in a field,
        // so nothing detaches it afterwards.
        if (links.isNotEmpty()) {
            InvRoute().apply {
                setLinks(links)
                map = this@MyDriveDetailActivity.map
                lineWidth = DETAIL_LINE_WIDTH
                strokeWidth = 4
                patternImage = InvImage(R.drawable.inv_pattern_arrow)
                patternMargin = 200
            }
        }

        // With a single record, the start pin and the arrival pin sit at the same position.
        records.firstOrNull()?.let { record ->
            InvMarker().apply {
                position = LatLng(record.i().toDouble(), record.j().toDouble())
                iconImage = InvImage(R.drawable.conre_ic_map_pin_start)
                allowOverlapSymbols = true
                map = this@MyDriveDetailActivity.map
            }
        }

        records.lastOrNull()?.let { record ->
            InvMarker().apply {
                position = LatLng(record.i().toDouble(), record.j().toDouble())
                iconImage = InvImage(R.drawable.conre_ic_map_pin_arrival)
                allowOverlapSymbols = true
                map = this@MyDriveDetailActivity.map
            }
        }

        // Pairing goes by order: the i-th OVER_SPEED item gets the i-th highlight path. Extra
        // items get none, and extra paths go unused.
        var i = 0
        items.filter { it.s() == C5.OVER_SPEED }.forEach {
            highlightPaths.getOrNull(i++)?.let { path -> it.u(path) }
        }
    }

    private fun makeRouteLink(arrPoints: List<LatLng>): InvRoute.InvRouteLink {
        // The points are copied because drawRoute clears and reuses routePoints right after this
        // call.
        return InvRoute.InvRouteLink(arrPoints.toList()).apply {
            lineColor = "#4690FF".toColorInt()
            strokeColor = "#4255A2".toColorInt()
        }
    }

    private fun makeHighlightLink(highLightPoints: List<LatLng>): InvRoute.InvRouteLink {
        return InvRoute.InvRouteLink(highLightPoints).apply {
            lineColor = "#F4596C".toColorInt()
            strokeColor = "#4255A2".toColorInt()
        }
    }

    /**
     * Handles a marker tap and returns false when the map or the item is missing. Tapping marker A
     * three times shows the window (A is selected), then hides it (A is deselected), then shows it
     * again (A is selected).
     */
    private fun selectItem(item: B5?): Boolean {
        val map = map ?: return false
        val item = item ?: return false

        val route = item.p()
        val marker = item.m()

        isShowInfoWindow = !isShowInfoWindow

        if (selectedMarker == null || selectedMarker != marker) {
            isShowInfoWindow = true
            selectedMarker = marker
            showInfoWindow(map, marker, item.l())
        } else {
            selectedMarker = null
            if (isShowInfoWindow) {
                showInfoWindow(map, marker, item.l())
            } else {
                invInfoWindow.map = null
            }
        }

        // An OVER_SPEED item with a non-empty p() list fits the camera to that path; anything else
        // centres on q() at zoom 17 with no animation.
        if (item.s() == C5.OVER_SPEED && !route.isNullOrEmpty()) {
            fitRoute(map, route)
        } else {
            map.moveCamera(CameraUpdate.targetTo(item.q(), 17.0))
        }

        return true
    }

    /**
     * Used by the Compose list and by onMapReady; it keeps the current show or hide state instead
     * of toggling it, and raises only this item's marker to zIndex 1.
     */
    private fun focusItem(item: B5) {
        val map = map ?: run {
            pendingItem = item
            return
        }

        item.m().let { marker ->
            if (isShowInfoWindow) {
                showInfoWindow(map, marker, item.l())
            } else {
                invInfoWindow.map = null
            }
            for (m in markers) {
                m.zIndex = if (m == marker) 1 else 0
            }
        }

        val route = item.p()

        if (item.s() == C5.OVER_SPEED && !route.isNullOrEmpty()) {
            fitRoute(map, route)
        } else {
            // Unlike a marker tap, a list focus flies the camera there over ANIMATION_DURATION_MS.
            map.moveCamera(
                CameraUpdate.targetTo(item.q(), 17.0)
                    .setAnimationType(CameraAnimationType.Fly, ANIMATION_DURATION_MS)
            )
        }
    }

    private fun populateMarkers() {
        val adas = MyDriveActivity.adasList
        // When the list is empty, this returns before clearing, so earlier markers and items stay
        // as they were.
        if (adas.isEmpty()) return

        markers.forEach { it.map = null }
        markers.clear()
        items.clear()

        items.addAll(
            adas.mapNotNull { adasPoint ->
                val type = C5.entries.find {
                    // The event type is found by comparing h() with r() parsed as an Int; events
                    // with no matching C5 entry are dropped.
                    it.h() == adasPoint.r().toIntOrNull()
                }

                if (type == null) return@mapNotNull null

                // Over-speed events without any speed or distance data are skipped
                if (type == C5.OVER_SPEED &&
                    adasPoint.p().isBlank() &&
                    adasPoint.q().isBlank() &&
                    adasPoint.l().isBlank()
                ) return@mapNotNull null

                val item = B5(
                    type,
                    adasPoint.k().formatAddress(),
                    adasPoint.m().toLongOrNull() ?: 0L,
                    LatLng(adasPoint.n().toDouble(), adasPoint.o().toDouble()),
                    adasPoint.p(),
                    adasPoint.q(),
                    adasPoint.l(),
                )

                val marker = InvMarker().apply {
                    position = item.q()
                    iconImage = InvImage(type.c())
                    anchor = PointF(0.5f, 0.5f)
                    tag = item
                    allowOverlapSymbols = true

                    // The listener reads the tag set just above, so the tap reaches selectItem
                    // with this marker's own item.
                    setOnClickListener {
                        val itemTag = it.tag as? B5
                        selectItem(itemTag)
                    }
                }
                markers.add(marker)
                item.t(marker)
                item
            }
        )
    }

    private fun loadAddressData() {
        observeViewModel(viewModel)
    }

    private fun reverseGeocode(target: LatLng) {
        // The callback writes into addressState; a blank result shows the empty-address string,
        // and any other result is shortened by formatAddress.
        viewModel.b0(
            target.latitude.toString(),
            target.longitude.toString()
        ) { addr ->
            setAddressText(if (addr.isNotBlank()) addr.formatAddress() else getString(R.string.conre_address_empty))
        }
    }

    private fun setAddressText(value: String) {
        addressState.value = value
    }

    /**
     * Keeps the third-to-last and second-to-last space-separated words. Example: "A B C D" gives 4
     * words, so lastIndex = 1 and the result is "B C". A trailing space adds an empty token that
     * dropLastWhile removes. Fewer than 3 words, an empty string or the fixed placeholder text all
     * give the empty-address string.
     */
    private fun String.formatAddress(): String {
        return if (this == "알 수 없음") {
            return getString(R.string.conre_address_empty)
        } else if (isEmpty()) {
            getString(R.string.conre_address_empty)
        } else {
            val splitAddress = this.split(" ".toRegex())
            val noEmptyLastItems = splitAddress.dropLastWhile { it.isEmpty() }.toTypedArray()
            val addressItems = ArrayList(arrayListOf(*noEmptyLastItems))
            if (addressItems.size < 3) {
                getString(R.string.conre_address_empty)
            } else {
                val lastIndex = addressItems.size - 3
                String.format("%s %s", addressItems[lastIndex], addressItems[lastIndex + 1])
            }
        }
    }

    /**
     * Padding is taken from decoded bitmap sizes in pixels: pad = pin height + 30, and the third
     * padding argument is pin height + bubble width + 100. For example, a 60-pixel pin and a
     * 200-pixel bubble give 90 and 360. A single point is centred at zoom 17, and an empty list
     * leaves the camera alone.
     */
    private fun fitRoute(inaviMap: InaviMap, arrPoints: List<LatLng>) {
        val boundsBuilder = LatLngBounds.Builder()

        for (point in arrPoints) {
            boundsBuilder.include(point)
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        val inavi_ic_route_map_pin_start = BitmapFactory.decodeResource(
            resources,
            R.drawable.conre_ic_detail_fc_nor,
            options
        )
        val inavi_icon_route_info_bubble = BitmapFactory.decodeResource(
            resources,
            R.drawable.bubble_bg,
            options
        )
        val startPinHeight = inavi_ic_route_map_pin_start.height
        val pad = startPinHeight + 30
        if (arrPoints.size > 1) {
            try {
                inaviMap.setPadding(0, 0, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            inaviMap.moveCamera(
                CameraUpdate.fitBounds(
                    boundsBuilder.build(), pad, pad,
                    startPinHeight + inavi_icon_route_info_bubble.width + 100, pad
                )
            )
            // The maximum zoom is set after the fit and stays at 18.0 for every later camera move
            // on this map.
            inaviMap.maxZoom = 18.0
        } else if (arrPoints.size == 1) {
            val latLng = LatLng(
                arrPoints[0].latitude,
                arrPoints[0].longitude
            )
            inaviMap.moveCamera(CameraUpdate.targetTo(latLng, 17.0))
        }
    }

    /**
     * The offset comes from the pin drawable's intrinsic width w: x = xOffsetExtra × 1.45 × w and
     * y = w, so w = 40 with factor 1 gives (58, 40). A missing drawable gives an offset of (0, 0).
     * Assigning map last attaches the window to the marker.
     */
    private fun showInfoWindow(inaviMap: InaviMap, itemMarker: InvMarker, xOffsetExtra: Float = 1.0f) {
        val drawable =
            ContextCompat.getDrawable(this, R.drawable.conre_ic_detail_fc_nor)
        val markerSize = drawable?.intrinsicWidth?.toFloat() ?: 0f
        val xPos = xOffsetExtra * 1.45f * markerSize
        val yPos = markerSize * 1.0f
        invInfoWindow.apply {
            marker = itemMarker
            offset = PointF(xPos, yPos)
            map = inaviMap
        }
    }

    companion object {
        /**
         * Used as the route's line width, next to the fixed stroke width of 4.
         */
        private const val DETAIL_LINE_WIDTH = 31

        private const val ANIMATION_DURATION_MS = 200L
    }

    // The names this page calls the base activity's members by: the view model's event observer,
    // and the overlay's content, the view model's shared progress, toast and popup layer.
    private fun observeViewModel(viewModel: BaseViewModel2) = observeEvents(viewModel)

    @Composable
    private fun detailScreenContent() = CommonUiComponent(viewModel)
}

// The names this page reads the drive's route points and ADAS events by, which MyDriveActivity
// keeps in its companion before it opens this page.
private val MyDriveActivity.Companion.gpsList get() = MyDriveActivity.detailInfos
private val MyDriveActivity.Companion.adasList get() = MyDriveActivity.adasInfos
