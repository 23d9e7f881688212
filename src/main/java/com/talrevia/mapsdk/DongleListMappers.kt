package com.talrevia.mapsdk

/** The dash cams with the one in use ([currentUuid]) first, the others in the server's order. */
fun DongleListResult.Result.toSortedMarkers(currentUuid: String): DongleListInfo = DongleListInfo(
    dongles = dongleList.map { it.toDomain() }.sortedByDescending { it.uuid == currentUuid },
    isIdentityVerified = isIdentityVerified,
)

/** The barcode's state; an unknown state reads as ERROR. */
fun BarcodeResponse.Result.toBarcodeInfo(): BarcodeInfo = BarcodeInfo(
    type = BarcodeInfo.BarcodeType.entries.firstOrNull { it.name == type } ?: BarcodeInfo.BarcodeType.ERROR,
    ctn = ctn,
)
