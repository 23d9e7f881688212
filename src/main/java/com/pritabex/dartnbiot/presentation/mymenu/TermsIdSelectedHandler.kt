package com.pritabex.dartnbiot.presentation.mymenu

import androidx.compose.runtime.MutableState
import com.talrevia.mapsdk.TermsAgreementType
import com.talrevia.mapsdk.MyMenuInfo

/**
 * 약관 선택 처리
 */
internal class TermsIdSelectedHandler(
    private val activity: MyMenuDetailActivity,
    private val state: MutableState<MyMenuInfo.FmsInfo?>
) : Function1<String, Unit> {
    override fun invoke(termsId: String) {
        // Approval runs only through this callback, so requestApprove follows the terms agreement
        // for TermsAgreementType.FMS rather than preceding it.
        val loadTerms = LoadTermsAction(activity, state)
        activity.requestTermsAgreement(TermsAgreementType.FMS, termsId, loadTerms)
    }
}
