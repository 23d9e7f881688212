/*
 * Bundles an approval flag with the main activity as a no-argument function; calling it posts the
 * approved or unconnected message through the activity's view model, then refreshes the selected
 * tab.
 */
package com.pritabex.dartnbiot.presentation.main

import com.talrevia.mapsdk.BottomNavMenu
import com.talrevia.mapsdk.MainRequestType
import com.pritabex.dartnbiot.R

/**
 * FMS 서비스 승인/미연동 상태를 토스트로 알리고, 현재 메뉴 상태에 따라 화면을 새로고침한다.
 */
internal class FmsServiceStatusToast(
    private val serviceApproved: Boolean,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        val context = activity
        val toastMsg = if (serviceApproved) {
            context.getString(R.string.toast_approved_fms_service)
        } else {
            context.getString(R.string.toast_unconnected_fms_service)
        }
        context.viewModel.showToast(toastMsg)

        // Only MenuTabB gets a REFRESH request and only MenuTabC reloads the profile; any other
        // selected menu gets just the toast.
        when (context.selectedMenu) {
            BottomNavMenu.MenuTabB -> {
                context.refreshWithReason(MainRequestType.REFRESH)
            }
            BottomNavMenu.MenuTabC -> {
                context.requestProfile()
            }
            else -> Unit
        }
    }
}
