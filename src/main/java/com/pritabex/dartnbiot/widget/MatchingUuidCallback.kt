package com.pritabex.dartnbiot.widget

import kotlinx.coroutines.CoroutineScope

/**
 * Passes null on any mismatch or an empty or null widget UUID. With no callback, nothing is
 * reported.
 */
internal fun matchingUuidCallback(
    widgetUuid: String?,
    serviceUuid: String,
    onMatching: (suspend (String?) -> Unit)?,
): suspend CoroutineScope.() -> Unit = {
    // Only report the widget's UUID when it is set and matches the service's UUID
    val matchingUUID = if (widgetUuid?.isNotEmpty() == true && serviceUuid == widgetUuid) {
        widgetUuid
    } else {
        null
    }
    onMatching?.invoke(matchingUUID)
}
