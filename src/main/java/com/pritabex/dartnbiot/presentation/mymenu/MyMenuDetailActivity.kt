package com.pritabex.dartnbiot.presentation.mymenu

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.net.toUri
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.CouponStatus
import com.talrevia.mapsdk.DongleInfoData
import com.talrevia.mapsdk.Fg0
import com.talrevia.mapsdk.InaviPointScreen
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.MyMenuViewModel
import com.talrevia.mapsdk.PoiInfo
import com.talrevia.mapsdk.PopupState
import com.talrevia.mapsdk.RecommenderCodeScreen
import com.talrevia.mapsdk.RewardType
import com.talrevia.mapsdk.TermsAgreementType
import com.talrevia.mapsdk.getSerializableExtraCompat
import com.talrevia.mapsdk.membershipServiceEntryScreen

/**
 * My menu's detail page, started by MainActivity.openMyMenuDetail with the extras
 * `myMenuDetailType` (which [RewardType] to show), `myMenuInfo` and `dongleList`. It hosts the
 * point service, membership coupons (with the partner store list), referral code and FMS link
 * screens. Choosing "go to wallet" on the point service closes it with result 995.
 */
class MyMenuDetailActivity : BaseActivity() {

    val viewModel: MyMenuViewModel by viewModels()

    private val detailType by lazy { intent.getSerializableExtraCompat<RewardType>("myMenuDetailType") }
    private val myMenuInfo by lazy { intent.getSerializableExtraCompat<MyMenuInfo>("myMenuInfo") }
    private val dongleList by lazy { intent.getSerializableExtraCompat<ArrayList<DongleInfoData>>("dongleList").orEmpty() }

    private val locationProvider: Fg0 by lazy { Fg0(this) }
    private val locationManager by lazy { getSystemService(Context.LOCATION_SERVICE) as? LocationManager }

