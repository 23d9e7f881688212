package com.pritabex.dartnbiot.presentation.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.Screen
import com.talrevia.mapsdk.SnsLoginViewModel
import com.talrevia.mapsdk.TermsScreen
import com.talrevia.mapsdk.UiState
import com.talrevia.mapsdk.primaryButton

/**
 * The login activity's routes: Screen.Login (log in or sign up on the member site through a
 * custom tab) and Screen.MemberJoin (the member site sent a join: the terms to agree, which go
 * with the login that follows).
 */
@Composable
fun SnsLoginNavContent(activity: SnsLoginActivity) {
    NavHost(navController = activity.navController, startDestination = Screen.Login.route) {
        composable(Screen.Login.route) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(BlackBoxColors.color14)
                    .padding(20.dp),
                verticalArrangement = Arrangement.Bottom
            ) {
                primaryButton(
                    text = stringResource(R.string.login),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { activity.startLoginFlow() }
                )
                Spacer(Modifier.height(12.dp))
                primaryButton(
                    text = stringResource(R.string.pritabex_join),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { activity.startJoinFlow() }
                )
            }
        }
        composable(Screen.MemberJoin.route) {
            // the activity's view model, so the terms checked here go with its login request
            val viewModel = viewModel<SnsLoginViewModel>(activity)
            val termsState by viewModel.termsState.collectAsStateWithLifecycle()
            TermsScreen(
                viewModel = viewModel,
                termsList = (termsState as? UiState.Success)?.data ?: emptyList(),
                isJoin = true,
                onClickTermsDetail = { url, _ -> activity.openUrl(url) },
                // with the terms agreed, the new member logs in; the login request carries them
                onConfirmClick = { activity.startLoginFlow() },
            )
        }
    }
}
