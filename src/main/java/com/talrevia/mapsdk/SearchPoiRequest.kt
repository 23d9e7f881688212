/*
 * Holds POI search parameters, mostly as strings, for kotlinx.serialization; @SerialName supplies
 * the encoded key where given, while autoFlag, spopt, x1, y1 and radius keep their property names.
 */
package com.talrevia.mapsdk

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The last four fields default to null so callers may omit them, and cateCode's CategoryCode type
 * must itself be serializable.
 */
@Serializable
@SerialName("com.pritabex.dartnbiot.network.model.request.SearchPoiRequest")
data class SearchPoiRequest(
    @SerialName("cur_x")
    val curX: String,
    @SerialName("cur_y")
    val curY: String,
    @SerialName("cutflag")
    val addrExpressionType: String,
    val autoFlag: String,
    @SerialName("coordtype")
    val coordType: String,
    @SerialName("startposition")
    val startPosition: String,
    @SerialName("reqcount")
    val reqCount: String,
    @SerialName("catecode")
    val cateCode: CategoryCode,

    val spopt: String,
    val x1: String? = null,
    val y1: String? = null,
    val radius: String? = null,

    @SerialName("sortopt")
    val sortOpt : String? = null
)
