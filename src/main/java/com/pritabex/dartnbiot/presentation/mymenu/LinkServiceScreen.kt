/*
 * Draws a screen for linking or unlinking the FMS service, along with the popups it can raise, all
 * driven by the view model's popupState. LinkServiceScreen collects popupState and composes the
 * popup that matches its current value. The main button either sets PopupState.FmsRevoke or calls
 * agreeFmsTerms, depending on isComplete. Every popup calls clearPopupState before running its own
 * callback, so closing a popup always means resetting that one shared state. The preview functions
 * feed the same composables with provider data or with the sample values at the end of the file.
 */
package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.BaseViewModel2
import com.talrevia.mapsdk.body2
import com.talrevia.mapsdk.MyMenuInfo
import com.talrevia.mapsdk.CommonPopup
import com.talrevia.mapsdk.MyMenuViewModel
import com.talrevia.mapsdk.TermsInfo
import com.talrevia.mapsdk.SubTermsInfo
import com.talrevia.mapsdk.TopBar
import com.talrevia.mapsdk.ResourceImage
import com.talrevia.mapsdk.primaryButton
import com.talrevia.mapsdk.TermsCheckItem
import com.talrevia.mapsdk.TermsCheckPopup
import com.talrevia.mapsdk.CheckboxStyle
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.R
import com.talrevia.mapsdk.body2_2
import com.talrevia.mapsdk.bodyLong2_2

/**
 * isComplete decides three things: the label text, the button caption and what a click does.
 * isEnable only gates the button. onAgreeTerms receives the id of the FMS sub-term that
 * FmsAgreePopup picked, not the id of the parent terms.
 */
@Composable
fun LinkServiceScreen(
    viewModel: MyMenuViewModel,
    service: SheetState2,
    isComplete: Boolean,
    isEnable: Boolean = true,
    onBack: () -> Unit,
    onNavigateToTermsDetail: (TermsInfo.Terms) -> Unit,
    onAgreeTerms: (String) -> Unit,
    agreeFmsTerms: (() -> Unit)? = null,
    fmsRevoke: (() -> Unit)? = null,
) {
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(id = R.string.conre_fms),
                onBackClick = onBack
            )
        }
    ) { contentPadding ->
        val popupState by viewModel.popupState.collectAsStateWithLifecycle()
        // popupState holds one value at a time, so at most one of these three popups is composed.
        // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED.
        if (popupState is PopupState.FmsNeedFirmwareUpgrade) {
            FmsNeedFirmwareUpgradePopup(viewModel)
        }
        if (popupState is PopupState.FmsAgree) {
            // The explicit cast is needed because popupState is a delegated property, and Kotlin
            // does not smart-cast delegated properties after an is check.
            FmsAgreePopup(
                viewModel,
                (popupState as PopupState.FmsAgree).terms,
                { fmsTerms -> onAgreeTerms(fmsTerms.id) },
                onNavigateToTermsDetail
            )
        }
        if (popupState is PopupState.FmsRevoke) {
            // With no fmsRevoke supplied, the left button only clears the popup.
            FmsRevokePopup(viewModel, fmsRevoke ?: {})
        }

        // The inner column takes all leftover height through weight(1f), which pins the button box
        // to the bottom of the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = BlackBoxColors.color25)
                .padding(contentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(40.dp))
                Card(
                    modifier = Modifier.size(152.dp, 92.dp),
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(containerColor = BlackBoxColors.color14),
                ) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // This when is a statement with only an Fms branch, so any other service
                        // value leaves the card empty.
                        when (service) {
                            is SheetState2.Fms -> {
                                ResourceImage(R.drawable.conre_ic_logo_fms)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(32.dp))
                // When isComplete is true, service must be SheetState2.Fms, or this cast throws.
                val connectedLabel =
                    if (isComplete) String.format(
                        stringResource(id = R.string.conre_fms_connected),
                        (service as SheetState2.Fms).info.url
                    )
                    else listOf(
                        stringResource(id = R.string.conre_fms_not_connected),
                        stringResource(id = R.string.conre_fms_not_connected_sub)
                    ).joinToString(FmsLabelSeparator)
                // The text is built as one annotated string so that only the sub-message part can
                // get its own color.
                Text(
                    text = buildAnnotatedString {
                        append(connectedLabel)
                        // When isComplete is false, connectedLabel is the joined not-connected
                        // text, so it always contains subLabel and indexOf cannot return -1.
                        if (service is SheetState2.Fms
                            && !isComplete
                        ) {
                            val subLabel =
                                stringResource(id = R.string.conre_fms_not_connected_sub)
                            // For example, if the first not-connected string has 10 characters,
                            // the two-character separator puts subLabel at index 12. The style
                            // then spans from 12 to 12 plus the length of subLabel.
                            val subIndex = connectedLabel.indexOf(subLabel)
                            addStyle(
                                style = SpanStyle(color = BlackBoxColors.color15),
                                start = subIndex,
                                end = subIndex + subLabel.length
                            )
                        }
                    },
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyLong2_2,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                contentAlignment = Alignment.TopStart
            )
            {
                primaryButton(
                    text = if (isComplete) stringResource(id = R.string.conre_disconnect) else stringResource(
                        id = R.string.conre_connect
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    enabled = isEnable,
                    onClick = {
                        when (service) {
                            is SheetState2.Fms -> {
                                if (isComplete) {
                                    // Disconnecting does not revoke directly. It sets state PopupState.FmsRevoke,
                                    // which shows FmsRevokePopup, and fmsRevoke runs only from
                                    // that popup's left button.
                                    viewModel.setPopupState(PopupState.FmsRevoke)
                                } else {
                                    // If agreeFmsTerms is null, tapping connect does nothing.
                                    agreeFmsTerms?.invoke()
                                }
                            }
                        }
                    },
                )
            }
        }
    }
}

