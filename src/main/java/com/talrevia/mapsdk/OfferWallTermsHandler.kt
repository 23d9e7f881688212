package com.talrevia.mapsdk

/**
 * Looks at an offerwall answer that is neither success nor a duplicated login: when the server
 * says the wallet terms are not agreed yet (code [TERMS_NOT_AGREED]) it runs [onTermsAgree] and
 * reports the code as handled.
 */
class OfferWallTermsHandler(private val onTermsAgree: () -> Unit) {

    operator fun invoke(response: ErrorDetails): Boolean {
        if (response.code != TERMS_NOT_AGREED) return false
        onTermsAgree()
        return true
    }

    companion object {
        const val TERMS_NOT_AGREED = "5003"
    }
}
