/*
 * Shows the member information area as a small navigation graph with two routes: an entry list
 * with logout and withdrawal rows, and a withdrawal screen. Logout asks for confirmation first.
 * Whether the popup shows is held in the view model's popupState, which the entry screen collects
 * and resets after either answer. The withdrawal row only navigates within this graph. The
 * caller's Boolean callback is passed to WithdrawalScreen, whose back action returns to the entry
 * list.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.pritabex.dartnbiot.R

/**
 * The onRequestWithdrawal given here is the navigation trigger from MemberInfoScreen, not the
 * caller's Boolean callback.
 */
@Composable
private fun MemberInfoEntryScreen(
    onBack: () -> Unit,
    viewModel: MemberInfoViewModel,
    onRequestLogout: () -> Unit,
    onRequestWithdrawal: () -> Unit
) {
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(id = R.string.conre_member_info),
                onBackClick = onBack
            )
        }
    ) { innerPadding ->
        val popupState by
            viewModel.popupState.collectAsStateWithLifecycle()

        // The popup is drawn only while popupState is ConfirmLogout. Both buttons clear the state,
        // so it closes after any answer, and the positive button clears it before calling
        // onRequestLogout.
        if(popupState is PopupState.ConfirmLogout) {
            CommonPopup(
                message = stringResource(R.string.conre_confirm_logout),
                positiveText = stringResource(R.string.conre_yes),
                negativeText = stringResource(R.string.conre_no),
                onPositiveClick = {
                    viewModel.clearPopupState()
                    onRequestLogout()
                },
                onNegativeClick = {
                    viewModel.clearPopupState()
                }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = BlackBoxColors.color25)
                .padding(paddingValues = innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping logout only sets the popup state; the real logout waits for the confirmation
            // above.
            SingleLineItem(
                text = stringResource(id = R.string.conre_logout),
                trailingSlot = { ResourceImage(R.drawable.conre_ic_arrow_small_right_nor) },
                onClick = {
                    viewModel.setPopupState(PopupState.ConfirmLogout)
                }
            )
            SingleLineItem(
                text = stringResource(id = R.string.conre_withdrawal),
                trailingSlot = { ResourceImage(R.drawable.conre_ic_arrow_small_right_nor) },
                onClick = onRequestWithdrawal
            )
        }
    }
}

@Composable
fun MemberInfoScreen(
    viewModel: MemberInfoViewModel,
    onBack: () -> Unit,
    onRequestLogout: () -> Unit,
    onRequestWithdrawal: (Boolean) -> Unit
) {
    // rememberNavController keeps this controller across recompositions, so the back stack between
    // the two routes is held inside this composable.
    val navController = rememberNavController()

    // No pop transitions are given, so they default to this same pair. Going forward and going
    // back alike, the arriving screen slides up and fades in, and the leaving one slides down and
    // fades out.
    NavHost(
        navController = navController,
        startDestination = Screen.MemberInfoEntry.route,
        enterTransition = EnterSlideTransition,
        exitTransition = ExitSlideTransition
    ) {
        composable(route = Screen.MemberInfoEntry.route) {
            MemberInfoEntryScreen(
                onBack = onBack,
                viewModel = viewModel,
                onRequestLogout = onRequestLogout,
                onRequestWithdrawal = {
                    navController.navigate(Screen.Withdrawal.route)
                }
            )
        }
        // navigateUp returns to the entry route. WithdrawalScreen's Boolean callback goes to the
        // caller unchanged.
        composable(route = Screen.Withdrawal.route) {
            WithdrawalScreen(
                onBack = {
                    navController.navigateUp()
                },
                onRequestWithdrawal = onRequestWithdrawal
            )
        }
    }
}

@Composable
@Preview
fun MemberInfoScreenPreview() {
    // The view model comes from the composition's ViewModelStoreOwner, and every callback is a
    // no-op object, so interacting with the preview triggers nothing outside it.
    val viewModel = viewModel<MemberInfoViewModel>()

    MemberInfoScreen(
        viewModel = viewModel,
        onBack = NoOpAction,
        onRequestLogout = NoOpCallback,
        onRequestWithdrawal = BooleanIgnoreAction
    )
}