/**
 * The provider supplies pairs of service state and completion flag. isEnable keeps its default of
 * true, so the button is enabled in every preview.
 */
@Composable
@Preview
fun LinkServiceScreenPreview(@PreviewParameter(provider = FmsPreviewProvider::class)
                             linkService: Pair<SheetState2, Boolean>) {
    val (service, isComplete) = linkService
    LinkServiceScreen(viewModel<MyMenuViewModel>(), service, isComplete,
        onBack = {}, onNavigateToTermsDetail = {}, onAgreeTerms = {})
}

@Composable
@Preview
fun FmsNeedFirmwareUpgradePopupPreview() {
    val mockViewModel = viewModel<MyMenuViewModel>()
    FmsNeedFirmwareUpgradePopup(mockViewModel)
}

/**
 * This popup has only an OK button, and that button just clears popupState.
 */
@Composable
private fun FmsNeedFirmwareUpgradePopup(viewModel: MyMenuViewModel
) {
    CommonPopup(title = stringResource(id = R.string.conre_need_firmware_upgrade),
        subMessage = stringResource(id = R.string.conre_need_firmware_upgrade_sub),
        positiveText = stringResource(id = R.string.conre_ok),
        onPositiveClick = viewModel::clearPopupState)
}

/**
 * The provider's Boolean goes into isNecessary, which switches the title prefix between the
 * necessary and optional texts.
 */
@Preview
@Composable
fun FmsAgreePopupPreview(@PreviewParameter(provider = ReversedBooleanPreviewProvider::class) terms: Boolean) {
    val mMock = defaultTerms.copy(isNecessary = terms)
    val mockViewModel = viewModel<BaseViewModel2>()
    FmsAgreePopup(mockViewModel, mMock, {}) {}
}

/**
 * The popup works in two modes, chosen by the FMS sub-term's isTermsAgree flag. An already agreed
 * sub-term gets a plain approve/deny popup; otherwise the user gets a checkbox popup. In both
 * modes clearPopupState runs before onAgree, so if onAgree sets a new popup state, that new state
 * is kept and not wiped.
 */
