/*
 * Holds one popup's data and derives a key that identifies it; as a Serializable, it serializes
 * only if Dongle is serializable too.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class PopupInfo(
    val idx: Int,
    val subject: String,
    val ctn: List<String>,
    val url: String,
    val callUrl: String,
    val popupType: String,
    val notiType: String,
    val extensionType: String,
    val imgUrl: String,
    val startDt: String,
    val endDt: String,
    val dongle: Dongle,
    val optionType: String
) : Serializable {
    // key는 idx로 만들고, notiType이 "09"이면 ctn 값을 덧붙임
    fun getKey(): String {
        var key = "$idx"
        if (notiType == "09") {
            // For example, idx 7 with notiType "09" and ctn ["A1"] gives "7_A1"; an empty ctn or
            // an empty first entry leaves "7".
            val ctnKey = ctn.firstOrNull() ?: ""
            if (ctnKey.isNotEmpty()) {
                key += "_$ctnKey"
            }
        }
        return key
    }
}
