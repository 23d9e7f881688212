/*
 * Registers a blackbox either by a typed number (CTN) or by a scanned or hand-entered barcode,
 * behind a two-page Compose pager whose page indexes follow the SearchType ordinals. User actions
 * come from the top-level composable and effect functions at the bottom of the file into internal
 * activity methods. Those methods call the view model and, for an accepted request, start a
 * coroutine timeout job. The final outcome arrives by a broadcast with a fixed action, which
 * cancels that timeout and, on success, returns RESULT_OK and finishes. The CaptureManager and the
 * receiver are set up in onCreate, and onDestroy releases the CaptureManager and unregisters the
 * receiver.
 */
package com.pritabex.dartnbiot.presentation.blackboxmanage

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.Lg
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.Tg
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.aS
import com.talrevia.mapsdk.ie
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.vd0
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.journeyapps.barcodescanner.CaptureManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.talrevia.mapsdk.BlackboxRegScreen
import com.talrevia.mapsdk.SearchType

class BlackboxRegActivity : BaseActivity() {

  /**
   * Shared with the top-level functions below through registrationViewModel() and
   * callGetRegistrationViewModel(), which both return this same instance.
   */
  private val registrationViewModel by viewModels<Lg>()

  /**
   * Used only to post the delayed restart after a server switch.
   */
  private val handler by lazy { Handler(Looper.getMainLooper()) }
  private val locationProvider by lazy { Fg0(this) }
  /**
   * The "CAMERA" action name passed with this checker in startScannerIfPermitted is the same text
   * that onRequestPermissionsResult compares against.
   */
  private val cameraPermissionChecker by lazy { AG0(this, arrayOf(Manifest.permission.CAMERA)) }
  /**
   * Assigned in registerGoSettingsLauncher during onCreate, so openInputBarcode must not run
   * before then, or the lateinit access throws.
   */
  private lateinit var barcodeLauncher: ActivityResultLauncher<Intent>

  /**
   * stopRegistration cancels it and resets it to null.
   */
  private var timeoutJob: Job? = null

  /**
   * First read by the CaptureManager constructor in onCreate, so the callback is attached and the
   * status text is emptied before any scanning starts.
   */
  private val barcodeView by lazy {
    vd0.c(LayoutInflater.from(this))
      .b.apply {
        setStatusText("")
        c(BarcodeCallbackImpl(this@BlackboxRegActivity, this))
      }
  }

  /**
   * Lazy, so onCreate registers and onDestroy unregisters the same instance.
   */
  private val resultReceiver by lazy { BlackboxResultReceiver() }

  /**
   * Set to null in onDestroy, so later ?. calls on it do nothing.
   */
  private var captureManager: CaptureManager? = null

  private fun setLayout() {
    setContent {
      val statusMessage by registrationViewModel.t().collectAsStateWithLifecycle()
      val actionEnabled by registrationViewModel.e0().collectAsStateWithLifecycle()
      val searchType by registrationViewModel.c0().collectAsStateWithLifecycle()
      val searchActive by registrationViewModel.d0().collectAsStateWithLifecycle()
      val ctn by registrationViewModel.a0().collectAsStateWithLifecycle()

      // The tab order must match the SearchType ordinals. pageChangedEffect compares the page with
      // BY_BARCODE.ordinal, and registerContent scrolls to BY_CTN.ordinal.
      val tabs = listOf(stringResource(id = R.string.register_by_ctn), stringResource(id = R.string.register_by_barcode))

      val pagerState = rememberPagerState(pageCount = { tabs.size })

      // Keyed on Unit, so it runs once when this content first composes.
      LaunchedEffect(Unit) { initialEffect(this@BlackboxRegActivity) }
      // Reruns on every page change and also for the initial page. searchType is the value
      // collected at that composition.
      LaunchedEffect(pagerState.currentPage) { pageChangedEffect(pagerState, this@BlackboxRegActivity, searchType) }

      // Only these three popup states draw a dialog. Each dialog's action clears the popup state
      // through the functions below.
      when (statusMessage) {
        is PopupState.PermissionDenied -> {
          com.talrevia.mapsdk.n(
            message = stringResource(R.string.conre_permission_denied_message),
            leftText = stringResource(R.string.conre_go_permission_settings),
            rightText = stringResource(R.string.conre_no),
            onLeftClick = { goPermissionSettings(this@BlackboxRegActivity) },
            onRightClick = { dismissPermission(this@BlackboxRegActivity) },
          )
        }
        is PopupState.RegBlackboxAfter -> com.talrevia.mapsdk.c { regBlackboxAfterClose(this@BlackboxRegActivity) }
        is PopupState.LegalResponsibility -> com.talrevia.mapsdk.x { legalResponsibilityAction(this@BlackboxRegActivity) }
        else -> {}
      }

      com.talrevia.mapsdk.a(registrationViewModel, showLoading = true) {
        registerContent(pagerState, tabs, actionEnabled, searchActive, ctn, this@BlackboxRegActivity)
      }
    }
  }

