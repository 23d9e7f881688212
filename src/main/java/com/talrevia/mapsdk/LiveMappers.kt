package com.talrevia.mapsdk

// Coordinates and numbers that are missing or not numbers become 0.

fun LiveImageResponse.Result.toAreaItem() = LiveImageInfo(
    address = address,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lng = lng.toDoubleOrNull() ?: 0.0,
    frontUrl = imageUrl1,
    rearUrl = imageUrl2
)

fun LivePositionResponse.toLineItem() = LivePosition(
    address = address,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lng = lng.toDoubleOrNull() ?: 0.0,
    fixed = reliable,
    upTime = time,
    remainSeconds = freeLiveSec.toIntOrNull() ?: 0
)

// A response without a stream URL gives null.
fun StartStreamResponse.toLocation(): Location? = dataUrl.takeIf { it.isNotBlank() }?.let {
    Location(
        dataUrl = it,
        address = addr,
        lat = lat.toDoubleOrNull() ?: 0.0,
        lng = lng.toDoubleOrNull() ?: 0.0,
        delaySec = delayLiveSec.toIntOrNull() ?: 0,
        retrySec = retrySecCont.toIntOrNull() ?: 0
    )
}
