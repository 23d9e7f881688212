package com.talrevia.mapsdk

import android.content.Intent

/**
 * A push or widget action MainActivity keeps as its pendingAction until the main info is loaded;
 * MainHomeExtension.handleActionIntent then runs it by [pushType] with the extras of [pushIntent].
 * [pushUuid] is the blackbox the push is for and [pushLogId] the shock log it names, when it names one.
 */
data class PushActionInfo(
    val pushIntent: Intent,
    val pushType: String,
    val pushUuid: String? = null,
    val pushLogId: String? = null,
)