  /**
   * On expiry the job first stops the registration as timed out and posts the message if there is
   * one, then calls u0(true).
   */
  private fun startTimeout(timeoutMs: Long, timeoutMessage: String) {
    startTimeoutJob(
      timeoutMs = timeoutMs,
      timeoutMessage = timeoutMessage
    ) {
      registrationViewModel.u0(true)
    }
  }

  /**
   * isTimeout is true only when the call comes from the timeout job or from
   * setRegisterTimerExpired(true).
   */
  private fun stopRegistration(isTimeout: Boolean = false) {
    registrationViewModel.x0(isTimeout)
    timeoutJob?.cancel()
    timeoutJob = null
  }

  /**
   * stopRegistration cancels this same running job, but the steps after it still run because none
   * of them suspends. Because the job is in lifecycleScope, destroying the activity also cancels
   * it.
   */
  private fun startTimeoutJob(
    timeoutMs: Long,
    timeoutMessage: String,
    onTimeout: () -> Unit
  ) {
    timeoutJob = lifecycleScope.launch {
      delay(timeoutMs)
      stopRegistration(isTimeout = true)
      // The BUSY case passes an empty message, so its timeout posts nothing.
      if (timeoutMessage.isNotEmpty()) {
        registrationViewModel.M(timeoutMessage)
      }
      onTimeout()
    }
  }

  /**
   * Only BY_BARCODE_AFTER also opens the RegBlackboxAfter popup.
   */
  private fun setRegType(type: Tg) {
    registrationViewModel.w0(type)
    when (type) {
      Tg.BY_BARCODE_AFTER -> {
        registrationViewModel.setPopupState(PopupState.RegBlackboxAfter)
      }
      else -> {}
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Created before setLayout and given no saved state, so the scanner view exists before the
    // content asks for it.
    captureManager = CaptureManager(this, barcodeView).apply {
      initializeFromIntent(intent, null)
    }

    setLayout()

    // The receiver checks for this same action string again.
    val filter = IntentFilter().apply {
      addAction("com.pritabex.dartnbiot.SEND_BROADCAST_RESULT")
    }
    // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from being delivered to this
    // receiver.
    ContextCompat.registerReceiver(
      this, resultReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED
    )
    registerGoSettingsLauncher()

    bindViewModel(registrationViewModel)
  }

  override fun onResume() {
    super.onResume()
    // captureManager.y() is called only when the camera permission is already granted.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      captureManager?.y()
    }
  }

  override fun onPause() {
    super.onPause()
    captureManager?.w()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Cancels any pending timeout first, so no timeout message is posted after destruction.
    stopRegistration()
    unregisterReceiver(resultReceiver)
    captureManager?.v()
    captureManager = null
  }

  override fun showToast(message: String, duration: Int) {
    registrationViewModel.showToast(message, Pd1.a(duration))
  }

  // Hidden codes entered as a CTN switch the app between the development and production servers.
  private fun handleServerSwitch(ctn: String): Boolean {
    // Read once, and each hidden code branch then compares it with "Y".
    val devMode = AppPrefs.getString2(this, AppPrefs.devServerKey)
    return when (ctn) {
      "##개발서버" -> {
        // "Y" in AppPrefs.devServerKey marks the development server as active. A code matching the current mode
        // only reports it, and nothing restarts.
        if (devMode == "Y") {
          registrationViewModel.M("개발서버 접속 중입니다.")
        } else {
          AppPrefs.putString(this, AppPrefs.devServerKey, "Y")
          registrationViewModel.M("개발서버로 변경합니다.")
          // The message is posted first, and the restart follows 1500 ms later on the main looper.
          handler.postDelayed({ restartDelayedFromDev() }, 1500)
        }
        // Both hidden codes return true whatever the mode, so requestCtnRegistration never sends
        // them for registration.
        true
      }

      "##상용서버" -> {
        // Mirrors the development-server branch: only a switch away from "Y" writes "N" and
        // schedules a restart.
        if (devMode == "Y") {
          AppPrefs.putString(this, AppPrefs.devServerKey, "N")
          registrationViewModel.M("상용서버로 변경합니다.")
          handler.postDelayed({ restartDelayedFromProd() }, 1500)
        } else {
          registrationViewModel.M("상용서버 접속 중입니다.")
        }
        true
      }

      else -> false
    }
  }

