package com.talrevia.mapsdk

/**
 * Which service a terms-agree dialog is shown for; [code] is the terms division the agreement is
 * sent under (MainViewModel.requestTermsAgree matches it against the looked-up terms, then their
 * sub-terms: the fleet service and the offerwall are sub-terms of the third-party group "300").
 */
enum class AgreeType(val code: String) {
    RECOMMENDER_CODE("400"),
    FMS("303"),
    CHAUFFEUR("CHAUFFEUR"),
    WALLET_POINT("450"),
    OFFERWALL("304"),
}
