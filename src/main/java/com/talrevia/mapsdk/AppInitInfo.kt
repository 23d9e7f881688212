/*
 * Bundles fifteen read-only values into one object, with equality, hashing, copy and destructuring
 * generated because it is a data class.
 */
package com.talrevia.mapsdk

/**
 * No parameter has a default or allows null, so every construction must pass all fifteen values,
 * though termsList may still be empty.
 */
data class AppInitInfo(
    val appVersion: String,
    val isTermsUp: Boolean,
    val isShowNotice: Boolean,
    val noticeUrl: String,
    val isAbleStartApp: Boolean,
    val noticeMessage: String,
    val uuid: String,
    val carNumber: String,
    val termsList: List<TermsInfo.Terms>,
    val clientKey: String,
    val infoFlag: Boolean,
    val passInfo: PassInfo,
    val isUseRecommender: Boolean,
    val isIdentityVerified: Boolean,
    val isEnabledAppReview: Boolean
)
