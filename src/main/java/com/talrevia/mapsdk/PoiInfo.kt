/*
 * Carries one place result as a serializable value: string coordinates, name, road address parts,
 * distance and phone, with a toString that lists every field.
 */
package com.talrevia.mapsdk

import java.io.Serializable

public data class PoiInfo(
    val id: Int,
    val rpX: String,
    val rpY: String,
    val name: String,
    val roadName: String,
    val roadJibun: String,
    val distance: Long,
    val tel: String
): Serializable {
    override fun toString() =
        "PoiInfo(id=$id, rpX=$rpX, rpY=$rpY, name=$name, roadName=$roadName, roadJibun=$roadJibun, distance=$distance, tel=$tel)"
}
