package com.talrevia.mapsdk

/**
 * Which service a terms-agree dialog is shown for; [code] is the terms division the agreement is
 * sent under (MainViewModel.requestTermsAgree matches it against the looked-up terms).
 */
enum class AgreeType(val code: String) {
    RECOMMENDER_CODE("400"),
    FMS("FMS"),
    CHAUFFEUR("CHAUFFEUR"),
    WALLET_POINT("450"),
    OFFERWALL("OFFERWALL"),
}
