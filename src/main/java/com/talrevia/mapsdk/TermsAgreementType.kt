package com.talrevia.mapsdk

/**
 * The service whose terms a member is asked to agree to before using it.
 */
enum class TermsAgreementType {
    FMS,
    OFFERWALL,
    WALLET_POINT,
}