  /**
   * Both restart paths do the same thing: reset the preferences and restart the app.
   */
  private fun restartDelayedFromDev() {
    resetAndRecreate()
  }

  private fun restartDelayedFromProd() {
    resetAndRecreate()
  }

  /**
   * This launcher is the one openInputBarcode uses to start InputBarcodeActivity, and its result
   * goes to onBarcodeResult.
   */
  private fun registerGoSettingsLauncher() {
    barcodeLauncher = registerResultLauncher { result ->
      onBarcodeResult(result)
    }
  }

  /**
   * Any result other than RESULT_OK is ignored. A missing or empty "ctn" extra finishes with
   * RESULT_OK and hands back the activity's own incoming intent. A ctn such as "0123" is put into
   * the success_barcode text, stored with t0 and starts the after-barcode state.
   */
  private fun onBarcodeResult(result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK) {
      val ctn = result.data?.getStringExtra("ctn").orEmpty()
      if (ctn.isEmpty()) {
        setResult(Activity.RESULT_OK, intent)
        finish()
      } else {
        registrationViewModel.M(getString(R.string.success_barcode).format(ctn))
        registrationViewModel.t0(ctn)
        setRegType(Tg.BY_BARCODE_AFTER)
      }
    }
  }

  /**
   * Hands the barcode and the two prompt texts to l0, whose callback result picks the next step in
   * handleBarcodeInfo.
   */
  private fun openBarcodeRegistration(barcodeNum: String) {
    registrationViewModel.l0(
      barcodeNum,
      getString(R.string.confirm_barcode_open),
      getString(R.string.barcode_busy)
    ) { info: ie ->
      handleBarcodeInfo(info)
    }
  }

  /**
   * OPEN waits up to 120000 ms and then shows barcode_open_fail. BUSY waits 5000 ms without a
   * message. ERROR fails at once. ALLREADY goes straight to number registration with e(). Any
   * other value does nothing.
   */
  private fun handleBarcodeInfo(barcodeInfo: ie) {
    when (barcodeInfo.f()) {
      ie.a.OPEN -> {
        startTimeout(
          timeoutMs = 120000L,
          timeoutMessage = getString(R.string.barcode_open_fail)
        )
      }

      ie.a.BUSY -> {
        startTimeout(
          timeoutMs = 5000L,
          timeoutMessage = ""
        )
      }

      ie.a.ERROR -> {
        registrationViewModel.W()
        registrationViewModel.M(getString(R.string.barcode_open_fail))
        registrationViewModel.u0(true)
      }

      ie.a.ALLREADY -> {
        registerByCtn(barcodeInfo.e())
      }

      else -> {}
    }
  }

  private fun registerByCtn(ctn: String) {
    // The location is null when the GPS provider is off or either location permission is missing.
    val loc = if (isLocationAvailable()) {
      locationProvider.lastLatLng()
    } else {
      null
    }
    // The returned code string decides the next step in handleCtnResult.
    registrationViewModel.o0(
      ctn,
      loc,
      getString(R.string.confirm_from_blackbox),
    ) { routeResult: String ->
      handleCtnResult(routeResult)
    }
  }

  /**
   * Reached only 1500 ms after a server switch.
   */
  private fun resetAndRecreate() {
    AppPrefs.resetPrefs(this)
    restartApp()
  }

  /**
   * Only "0000" keeps the registration waiting, for 60000 ms, before blackbox_regi_fail. Every
   * other code, known or not, ends with u0(true).
   */
  private fun handleCtnResult(routeResult: String) {
    when (routeResult) {
      "0000" -> {
        startTimeout(
          timeoutMs = 60000L,
          timeoutMessage = getString(R.string.blackbox_regi_fail)
        )
      }
      "2501" -> {
        registrationViewModel.M(getString(R.string.expiration_number))
        registrationViewModel.u0(true)
      }
      "2502" -> {
        registrationViewModel.M(getString(R.string.approaching_expiration))
        registrationViewModel.u0(true)
      }
      "2505" -> {
        // "\\|" escapes the pipe, which would otherwise mean alternation in a regex. For
        // "3|a|b|c|d" the call gets 3, "d", "b", "c", "a". Fewer than five tokens, or a first
        // token that is not numeric, throws; the exception is printed and u0(true) still runs.
        try {
          // Status message holds "|"-separated firmware update fields.
          val tokens = registrationViewModel.b0()
            .split(Regex("\\|"))
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()
          aS.a().l(
            registrationViewModel, tokens[0].toInt(), tokens[4], tokens[2], tokens[3], tokens[1]
          )
        } catch (e: Exception) {
          e.printStackTrace()
        }
        registrationViewModel.u0(true)
      }
      else -> {
        registrationViewModel.u0(true)
      }
    }
  }

  /**
   * Both fine and coarse permissions are required, and the GPS provider must be on. A missing
   * LocationManager counts as unavailable.
   */
  private fun isLocationAvailable(): Boolean {
    val locationManager = getSystemService(LOCATION_SERVICE) as? LocationManager
    val isGpsEnabled = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    val hasLocationPermission = listOf(
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.ACCESS_COARSE_LOCATION
    ).all {
      ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }
    return isGpsEnabled && hasLocationPermission
  }

  private fun showPermissionDenied() {
    registrationViewModel.setPopupState(PopupState.PermissionDenied)
  }

  /**
   * requestCode is ignored. The method acts only when the stored "PermissionUtil" entry has
   * actionName "CAMERA", and only a refused first result shows the popup. An empty result array or
   * a grant does nothing here.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    val action = kV0.get("PermissionUtil")
    if (action == null || "CAMERA" != action["actionName"].toString()) {
      return
    }
    if (grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      showPermissionDenied()
    }
  }

  /**
   * Inner, so it can reach the activity's intent, view model and finish().
   */
  private inner class BlackboxResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action != "com.pritabex.dartnbiot.SEND_BROADCAST_RESULT") {
        return
      }
      // Any broadcast with this action stops the timeout and calls W() before the code is checked,
      // even when the code is unknown.
      stopRegistration()
      registrationViewModel.W()
      val action = intent.getStringExtra("code")
      if (TextUtils.equals(action, "10011")) {
        registrationViewModel.M(getString(R.string.device_registered))
        val resultIntent = this@BlackboxRegActivity.intent
        // From API 26 the URI grant flags are removed and the result is always set. Below that, an
        // intent carrying either flag gets no result set, so the activity finishes with the
        // default canceled result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          resultIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
          resultIntent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
          setResult(Activity.RESULT_OK, resultIntent)
        } else {
          val flags = resultIntent.flags
          if (flags and Intent.FLAG_GRANT_READ_URI_PERMISSION == 0 && flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION == 0) {
            setResult(Activity.RESULT_OK, resultIntent)
          }
        }
        finish()
      } else if (TextUtils.equals(action, "10012")) {
        registrationViewModel.M(getString(R.string.blackbox_regi_fail))
        registrationViewModel.u0(true)
        registrationViewModel.W()
      } else if (TextUtils.equals(action, "10025")) {
        val resultCode = intent.getStringExtra("resultCode")
        val resultMsg = intent.getStringExtra("resultMsg")
        // Both extras must be non-empty. resultCode "0" takes the same path as a scanned or
        // entered barcode, and a missing ctn is stored as "".
        if (resultCode != null && resultCode.isNotEmpty() && resultMsg != null && resultMsg.isNotEmpty()) {
          if (resultCode == "0") {
            val ctn = intent.getStringExtra("ctn")
            registrationViewModel.M(getString(R.string.success_barcode).format(ctn))
            registrationViewModel.t0(ctn.orEmpty())
            setRegType(Tg.BY_BARCODE_AFTER)
          } else {
            registrationViewModel.M(resultMsg)
            registrationViewModel.u0(true)
          }
        } else {
          registrationViewModel.M(getString(R.string.barcode_open_fail))
          registrationViewModel.u0(true)
        }
      }
    }
  }

  // What the registration screen's content and effects (the functions below the class) reach the
  // activity by.
  internal fun registrationViewModel() = registrationViewModel
  internal fun scannerView() = barcodeView
  /**
   * Its result comes back to onBarcodeResult.
   */
  internal fun openInputBarcode() = barcodeLauncher.launch(Intent(this, InputBarcodeActivity::class.java))
  internal fun requestCtnRegistration(ctn: String) {
    // The hidden server codes are checked first, and any other text is registered as a number.
    if (!handleServerSwitch(ctn)) registerByCtn(ctn)
  }
  internal fun startScannerIfPermitted() {
    // captureManager.onResume() is called only when requestIfNeeded returns true.
    if (cameraPermissionChecker.requestIfNeeded(BlackboxRegActivity::class.java.simpleName, "CAMERA", null, null)) {
      captureManager?.onResume()
    }
  }
  internal fun pauseScanner() {
    captureManager?.onPause()
  }
  // The names the scanner callback (BarcodeCallbackImpl) and the progress timer
  // (RegisterProgressTimerTask) call these by
  internal fun openBarcodeRegistrationFromScanner(barcodeNum: String) = openBarcodeRegistration(barcodeNum)
  internal fun callGetRegistrationViewModel() = registrationViewModel
  /**
   * false stops without marking a timeout.
   */
  internal fun setRegisterTimerExpired(isExpired: Boolean) = stopRegistration(isTimeout = isExpired)
}

