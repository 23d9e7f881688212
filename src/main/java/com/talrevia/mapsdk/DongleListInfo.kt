package com.talrevia.mapsdk

/** The member's registered dash cams, as blackbox management lists them, and whether the member's identity is verified. */
data class DongleListInfo(
    val dongles: List<DongleInfoData>,
    val isIdentityVerified: Boolean,
)