    // Whether the point service is in use; cleared when the member stops it
    private val pointInUse = mutableStateOf(false)
    private val couponFilter = mutableStateOf<CouponStatus?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        pointInUse.value = myMenuInfo?.rewardInfo?.isRewardPointAgree == true
        setContent {
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                DetailContent()
            }
        }
    }

    @Composable
    private fun DetailContent() {
        val info = myMenuInfo
        when (detailType) {
            RewardType.INAVI_POINT -> InaviPointScreen(
                viewModel = viewModel,
                isInUse = pointInUse.value,
                currentPoint = info?.rewardInfo?.totalPoint ?: 0,
                receivablePoint = info?.rewardInfo?.receivablePoint ?: 0,
                onBack = CloseActivityAction(this),
                onNavigateWallet = FinishWithResultAction(this),
                onRequestRevoke = StopPointAction(this)
            )

            RewardType.MEMBERSHIP_SERVICE -> {
                val couponInfo = info?.couponInfo ?: MyMenuInfo.CouponInfo("", 0, emptyList())
                val filteredCoupons = remember { mutableStateOf<List<MyMenuInfo.CouponItem>?>(couponInfo.couponList) }
                val storeInfos = remember { mutableStateOf<List<PoiInfo>?>(null) }
                val gpsEnabled = remember { mutableStateOf(isApproved()) }
                membershipServiceEntryScreen(
                    couponItems = filteredCoupons.value ?: emptyList(),
                    poiInfos = storeInfos.value ?: emptyList(),
                    storeListVisible = gpsEnabled.value,
                    onBack = CloseActivityAction(this),
                    onNavigateToBarcode = ApplyStatusAction(this, couponInfo),
                    selectedFilter = couponFilter.value,
                    onClickCouponFilter = BuildFilterMenuAction(this),
                    onChangeCouponFilter = StatusFilterHandler(couponInfo.couponList, filteredCoupons),
                    onRequestStoreList = LoadTermsHandler(this, storeInfos, gpsEnabled),
                    onClickStoreListButton = ButtonClickHandler(this)
                )
            }

            RewardType.RECOMMENDER_CODE -> RecommenderCodeScreen(
                recommenderCode = info?.recommenderCode.orEmpty(),
                onBack = CloseActivityAction(this),
                onRequestCopy = { copyRecommenderCode(info?.recommenderCode.orEmpty()) },
                onShare = { shareRecommenderCode(info?.recommenderCode.orEmpty()) }
            )

            RewardType.FMS -> {
                val fmsInfo = remember { mutableStateOf<MyMenuInfo.FmsInfo?>(info?.fmsInfo) }
                val current = fmsInfo.value ?: MyMenuInfo.FmsInfo(false, "", "", "")
                LinkServiceScreen(
                    viewModel = viewModel,
                    service = SheetState2.Fms(current),
                    isComplete = current.isConnected,
                    onBack = CloseActivityAction(this),
                    onNavigateToTermsDetail = { terms -> startWebView(this, terms.title, terms.url) },
                    onAgreeTerms = TermsIdSelectedHandler(this, fmsInfo),
                    agreeFmsTerms = RefreshAction(this),
                    fmsRevoke = FmsInfoLoadAction(this, fmsInfo)
                )
            }

            null -> {}
        }
    }

    /** The coupon status the membership list is filtered by; null shows all. */
    fun currentStatusFilter(): CouponStatus? = couponFilter.value

    fun changeCouponFilter(status: CouponStatus?) {
        couponFilter.value = status
    }

    /** Marks the point service as stopped (or in use). */
    fun setApprovedFrom(inUse: Boolean) {
        pointInUse.value = inUse
    }

    /** Whether the store list can look around the member: GPS must be on. */
    fun isApproved(): Boolean = locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false

    /**
     * Looks up the partner stores around the last known location; with GPS off only [onGpsOff]
     * runs.
     */
    fun runNearbySearch(onLoaded: (List<PoiInfo>) -> Unit, onGpsOff: () -> Unit) {
        if (!isApproved()) {
            onGpsOff()
            return
        }
        val latLng = locationProvider.lastLatLng()
        // requestPoiList takes the latitude first (its X), as it hands the two to the grid converter
        viewModel.requestPoiList(latLng.latitude, latLng.longitude, true, onLoaded)
    }

    /**
     * Before the FMS link: a blackbox whose firmware has a newer version must be updated first;
     * otherwise the FMS third-party terms are looked up and their agreement popup shown.
     */
    fun runChargeCheck() {
        val needsUpgrade = dongleList.any { it.blackboxNewVersion.isNotEmpty() && it.blackboxNewVersion != it.blackboxVersion }
        if (needsUpgrade) {
            viewModel.setPopupState(PopupState.FmsNeedFirmwareUpgrade)
            return
        }
        viewModel.requestTermsLookUp { termsList ->
            viewModel.hideLoading()
            for (terms in termsList) {
                val fmsTerms = terms.subTerms.firstOrNull { it.division == FMS_TERMS_DIVISION } ?: continue
                viewModel.setPopupState(PopupState.FmsAgree(terms, fmsTerms))
                break
            }
        }
    }

    fun requestTermsAgreement(type: TermsAgreementType, termsId: String, onAgreed: () -> Unit) {
        viewModel.requestTermsAgree(termsId, onAgreed)
    }

    /** Links (true) or unlinks (false) the FMS service; [onComplete] gets the new FMS state. */
    fun requestApprove(approved: Boolean, onComplete: (MyMenuInfo.FmsInfo) -> Unit) {
        viewModel.requestApproveFms(approved, onComplete)
    }

    fun openBarcodeScreen(barcodeNumber: String) {
        val intent = Intent(this, MembershipBarcodeActivity::class.java)
        intent.putExtra("barcodeNumber", barcodeNumber)
        startActivity(intent)
    }

    fun dialNumber(telNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = "tel:$telNumber".toUri()
        try {
            startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            showToast(getString(R.string.network_error), 0)
        }
    }

    /** Opens the route to a store in the browser. */
    fun openAirQualityWeb(name: String, poiId: String, rpX: String, rpY: String) {
        // The argument order name, rpX, rpY, poiId follows the placeholders of the resource.
        val requestUrl = getString(R.string.request_air_web, Uri.encode(name), rpX, rpY, poiId)
        startActivity(Intent(Intent.ACTION_VIEW, requestUrl.toUri()))
    }

    private fun copyRecommenderCode(code: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.conre_recommender_code), code))
    }

    private fun shareRecommenderCode(code: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, code)
        startActivity(Intent.createChooser(intent, getString(R.string.conre_share)))
    }

    private companion object {
        // The division of the FMS third-party sub-terms
        const val FMS_TERMS_DIVISION = "303"
    }
}