/** On start the registration is by number, after the legal responsibility notice. */
internal fun initialEffect(activity: BlackboxRegActivity) {
  // Search type is set first, then the legal notice popup is shown.
  activity.registrationViewModel().setSearchType(SearchType.BY_CTN)
  activity.registrationViewModel().setPopupState(PopupState.LegalResponsibility)
}

/**
 * The barcode page switches to barcode search and starts the camera (asking for the permission
 * first); the number page stops it and, coming from barcode search, switches back to the number.
 * After a barcode registration (searchType set back to 0) the number page keeps that state.
 */
internal fun pageChangedEffect(pagerState: PagerState, activity: BlackboxRegActivity, searchType: Int) {
  // Compares a page index with an enum ordinal, so the tab order and the SearchType order must
  // agree.
  if (pagerState.currentPage == SearchType.BY_BARCODE.ordinal) {
    activity.registrationViewModel().setSearchType(SearchType.BY_BARCODE)
    activity.startScannerIfPermitted()
  } else {
    activity.pauseScanner()
    // searchType is the Int state collected in setLayout, compared with the ordinal.
    if (searchType == SearchType.BY_BARCODE.ordinal) {
      activity.registrationViewModel().setSearchType(SearchType.BY_CTN)
    }
  }
}

internal fun goPermissionSettings(activity: BlackboxRegActivity) {
  // The popup is cleared before the settings screen opens, so it is gone on return.
  activity.registrationViewModel().clearPopupState()
  activity.openAppSettings()
}

