/*
 * Holds offer wall settings, including member code, keys, list type and display flags, as a
 * Serializable data class, so it can go through Java serialization and gets data-class equality
 * and copy.
 */
package com.talrevia.mapsdk

import java.io.Serializable

data class OfferWallInfo(
    val memberCd: String,
    val mKey: Int,
    val mcKey: Int,
    val listType: OfferWallListType,
    val isShowPurchaseBenefit: Boolean,
    val isShowCopyright: Boolean,
    val isShowCategory: Boolean
) : Serializable {
    /**
     * The text says GoOfferWallInfo, not the class name, and lists all seven fields in order.
     */
    override fun toString(): String {
        return "GoOfferWallInfo(" +
                "memberCd=$memberCd, " +
                "mKey=$mKey, " +
                "mcKey=$mcKey, " +
                "listType=$listType, " +
                "isShowPurchaseBenefit=$isShowPurchaseBenefit, " +
                "isShowCopyright=$isShowCopyright, " +
                "isShowCategory=$isShowCategory" +
                ")"
    }
}
