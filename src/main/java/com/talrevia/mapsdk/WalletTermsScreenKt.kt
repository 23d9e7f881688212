/*
 * Renders a wallet terms agreement screen from view model state and reports the user's choices
 * back to it. WalletTermsScreen collects the popup and terms list flows, passes the loaded terms
 * to WalletTermsLayout, and draws a network error popup over it that finishes the flow.
 * WalletTermsLayout keeps the checked terms in one remembered list. The all-agree checkbox, each
 * row built by termsItemContent and the confirm button all read or change that list. Confirm calls
 * updateAgreement with whether a division "400" term is checked, then sends the terms update
 * navigation event.
 */
package com.talrevia.mapsdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pritabex.dartnbiot.R

@Composable
fun WalletTermsScreen(viewModel: WalletTermsViewModel, onClickTermsDetail: (String, String) -> Unit) {
    val popupState by viewModel.popupState.collectAsStateWithLifecycle()
    val termsListState by viewModel.termsListState.collectAsStateWithLifecycle()
    // Any state other than UiState.Success gives an empty list, so the layout draws with no rows
    // and an all-agree box that stays unchecked, because allAgreed needs a non-empty pending list.
    val termsList = (termsListState as? UiState.Success<List<TermsInfo.Terms>>)?.data ?: emptyList()

    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart
    ) {
        WalletTermsLayout(viewModel, termsList, onClickTermsDetail)
        
        // The layout stays composed underneath and the popup draws over it in the same Box;
        // closing the popup sends Finish rather than retrying.
        if (popupState is PopupState.NetworkError) {
            NetworkErrorPopup {
                viewModel.sendNavigationEvent(FlowEvent.Navigation.Finish)
            }
        }
    }
}


@Composable
private fun WalletTermsLayout(
    viewModel: WalletTermsViewModel,
    termsList: List<TermsInfo.Terms>,
    onClickTermsDetail: (String, String) -> Unit,
) {
    val context = LocalContext.current
    // Only terms not yet agreed take part in the all-agree logic, so the all-agree box never adds
    // already agreed terms to termsState.
    val requiredTerms = termsList.filter { !it.isTermsAgree }
    // find returns the first division "450" term or null; with null and no "450" term checked, the
    // button stays disabled.
    val essentialTerms = termsList.find { it.division == "450" }
    // Remembered with no key, so the checked set survives recomposition but is not reset when
    // termsList changes; rows and the checkbox all mutate this one snapshot list.
    val termsState = remember { mutableStateListOf<TermsInfo.Terms>() }
    // Example: with A agreed and B, C not agreed, requiredTerms is [B, C], and the box shows
    // checked only once both B and C are in termsState.
    val allAgreed = requiredTerms.isNotEmpty() && termsState.containsAll(requiredTerms)
    
    // 필수 항목에 이미 동의한 경우 바로 허용
    // 그 외에는 필수 항목이 선택된 경우에만 허용
    val buttonEnabled = if (essentialTerms?.isTermsAgree == true) {
        true
    } else {
        // If the "450" term is already agreed, the button is enabled at once; otherwise it is
        // enabled only while that term is checked in termsState.
        termsState.any { it.division == "450" }
    }


    Column(
        modifier = Modifier
            .background(BlackBoxColors.color25)
            .padding(start = 20.dp, end = 20.dp, bottom = 16.dp)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 상단 여백
            Spacer(modifier = Modifier.padding(48.dp))

            // 제목
            Text(
                text = stringResource(R.string.service_terms_title),
                color = BlackBoxColors.color13,
                style = MaterialTheme.typography.title2_1,
            )

            // 설명 텍스트
            Text(
                text = stringResource(R.string.wallet_terms_message),
                modifier = Modifier.padding(top = 16.dp),
                color = BlackBoxColors.color18,
                style = MaterialTheme.typography.title4_1,
            )

            Text(
                text = stringResource(R.string.wallet_terms_sub_message),
                modifier = Modifier.padding(top = 8.dp),
                color = BlackBoxColors.color15,
                style = MaterialTheme.typography.body2_2,
            )

            Spacer(modifier = Modifier.height(40.dp))
            // 전체 동의
            LabeledCheckbox(
                label = stringResource(R.string.all_agree),
                style = MaterialTheme.typography.title2_2,
                checked = allAgreed,
                onCheckedChange = { isChecked ->
                    // 선택적 약관이 있는지 확인
                    val optionalTerms = requiredTerms.find { it.division == "400" }
                    val optionalTermsUnchecked = termsState.none { it.division == "400" }
                    
                    if (isChecked) {
                        // Adds only missing entries, so the list gets no duplicates when some rows
                        // were already checked one by one.
                        requiredTerms.forEach { term ->
                            if (!termsState.contains(term)) {
                                termsState.add(term)
                            }
                        }
                            
                        // 선택적 약관이 새로 체크되었을 때만 토스트 표시
                        if (optionalTerms != null && optionalTermsUnchecked) {
                            // optionalTermsUnchecked was read before the loop above added terms,
                            // so this toast fires only when this tap newly selects the division
                            // "400" term.
                            val message = buildAgreeToast(context, true)
                            viewModel.showToast(message = message)
                        }
                    } else {
                        // 선택적 약관 자동 선택 해제됨을 알리는 토스트 표시
                        if (optionalTerms != null) {
                            // Shown whenever a pending division "400" term exists, whether or not
                            // it was checked before this tap.
                            val message = buildAgreeToast(context, false)
                            viewModel.showToast(message = message)
                        }
                        // Removes every entry, including any outside requiredTerms, so afterwards
                        // the button follows only the already agreed "450" rule.
                        termsState.clear()
                    }
                }
            )

            // 구분선
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 24.dp),
                thickness = 1.dp,
                color = BlackBoxColors.color11
            )


            // Each row gets the same termsState, so toggling a row changes allAgreed and
            // buttonEnabled on the next recomposition.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // items
                items(
                    count = termsList.size,
                    itemContent = termsList.termsItemContent(
                        termsState,
                        onClickTermsDetail,
                        viewModel,
                        context
                    )
                )
            }
        }

        // Sits outside the weighted column, so it stays at the bottom while the list scrolls;
        // updateAgreement is called before RequestUpdateTerms is sent.
        primaryButton(
            text = stringResource(R.string.confirm),
            modifier = Modifier.fillMaxWidth(),
            enabled = buttonEnabled,
            onClick = {
                val isSelectiveTerms =
                    termsState.any { it.division == "400" }
                viewModel.updateAgreement(isSelectiveTerms)
                viewModel.sendNavigationEvent(FlowEvent.Terms.RequestUpdateTerms)
            },
        )
    }
}

@Preview
@Composable
fun WalletTermsScreenPreview() {
    val termsList = listOf(
        TermsInfo.Terms(
            "550",
            "iuvaret",
            "멤버십 포인트",
            "alterum",
            "https://search.yahoo.com/search?p=luctus",
            "450",
            true,
            true,
            emptyList()
        ),
        TermsInfo.Terms(
            "500",
            "iuvaret",
            "정보 및 광고 수신",
            "alterum",
            "https://search.yahoo.com/search?p=luctus",
            "400",
            false,
            false,
            emptyList()
        )
    )
    val viewModel = viewModel<WalletTermsViewModel>()
    // Calls the layout directly with a fixed two-item list, so the preview skips flow collection
    // and the network error popup.
    WalletTermsLayout(viewModel, termsList) { _, _ -> }
}