@Composable
fun FmsAgreePopup(
    viewModel: BaseViewModel2,
    terms: TermsInfo.Terms,
    onAgree: (SubTermsInfo) -> Unit,
    onNavigateToTermsDetail: (TermsInfo.Terms) -> Unit
) {
    // If no sub-term has code SUB_TERMS_FMS, nothing is drawn, though popupState stays PopupState.FmsAgree.
    val fmsTerm = terms.subTerms.find { it.division == SUB_TERMS_FMS } ?: return
    // isTermsAgree is read from the FMS sub-term here, not from the parent terms.
    if (fmsTerm.isTermsAgree) {
        CommonPopup(title = stringResource(R.string.conre_confirm_use_fms),
            positiveText = stringResource(R.string.conre_approve),
            negativeText = stringResource(R.string.conre_deny),
            onPositiveClick = {
                viewModel.clearPopupState()
                onAgree(fmsTerm)
            },
            onNegativeClick = viewModel::clearPopupState)
    } else {
        // For example, a necessary term whose title is "Terms" gives the conre_necessary text, a
        // space, then "Terms".
        val termsTitle = listOf(
            if (terms.isNecessary) {
                stringResource(id = R.string.conre_necessary)
            } else {
                stringResource(id = R.string.conre_optional)
            }, terms.title
        ).joinToString(" ")
        // isChecked is remembered only while this popup is composed. It starts at false again each
        // time the popup comes back.
        var isChecked by remember { mutableStateOf(false) }
        // Both items read the same isChecked. Only the sub-item writes it, because the parent's
        // onCheckedChange ignores its input, so the parent box just mirrors the sub-item. The
        // parent's terms link opens the detail page for the whole parent terms, not for the
        // sub-term.
        TermsCheckPopup(
            title = stringResource(R.string.conre_confirm_use_fms),
            items = listOf(
                TermsCheckItem(
                    label = termsTitle,
                    labelColor = BlackBoxColors.color18,
                    labelStyle = MaterialTheme.typography.body2,
                    subItems = listOf(
                        TermsCheckItem(
                            label = fmsTerm.title,
                            labelColor = BlackBoxColors.color16,
                            labelStyle = MaterialTheme.typography.body2_2,
                            checkboxStyle = CheckboxStyle.Check,
                            checked = isChecked,
                            hasTermsLink = false,
                            isRequired = true,
                            onCheckedChange = { isChecked = it },
                        )
                    ),
                    checked = isChecked,
                    hasTermsLink = true,
                    isRequired = terms.isNecessary,
                    onCheckedChange = {},
                    onTermsClick = { onNavigateToTermsDetail(terms) }
                ),
            ),
            description = stringResource(R.string.conre_confirm_use_fms_need_agree_terms),
            descriptionAlign = TextAlign.Center,
            confirmText = stringResource(R.string.conre_approve),
            cancelText = stringResource(R.string.conre_deny),
            onResult = { approved ->
                viewModel.clearPopupState()
                if (approved) onAgree(fmsTerm)
            }
        )
    }
}

/**
 * Revoke runs only from the positive button, after popupState is cleared. The negative button only
 * clears it.
 */
@Composable
private fun FmsRevokePopup(viewModel: MyMenuViewModel,
                           onRevokeFms : () -> Unit
) {
    CommonPopup(title = stringResource(id = R.string.conre_confirm_revoke_fms),
        positiveText = stringResource(R.string.conre_revoke),
        negativeText = stringResource(R.string.conre_cancel),
        onPositiveClick = {
            viewModel.clearPopupState()
            onRevokeFms()
        },
        onNegativeClick = viewModel::clearPopupState)
}

/**
 * A blank line between the main not-connected text and its sub-message. Its two characters also
 * set where subIndex lands in LinkServiceScreen.
 */
private const val FmsLabelSeparator = "\n\n"
/**
 * Compared against the division of each sub-term to find the one this popup is about.
 */
private const val SUB_TERMS_FMS = "303"
/**
 * Sample connected FMS info with isConnected set to true. Its other arguments are positional, so
 * their meaning follows the parameter order of MyMenuInfo.FmsInfo.
 */
internal val defaultServiceInfo = MyMenuInfo.FmsInfo(isConnected = true, "2", "Avery", "Quinn")
/**
 * Sample parent terms used by FmsAgreePopupPreview, which only replaces isNecessary. With its
 * empty subTerms list, no sub-term can match SUB_TERMS_FMS.
 */
private val defaultTerms = TermsInfo.Terms(
    id = "Taylor",
    version = "Morgan",
    title = "개인정보 제3자 제공 동의",
    content = "Casey",
    url = "Jamie",
    division = "Riley",
    isNecessary = true,
    isTermsAgree = false,
    subTerms = listOf()
)
