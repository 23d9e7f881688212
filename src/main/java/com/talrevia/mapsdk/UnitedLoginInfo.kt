/*
 * Builds login info from a URI's query parameters. Each parameter value is decrypted with the
 * client key, except the call-kind value, and the results are collected into a map that fills the
 * fields.
 */
package com.talrevia.mapsdk

import android.net.Uri

data class UnitedLoginInfo(
    val memberCd: String,
    val memberId: String,
    val memberType: UnitedMemberType,
    val isJoin: Boolean,
) {
    val hasCredentials: Boolean
        get() = memberCd.isNotEmpty() && memberId.isNotEmpty()

    override fun toString(): String =
        "TWUnitedLoginInfo(memberCd=$memberCd, memberId=$memberId, memberType=$memberType, isJoin=$isJoin)"

    companion object {
        fun parseUri(uri: Uri, clientKey: String): UnitedLoginInfo {
            val paramMap = UnitedLoginParam.entries.associateWith { param ->
                try {
                    // Spaces are turned back into plus signs before decryption; a missing
                    // parameter or a failed decryption gives an empty string.
                    uri.getQueryParameter(param.queryKey)?.replace(" ", "+")?.let {
                        if (param == UnitedLoginParam.CALL_KIND) it else AesCipher2.decrypt(clientKey, it)
                    }.orEmpty()
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }

            val memberCd = paramMap[UnitedLoginParam.MEMBER_CD].orEmpty()
            val memberId = paramMap[UnitedLoginParam.MEMBER_ID].orEmpty()
            val memberTypeKey = paramMap[UnitedLoginParam.SNS_KIND].orEmpty()
            // An empty or unknown member type name falls back to GENERAL.
            val memberType = UnitedMemberType.values().firstOrNull { it.name == memberTypeKey }
                ?: UnitedMemberType.GENERAL

            // isJoin is true only when the call-kind value is exactly "join".
            return UnitedLoginInfo(
                memberCd = memberCd,
                memberId = memberId,
                memberType = memberType,
                isJoin = paramMap[UnitedLoginParam.CALL_KIND] == "join",
            )
        }
    }
}
