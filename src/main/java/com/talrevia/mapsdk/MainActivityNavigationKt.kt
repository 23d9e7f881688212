/*
 * Extension functions on MainActivity that open other screens and save a few preferences. Each one
 * builds an explicit Intent and fills the string extra keys that the target activity reads. It
 * then either starts the activity directly or hands the Intent to one of the launchers
 * MainActivity holds (certification, my-menu detail, notice, settings). openNotice also records
 * the notice id before opening.
 */
package com.talrevia.mapsdk

import android.content.Intent
import com.pritabex.dartnbiot.PrdWebViewActivity
import com.pritabex.dartnbiot.presentation.certification.CertificationWebViewActivity
import com.pritabex.dartnbiot.presentation.main.MainActivity
import com.pritabex.dartnbiot.presentation.mymenu.MemberInfoActivity
import com.pritabex.dartnbiot.presentation.mymenu.MyMenuDetailActivity
import com.pritabex.dartnbiot.presentation.settings.SettingsActivity
import com.pritabex.dartnbiot.presentation.webview.NoticeWebViewActivity

fun MainActivity.openCertification() {
    val intent = Intent(this, CertificationWebViewActivity::class.java)
    certificationLauncher.launch(intent)
}

fun MainActivity.openMemberInfo() {
    startActivity(Intent(this, MemberInfoActivity::class.java))
}

fun MainActivity.openMyMenuDetail(
    type: RewardType,
    myMenuInfo: MyMenuInfo?,
    dongleList: List<DongleInfoData>
) {
    val intent = Intent(this, MyMenuDetailActivity::class.java)
    intent.putExtra("myMenuDetailType", type)
    intent.putExtra("myMenuInfo", myMenuInfo)
    // The list is wrapped in an ArrayList so that a concrete list type reaches putExtra; the List
    // interface itself matches no putExtra overload.
    intent.putExtra("dongleList", ArrayList(dongleList))
    myMenuDetailLauncher.launch(intent)
}

/**
 * Returns false without touching prefs or launching when the notice is null or has an empty URL.
 * Otherwise it stores the id under the last-notice-index key, opens the URL and returns true.
 */
fun MainActivity.openNotice(noticeInfo: NoticeInfo?): Boolean {
    val webUrl = noticeInfo?.webUrl.orEmpty()
    if (noticeInfo == null || webUrl.isEmpty()) {
        return false
    }
    AppPrefs.putInt(this, AppPrefs.myMenuNoticeLastIdxKey, noticeInfo.id)
    val intent = Intent(this, NoticeWebViewActivity::class.java)
    intent.putExtra("webViewUrl", webUrl)
    noticeLauncher.launch(intent)
    return true
}

fun MainActivity.openPrdWebView(dongle: DongleInfoData?, memberCode: String) {
    val intent = Intent(this, PrdWebViewActivity::class.java)
    intent.putExtra("memberCode", memberCode)
    // With no dongle only memberCode is sent; with one, its region and ownerName also go under the
    // ctn and chargeName keys.
    dongle?.let {
        intent.putExtra("ctn", it.region)
        intent.putExtra("chargeName", it.ownerName)
    }
    startActivity(intent)
}

fun MainActivity.openSettings(
    fmsConnectYn: String,
    myMenuInfo: MyMenuInfo?,
    from: String = ""
) {
    val intent = Intent(this, SettingsActivity::class.java).apply {
        putExtra("fmsConnectYn", fmsConnectYn)
        putExtra("myMenuInfo", myMenuInfo)
        putExtra("fromActivity", from)
    }
    settingsLauncher.launch(intent)
}

fun MainActivity.openWebView(url: String) {
    // A blank URL (empty or only whitespace) is ignored and nothing is reported, unlike
    // openNotice, which returns a Boolean.
    if (url.isBlank()) return

    val intent = Intent(this, NoticeWebViewActivity::class.java)
    intent.putExtra("webViewUrl", url)
    startActivity(intent)
}

fun MainActivity.saveMyMenuPrefs(myMenuInfo: MyMenuInfo) {
    AppPrefs.putString(this, AppPrefs.appVersionKey, myMenuInfo.latestAppVersion)
    AppPrefs.putString(this, AppPrefs.couponBcNumKey, myMenuInfo.couponInfo.bcNum)
    // The count is stored in its string form, so readers must parse it back.
    AppPrefs.putString(this, AppPrefs.couponActCountKey, myMenuInfo.couponInfo.actCnt.toString())
}
