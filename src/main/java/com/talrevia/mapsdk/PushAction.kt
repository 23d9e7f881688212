/*
 * Pairs a push intent with its type and an optional uuid and log id.
 */
package com.talrevia.mapsdk

import android.content.Intent

internal data class PushAction(
    val intent: Intent,
    val type: String,
    val uuid: String? = null,
    val logId: String? = null
)
