package com.talrevia.mapsdk

/**
 * Where the dash cam is, as the live screen shows it: [loc] the address, the position, whether
 * the fix is [reliable], when it was taken ([occurTime], yyyyMMddHHmmss) and the free live
 * seconds left ([remainSeconds]).
 */
data class LivePosition(
    val loc: String,
    val lat: Double,
    val lng: Double,
    val reliable: Boolean,
    val occurTime: String,
    val remainSeconds: Int,
) {
    val address: String get() = loc
}
