package com.talrevia.mapsdk

/**
 * The shock detail reply as the detail screen shows it. Coordinates and counters that do not parse
 * become 0, reliable is true unless it is exactly "false", and channelNum defaults to 1.
 */
fun SnapshotResponse.toWaypoint() = ShockSnapshotInfo(
    logId = logId,
    address = addr,
    lat = lat.toDoubleOrNull() ?: 0.0,
    lng = lng.toDoubleOrNull() ?: 0.0,
    time = time,
    imageType = imageType,
    imageUrl1 = imageUrl1,
    imageUrl2 = imageUrl2,
    thumbStateForward = thumbStateForward,
    thumbStateBackward = thumbStateBackward,
    isReliable = reliable.toBooleanStrictOrNull() ?: true,
    iconType = iconType,
    objectDetectionResults = objectDetectionResults,
    dataUrlForward = dataUrlForward,
    dataUrlBackward = dataUrlBackward,
    stateForward = stateForward,
    stateBackward = stateBackward,
    downloadCountForward = downCntForward.toIntOrNull() ?: 0,
    maxDownloadCountForward = downCntForwardMax.toIntOrNull() ?: 0,
    downloadCountBackward = downCntBackward.toIntOrNull() ?: 0,
    maxDownloadCountBackward = downCntBackwardMax.toIntOrNull() ?: 0,
    remainUploadCount = upReqCntFree.toIntOrNull() ?: 0,
    maxUploadCount = upReqCntMax.toIntOrNull() ?: 0,
    maxSosCount = sosCntLimit.toIntOrNull() ?: 0,
    channelCount = channelNum.toIntOrNull() ?: 1,
    isRemotePlayable = isRemotePlayable
)
