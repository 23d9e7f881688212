package com.talrevia.mapsdk

// Coordinates that are missing or not numbers become 0.0.
fun LiveHistoryResponse.Result.History.toPointItem() = LiveHistoryInfo(
    logId = logId,
    address = address,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lng = lng.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    imageUrl = imageUrl
)
