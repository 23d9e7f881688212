package com.talrevia.mapsdk

/** The member's registered dash cams, as blackbox management lists them, and whether the member's identity is verified. */
data class DongleListInfo(
    val dongles: List<DongleInfoData>,
    val isIdentityVerified: Boolean,
) {
    // The names blackbox management (BlackboxManageActivity) reads these by.
    fun f() = dongles
    fun h() = isIdentityVerified
}
