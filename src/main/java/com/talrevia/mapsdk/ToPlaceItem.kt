package com.talrevia.mapsdk

/**
 * Coordinates that are missing or not numbers become 0.0; reliable is true unless it is "false".
 * The front image is the forward data url, or the thumbnail when that is empty.
 */
fun ParkingHistoryResponse.Result.History.toPlaceItem() = ParkingHistoryInfo(
    uuid = logId,
    address = address,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lng = lng.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    createDt = occurDt,
    checked = false,
    subType = "",
    uploadState = stateForward,
    thumbnailUrl1 = dataUrlForward.ifBlank { imageUrl },
    thumbnailUrl2 = dataUrlBackward,
    isReliable = reliable != "false",
)
