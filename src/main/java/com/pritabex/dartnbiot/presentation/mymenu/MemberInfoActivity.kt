package com.pritabex.dartnbiot.presentation.mymenu

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.pritabex.dartnbiot.BaseActivity
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.MemberInfoScreen
import com.talrevia.mapsdk.MemberInfoViewModel

/**
 * The member-info page, started by MainActivity.openMemberInfo: logging out, or leaving the
 * service (with or without the membership), after which the app starts over signed out.
 */
class MemberInfoActivity : BaseActivity() {

    private val viewModel: MemberInfoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindViewModel(viewModel)
        setContent {
            BaseScreen(viewModel = viewModel, isDarkTheme = true) {
                MemberInfoScreen(
                    viewModel = viewModel,
                    onBack = { finish() },
                    onRequestLogout = { viewModel.requestLogout { logoutAndRestart() } },
                    onRequestWithdrawal = { drop -> viewModel.requestMemberDrop(drop) { logoutAndRestart() } }
                )
            }
        }
    }
}
