/*
 * Tests ParkingPositionActivity against the backend after signing in as dash cam DC-0001. start
 * builds the activity with a charge code and waits for the parking address, which shows that the
 * last parking record has arrived. Tests then read the map through IconTaps and the toast and
 * sheet state from ParkingPositionViewModel. They also check the intents the activity queued. The
 * last test sends the app's result broadcast to show which code reloads the record and which
 * closes the screen.
 */
package com.pritabex.dartnbiot.presentation.parking

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.IconTaps
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.presentation.share.ShareImageActivity
import com.pritabex.dartnbiot.presentation.viewer.ImageViewerActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.ParkingPositionViewModel
import com.talrevia.mapsdk.SheetUiState
import com.talrevia.mapsdk.StandInTest
import com.talrevia.mapsdk.ToastState
import com.talrevia.mapsdk.style.shapes.InvPolyline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The parking position screen (J38a car on the map, J38b route, J38c image viewer, J38d save, J38e share, J38f result broadcasts). */
@RunWith(RobolectricTestRunner::class)
class ParkingPositionActivityTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    /** Starts the screen as the home card does without a cached history: it fetches the last parking itself. */
    private fun start(): ParkingPositionActivity {
        val intent = Intent(app, ParkingPositionActivity::class.java).putExtra("chargeCode", "105")
        val activity = Robolectric.buildActivity(ParkingPositionActivity::class.java, intent).setup().get()
        // The address text is the sign that the fetched parking record is on screen.
        awaitOnMainLooper { "Olympic-ro 300, Seoul" in Screens.texts(activity) }
        return activity
    }

    /**
     * ViewModelProvider(activity) returns the ViewModel held in the activity's ViewModelStore,
     * creating it on first request.
     */
    private fun viewModel(activity: ParkingPositionActivity) = ViewModelProvider(activity)[ParkingPositionViewModel::class.java]

    @Test
    fun theCarsLastParkingPlaceIsCentredOnTheMap() {
        val activity = start()
        val camera = IconTaps.map(activity)!!.cameraPosition
        // The camera targets the car's recorded position, 37.5126, 127.1025, at zoom 17, each
        // checked to within 1e-9.
        assertEquals(37.5126, camera.target.latitude, 1e-9)
        assertEquals(127.1025, camera.target.longitude, 1e-9)
        assertEquals(17.0, camera.zoom, 1e-9)
    }

    @Test
    fun aDashCamWithoutAParkingPlaceShowsTheNoneMessage() {
        // The uuid DC-0002 with charge code 102 selects a device with no parking record on the
        // backend.
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0002")
        val intent = Intent(app, ParkingPositionActivity::class.java).putExtra("chargeCode", "102")
        val activity = Robolectric.buildActivity(ParkingPositionActivity::class.java, intent).setup().get()
        val vm = viewModel(activity)
        // The empty result is reported through toastState, so the ViewModel is polled rather than
        // the screen.
        awaitOnMainLooper { vm.toastState.value is ToastState.Show }
        assertEquals("No parking position.", (vm.toastState.value as ToastState.Show).message)
    }

    @Test
    fun myLocationDrawsTheRouteToTheCarOnceLocationIsGranted() {
        val activity = start()
        // Location is granted only after start, so the first load runs without it and the route
        // can appear only after the tap.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // fromBottom(activity, 2) is the my-location control in this test; fromBottom(activity, 1)
        // is used for share below.
        assertTrue(IconTaps.fromBottom(activity, 2))
        val map = IconTaps.map(activity)!!
        awaitOnMainLooper { map.shapes.any { it is InvPolyline } }
        // single() fails if more than one polyline was drawn; the route's last point is the car.
        val route = map.shapes.filterIsInstance<InvPolyline>().single()
        assertEquals(37.5126, route.coords.last().latitude, 1e-9)
        assertEquals(127.1025, map.cameraPosition.target.longitude, 1e-9)
        // The longitude stays on the car, while a zoom below the initial 17 shows the camera has
        // changed since start.
        assertTrue(map.cameraPosition.zoom < 17.0)
    }

    @Test
    fun theFrontImageOpensInTheImageViewer() {
        val activity = start()
        assertTrue(Screens.click(activity, "Front"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, next.component?.className)
        assertEquals(ImageViewerActivity.ViewerType.URL, next.getSerializableExtra("viewerType"))
        // Only the ending of the image URL is checked, a .mp4 under the device's media path.
        assertTrue(next.getStringExtra("imageUrl")!!.endsWith("media/DC-0001/P-201-f.mp4"))
    }

    @Test
    fun savingTheFrontImageReportsTheOutcome() {
        val activity = start()
        val vm = viewModel(activity)
        // Unlike the click on the Front text in the viewer test, this taps an icon within the
        // Front card, retried until tapIconIn reports success.
        awaitOnMainLooper { IconTaps.tapIconIn(activity, "Front") }
        awaitOnMainLooper { vm.toastState.value is ToastState.Show }
        // The message is printed rather than asserted, so the test passes whatever outcome the
        // save reports.
        println("J38d save: " + (vm.toastState.value as ToastState.Show).message)
    }

    @Test
    fun shareOffersTheImagesAndTheLocation() {
        val activity = start()
        assertTrue(IconTaps.fromBottom(activity, 1))
        // The cast fails if the tap did not open a sheet.
        val sheet = viewModel(activity).sheetUiState.value as SheetUiState.Show
        assertEquals(listOf("Share car image", "Share car location"), sheet.items.map { it.title })

        // onClick is invoked on the sheet items directly; item 0 starts ShareImageActivity with
        // the front and back image URLs.
        sheet.items[0].onClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(ShareImageActivity::class.java.name, share.component?.className)
        assertTrue(share.getStringExtra("imageUrl1")!!.endsWith("P-201-f.mp4"))
        assertTrue(share.getStringExtra("imageUrl2")!!.endsWith("P-201-b.mp4"))

        sheet.items[1].onClick()
        val navigation = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigation.action)
        // Item 1 sends a geo: URI carrying the car's coordinates both as the point and as the
        // query.
        assertEquals("geo:37.5126,127.1025?q=37.5126,127.1025", navigation.dataString)
    }

    @Test
    fun resultBroadcastsRefreshOrCloseTheScreen() {
        val activity = start()
        val vm = viewModel(activity)
        val action = "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT"
        // The uuid is switched before the broadcast, so the reload for code 10016 fetches DC-0002,
        // which has no record, and the held history becomes null.
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0002")
        // setPackage makes the broadcast explicit to this app's package.
        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("code", "10016"))
        awaitOnMainLooper { vm.getParkingHistory() == null }

        app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("code", "10015"))
        // Code 10015 finishes the activity.
        awaitOnMainLooper { activity.isFinishing }
    }
}
