package com.talrevia.mapsdk

/**
 * The query parameters of the member site's twauthcntd:// login callback.
 */
enum class UnitedLoginParam(val queryKey: String) {
    MEMBER_CD("MEMBER_CD"),
    MEMBER_ID("MEMBER_ID"),
    SNS_KIND("SNS_KIND"),
    CALL_KIND("CALL_KIND"),
}
