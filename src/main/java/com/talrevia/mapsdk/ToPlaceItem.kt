package com.talrevia.mapsdk

/**
 * A parking-history entry as the screens use it. A coordinate that can't be read becomes 0.0;
 * reliable is true unless the server says exactly "false".
 */
fun ParkingHistoryResponse.Result.History.toPlaceItem() = ParkingHistoryInfo(
    uuid = logId,
    address = address,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lon = lng.toDoubleOrNull() ?: 0.0,
    occurDt = occurDt,
    createDt = occurDt,
    checked = false,
    subType = "",
    uploadState = stateForward,
    thumbnailUrl1 = dataUrlForward,
    thumbnailUrl2 = dataUrlBackward,
    isReliable = reliable != "false",
)
