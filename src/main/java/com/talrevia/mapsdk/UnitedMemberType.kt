package com.talrevia.mapsdk

/**
 * The member site's account kinds, as the login callback names them in SNS_KIND.
 */
enum class UnitedMemberType {
    GENERAL,
    FACEBOOK,
    NAVER,
    GOOGLE,
    KAKAO,
    APPLE,
}