/**
 * Like regBlackboxAfterClose and legalResponsibilityAction, this only clears the popup state.
 */
internal fun dismissPermission(activity: BlackboxRegActivity) {
  activity.registrationViewModel().clearPopupState()
}

internal fun regBlackboxAfterClose(activity: BlackboxRegActivity) {
  activity.registrationViewModel().clearPopupState()
}

internal fun legalResponsibilityAction(activity: BlackboxRegActivity) {
  activity.registrationViewModel().clearPopupState()
}

/**
 * The registration pages. searchActive is false only after a barcode registration: the number page
 * then shows the scanned number with the after-barcode notice, and the pager goes back to it.
 */
@Composable
internal fun registerContent(
  pagerState: PagerState,
  tabs: List<String>,
  actionEnabled: Boolean,
  searchActive: Boolean,
  ctn: String,
  activity: BlackboxRegActivity
) {
  // Keyed on searchActive, so it fires whenever searchActive changes to false, and on the first
  // composition if it starts false.
  LaunchedEffect(searchActive) {
    if (!searchActive) pagerState.animateScrollToPage(SearchType.BY_CTN.ordinal)
  }
  // onRequestBarcodeView returns the same lazily made view every time, so recomposition does not
  // inflate a new scanner view.
  BlackboxRegScreen(
    pagerState = pagerState,
    titles = tabs,
    inputCtn = ctn,
    buttonEnabled = actionEnabled,
    isCtn = searchActive,
    onBack = { activity.finish() },
    onChangeCtn = { activity.registrationViewModel().setCtn(it) },
    onClickRequestCertification = { activity.requestCtnRegistration(it) },
    onRequestBarcodeView = { activity.scannerView() },
    onClickDirectInputBarcode = { activity.openInputBarcode() }
  )
}

// The name the scanner callback (BarcodeCallbackImpl) calls the activity's barcode registration by
/** Registers the blackbox by the scanned [barcode]. */
internal fun BlackboxRegActivity.openBarcodeRegistration(barcode: String) = openBarcodeRegistrationFromScanner(barcode)
