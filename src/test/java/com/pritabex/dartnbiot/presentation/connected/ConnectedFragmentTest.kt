package com.pritabex.dartnbiot.presentation.connected

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import com.google.firebase.FirebaseApp
import com.pritabex.dartnbiot.R
import com.pritabex.dartnbiot.Screens
import com.pritabex.dartnbiot.Windows
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxManageActivity
import com.pritabex.dartnbiot.presentation.blackboxmanage.BlackboxRegActivity
import com.pritabex.dartnbiot.presentation.carmanage.CarManageActivity
import com.pritabex.dartnbiot.presentation.carmanage.CarRegActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableEditActivity
import com.pritabex.dartnbiot.presentation.carmanage.consumable.ConsumableHisActivity
import com.pritabex.dartnbiot.presentation.connected.sos.SosActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.serviceinfo.ServiceInfoActivity
import com.pritabex.dartnbiot.presentation.settings.SettingsActivity
import com.pritabex.dartnbiot.presentation.splash.SplashActivity
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.StandInTest
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import android.os.Looper
import java.time.Duration
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The Connected tab (J52c cloud safety alert, J53c blackbox management, J54c SOS card, J55c switch dash cam,
 * J56c the row's add card and the referral popup after its registration (J23), J57c service extension, J58c car card; J42-J45c/J47c car management of the registered car) through
 * MainActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ConnectedFragmentTest : StandInTest() {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        FirebaseApp.initializeApp(app)
        AppPrefs.putString(app, AppPrefs.clientKeyName, backend.clientKey)
        AppPrefs.putString(app, AppPrefs.authTokenKey, "token-M-100-1")
        AppPrefs.putString(app, AppPrefs.uuidKey, "DC-0001")
    }

    private var controller: ActivityController<MainActivity>? = null
    private var sos: ActivityController<SosActivity>? = null
    private val others = mutableListOf<ActivityController<*>>()

    /**
     * Closes the main screen and runs what the main looper still holds: Robolectric empties the looper between tests,
     * and a Compose dispatch left in it never runs, so no composition of a later test in this JVM would recompose.
     */
    @After
    fun closeScreen() {
        controller?.pause()?.stop()?.destroy()
        sos?.pause()?.stop()?.destroy()
        others.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    /** The main screen on the Connected tab, with the member's dash cams listed. */
    private fun connectedTab(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller!!.get()
        awaitOnMainLooper { "My car" in Windows.texts() }
        assertTrue(Windows.click(app.getString(R.string.title_connected)))
        awaitOnMainLooper { app.getString(R.string.conre_in_use) in Windows.texts() }
        return main
    }

    private fun MainActivity.started(): Intent {
        awaitOnMainLooper { shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun cloudSafetyAlertIsSwitchedOff() {
        val main = connectedTab()
        assertEquals("Y", AppPrefs.getString2(app, AppPrefs.cloudAlertFlagKey))
        assertTrue(Windows.click(app.getString(R.string.conre_settings_cloud_safety_alert)))
        assertEquals("N", AppPrefs.getString2(app, AppPrefs.cloudAlertFlagKey))
    }

    @Test
    fun sosCardOpensTheSosContactsWhenSosIsOn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS)
        // as the login stores it from the dash cam's settings (the seed's DC-0001 has SOS in use; SnsLoginActivityTest)
        AppPrefs.putString(app, AppPrefs.sosFlagKey, "Y")
        val main = connectedTab()
        assertTrue(Windows.click(app.getString(R.string.conre_settings_sos)))
        val started = main.started()
        assertEquals(SosActivity::class.java.name, started.component?.className)
        sos = Robolectric.buildActivity(SosActivity::class.java, started).setup()
        awaitOnMainLooper { Windows.texts().containsAll(listOf("Mom", "010-1111-2222")) }
    }

    @Test
    fun sosCardOpensTheSettingsWhenSosIsOff() {
        AppPrefs.putString(app, AppPrefs.sosFlagKey, "N")
        val main = connectedTab()
        assertTrue(Windows.click(app.getString(R.string.conre_settings_sos)))
        val settings = main.started()
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        assertEquals("N", settings.getStringExtra("fmsConnectYn"))
    }

    @Test
    fun anotherDashCamFromTheListBecomesTheActiveOne() {
        Windows.call("${backend.url}app/dongle/register", "{\"ctn\":\"01087654321\"}")
        val main = connectedTab()
        awaitOnMainLooper { "Second car" in Windows.texts() }
        assertTrue(Windows.click("Second car"))
        awaitOnMainLooper { AppPrefs.getString2(app, AppPrefs.uuidKey) == "DC-0002" }
        assertEquals("DC-0002", backend.selectedUuid)
    }

    @Test
    fun extensionOpensTheServiceInfoOfTheDashCam() {
        val main = connectedTab()
        assertTrue(Windows.clickAfter("My car"))
        val service = main.started()
        assertEquals(ServiceInfoActivity::class.java.name, service.component?.className)
        assertEquals("30", service.getStringExtra("extensionType"))
        assertEquals("${backend.url}media/DC-0001/extension.png", service.getStringExtra("imgUrl"))
        assertEquals("DC-0001", service.getStringExtra("uuid"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theRegisteredCarOpensCarManagementWhoseCarInfoPageDeletesIt() {
        val main = connectedTab()
        awaitOnMainLooper { Windows.texts().any { "42,000" in it } }
        // J42: the engine oil, changed at 38,000 km on a 10,000 km cycle, has 6,000 km left of the car's 42,000
        assertTrue(Windows.texts().containsAll(listOf("6,000km left", app.getString(R.string.conre_consumable_good))))
        assertTrue(app.getString(R.string.conre_consumable_require_change) !in Windows.texts())
        Screens.png(main, "connected-car")
        // J43: a consumable of the card opens its history
        assertTrue(Windows.click("ENGINE_OIL"))
        assertEquals(ConsumableHisActivity::class.java.name, main.started().component?.className)
        // the car card's Show all follows its title
        assertTrue(Windows.clickAfter(app.getString(R.string.car_manage)))
        val intent = main.started()
        controller!!.pause()
        val opened = Robolectric.buildActivity(CarManageActivity::class.java, intent).setup()
        val manage = opened.get()
        // the page's own texts, once the windows are laid out
        val onPage = { Windows.texts().let { Screens.texts(manage) } }
        awaitOnMainLooper { onPage().containsAll(listOf("My car", "ENGINE_OIL", "6,000km left", app.getString(R.string.conre_consumable_good))) }
        // J44c: a consumable opens the consumables editor
        assertTrue(Screens.click(manage, "ENGINE_OIL"))
        assertEquals(ConsumableEditActivity::class.java.name, shadowOf(manage).nextStartedActivity.component?.className)
        assertTrue(Screens.click(manage, "My car"))
        awaitOnMainLooper { onPage().containsAll(listOf("(34B5678)", "Gasoline", "42,000 km", "Insurer", "2027.02.28")) }
        Screens.png(manage, "car-info")
        // J45c: the page's settings sheet deletes the car, and car management reloads without it
        assertTrue(Windows.clickAfter(app.getString(R.string.car_info)))
        awaitOnMainLooper { Windows.click(app.getString(R.string.delete_car)) }
        awaitOnMainLooper { Windows.click(app.getString(R.string.conre_delete)) }
        awaitOnMainLooper { backend.received.any { it.first == "POST app/carpart/modify" && it.second["initYn"]?.jsonPrimitive?.content == "Y" } }
        awaitOnMainLooper { "My car" in onPage() && "ENGINE_OIL" !in onPage() }
        // J47c: back hands the car to Main, whose Connected tab then offers to register one
        @Suppress("DEPRECATION") manage.onBackPressed()
        shadowOf(main).receiveResult(intent, shadowOf(manage).resultCode, shadowOf(manage).resultIntent)
        opened.pause().stop().destroy()
        controller!!.resume()
        awaitOnMainLooper { Windows.texts().any { app.getString(R.string.car_reg_title) in it } }
        Screens.png(main, "connected-no-car")
    }

    @Test
    fun theCarCardOfACarNotYetRegisteredOpensTheCarRegistration() {
        Windows.call("${backend.url}app/carpart/modify", "{\"uuid\":\"DC-0001\",\"initYn\":\"Y\"}")
        val main = connectedTab()
        assertTrue(Windows.clickAfter(app.getString(R.string.car_manage)))
        val carReg = main.started()
        assertEquals(CarRegActivity::class.java.name, carReg.component?.className)
        assertEquals(null, carReg.getStringExtra("fromActivity"))
    }

    @Test
    fun showAllOfTheDashCamsOpensBlackboxManagement() {
        val main = connectedTab()
        // The car card has its own "Show all" above; the dash cam section's follows its title.
        assertTrue(Windows.clickAfter(app.getString(R.string.blackbox_manage)))
        assertEquals(BlackboxManageActivity::class.java.name, main.started().component?.className)
    }

    @Test
    fun theAddCardOfTheDashCamRowOpensTheRegistration() {
        val main = connectedTab()
        awaitOnMainLooper { app.getString(R.string.register_new_blackbox) in Windows.texts() }
        assertTrue(Windows.click(app.getString(R.string.register_new_blackbox)))
        assertEquals(BlackboxRegActivity::class.java.name, main.started().component?.className)
    }

    /** J23 from the start (app/init: the member uses referral codes), a new dash cam's registration push brings up the referral popup. */
    @Test
    fun theRegistrationPushOfANewDashCamBringsUpTheReferralPopup() {
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        shadowOf(app).grantPermissions(*requested.orEmpty())
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().also { others += it }.get()
        awaitOnMainLooper { shadowOf(splash).peekNextStartedActivity() != null }
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val main = connectedTab()
        awaitOnMainLooper { Windows.click(app.getString(R.string.register_new_blackbox)) }
        val started = main.started()
        val reg = Robolectric.buildActivity(BlackboxRegActivity::class.java, started).setup()
        awaitOnMainLooper { Windows.click(app.getString(R.string.confirm)) }
        awaitOnMainLooper { Windows.type(0, "01087654321") }
        assertTrue(Windows.click("Request verification"))
        awaitOnMainLooper { backend.received.any { it.first == "POST app/dongle/register" } }
        app.sendBroadcast(Intent("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT").setPackage(app.packageName).putExtra("code", "10011"))
        awaitOnMainLooper { reg.get().isFinishing }
        reg.pause().stop().destroy()
        shadowOf(main).receiveResult(started, shadowOf(reg.get()).resultCode, shadowOf(reg.get()).resultIntent)
        awaitOnMainLooper { "Optional Referral code terms" in Windows.texts() }
        assertTrue(Windows.type(0, "FRIEND-7"))
        assertTrue(Windows.click(app.getString(R.string.confirm)))
        awaitOnMainLooper { "Register your car first." in Windows.texts() }
        assertEquals("FRIEND-7", backend.recommenderCodes["DC-0001"])
    }
}
