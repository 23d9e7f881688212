/*
 * Draws the my-menu tab from the MainViewModel it shares with its activity, and asks that activity
 * for the profile again on each resume. The profile is also re-requested after a new certification
 * number has been sent. Every item's navigation goes through the hosting MainActivity, so the
 * screen is not drawn when that activity is absent.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.talrevia.mapsdk.AppPrefs
import com.talrevia.mapsdk.BaseComposeFragment
import com.talrevia.mapsdk.MainViewModel
import com.talrevia.mapsdk.MyMenuScreen
import com.talrevia.mapsdk.openCertification
import com.talrevia.mapsdk.openMemberInfo
import com.talrevia.mapsdk.openMyMenuDetail
import com.talrevia.mapsdk.openNotice
import com.talrevia.mapsdk.openSettings
import com.talrevia.mapsdk.openWebView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The my-menu tab: MyMenuScreen over the my-menu info the shared MainViewModel loads
 * (requestMyMenu); its items open the screens MainActivity's navigation extensions start.
 */
class MyMenuFragment : BaseComposeFragment() {

    /**
     * activityViewModels returns the hosting activity's MainViewModel instance, not a copy owned
     * by the fragment.
     */
    override val viewModel: MainViewModel by activityViewModels()

    /**
     * Runs on every resume, for example after returning from a screen opened here. While the
     * fragment is not attached to a MainActivity, mainActivity is null and nothing is requested.
     */
    override fun onResume() {
        super.onResume()
        mainActivity?.requestProfile()
    }

    /** A certification returned a new number: it is sent as the member's certification (members/pass), then the my-menu info is loaded again to show it */
    fun updateCtn(ctn: String) {
        // An empty number means no certification came back, so nothing is sent.
        if (ctn.isEmpty()) return
        // The send time is 14 digits, year through seconds, with no separators, taken from the
        // device clock.
        val passDt = SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA).format(Date())
        viewModel.requestMembersPass(ctn, passDt) { mainActivity?.requestProfile() }
    }

    @Composable
    override fun Content() {
        // Starts from null and collects only while the fragment is at least STARTED, so
        // MyMenuScreen first draws with no info.
        val info by viewModel.observeCommands().collectAsStateWithLifecycle(null)
        // Every navigation callback below needs the activity, so nothing is drawn without it.
        val activity = mainActivity ?: return
        // Settings gets "Y" only when fmsInfo reports connected; null info or no fmsInfo gives
        // "N". The notice id and the point flag fall back to 0 and false when the prefs are unset.
        MyMenuScreen(
            info = info,
            noticeId = AppPrefs.getInt2(activity, AppPrefs.myMenuNoticeLastIdxKey, 0),
            showInaviPoint = AppPrefs.getBoolean2(activity, AppPrefs.rewardPointSupportFlagKey, false),
            onNavigateToSettings = { myMenuInfo ->
                activity.openSettings(if (myMenuInfo?.fmsInfo?.isConnected == true) "Y" else "N", myMenuInfo)
            },
            onNavigateToMemberInfo = { activity.openMemberInfo() },
            onNavigateToCertification = { activity.openCertification() },
            onNavigateToNotice = { notice -> activity.openNotice(notice) },
            onNavigateToTip = { url -> activity.openWebView(url) },
            onNavigateToFaq = { url -> activity.openWebView(url) },
            onItemClick = { type, myMenuInfo ->
                activity.openMyMenuDetail(type, myMenuInfo, viewModel.getOfferList().orEmpty())
            },
        )
    }
}
